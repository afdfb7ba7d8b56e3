/*
 * Robolectric tests of the start screen. Each test builds CGStartActivity with start() or
 * buildActivity, drives it with clicks, and checks view text, the services and activities it
 * started, and the log lines written by the SDK stubs. The first test starts StubServer so the ad
 * config and banner page can be fetched over HTTP. channel() changes the UMENG_CHANNEL meta-data
 * before a screen is built, and the last test shows that this value picks which billing SDK
 * starts.
 */
package com.alvoria.crazyperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.webkit.WebView;

import com.alvoria.crazyperson.activity.CGStartActivity;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.ShareFragment;
import com.alvoria.crazyperson.service.PushService;
import com.alvoria.crazyperson.sns.CGTokenInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

public class StartScreenTest extends GameTestBase {
	/**
	 * setup() takes the activity through create, start, resume and visible, so its views are laid
	 * out and clickable.
	 */
	private static CGStartActivity start() {
		return Robolectric.buildActivity(CGStartActivity.class).setup().get();
	}

	/**
	 * Edits the installed package's application meta-data in place. Only screens built after the
	 * call see the new channel.
	 */
	private static void channel(String channel) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
	}

	@Test
	public void launchShowsQuestionStartsServiceLoadsBannerAndRegisters() throws Exception {
		// Built and destroyed before the server exists. At the end it shows that its banner timer
		// no longer loads anything.
		CGStartActivity closed = Robolectric.buildActivity(CGStartActivity.class).setup().destroy().get();
		// The ad URLs asserted below name no port, so the stub listens on 80.
		server = StubServer.start(80);
		CGStartActivity activity = start();
		assertEquals("第1题", text(activity, R.id.cur_question_tip_text));
		assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
		// On start, the offer wall is given the game's uid and told of the launch; the stub logs
		// both.
		assertTrue(logs("OffersManager").contains("user " + CGGlobalVars.getInstance().uid()));
		assertTrue(logs("OffersManager").contains("launch"));
		// The banner arrives asynchronously: first wait for its URL, then for the view to become
		// visible.
		waitFor(() -> AdManager.manager().getBannerUrl().length() > 0);
		WebView banner = (WebView) activity.findViewById(R.id.banner);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("http://adserver.example/ad/banner.html", shadowOf(banner).getLastLoadedUrl());
		// The closed screen's banner timer, which ran every 2 s, has stopped.
		Thread.sleep(2100);
		idle();
		assertNull(shadowOf((WebView) closed.findViewById(R.id.banner)).getLastLoadedUrl());
		otherBrowserOnly();
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "ad://http://adserver.example/ad/app.html"));
		assertEquals("http://adserver.example/ad/app.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void soundSwitchFlipsIsKeptAndSilences() throws Exception {
		CGStartActivity activity = start();
		assertEquals("音效：开", text(activity, R.id.btn_start_sound));
		click(activity, R.id.btn_start_sound);
		assertEquals("音效：关", text(activity, R.id.btn_start_sound));

		// The global state is dropped, yet the next screen still shows sound off, so the setting
		// is stored outside that object.
		forget(CGGlobalVars.class);
		activity = start();
		assertEquals("音效：关", text(activity, R.id.btn_start_sound));
		// Reflection reaches the private SoundPool so its Robolectric shadow can report which
		// resources were played.
		Field field = CGGlobalVars.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(CGGlobalVars.getInstance());
		click(activity, R.id.btn_start_invite);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_button));
		CGGlobalVars.getInstance().setSoundOn(true);
		// Once sound is on, playSound(3, 0) plays sound_button.
		CGGlobalVars.getInstance().playSound(3, 0);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_button));
	}

	@Test
	public void adButtonGivesTwentyCoinsOnceAndOpensExchangeAds() {
		CGStartActivity activity = start();
		assertEquals("精品推荐 +20", text(activity, R.id.btn_start_adv));
		click(activity, R.id.btn_start_adv);
		// The first click adds the +20 reward, for 320 coins in total (300 before the click), and
		// removes the badge.
		assertEquals(320, coins());
		assertEquals(View.GONE, activity.findViewById(R.id.adv_coin).getVisibility());
		assertEquals("精品推荐", text(activity, R.id.btn_start_adv));
		click(activity, R.id.btn_start_adv);
		assertEquals(320, coins());
		// The second click pays nothing, but both clicks showed the exchange ads.
		assertEquals(2, logs("ExchangeViewManager").size());
		// A fresh screen still lacks the +20, so the reward state is kept.
		assertEquals("精品推荐", text(start(), R.id.btn_start_adv));
	}

	@Test
	public void inviteSendsWebPageToWeChatSignsInToSinaAndCancels() {
		CGStartActivity activity = start();
		click(activity, R.id.btn_start_invite);
		assertTrue(top(activity, R.id.start_push_stack) instanceof ShareFragment);
		click(activity, R.id.share_btn_weixin);
		click(activity, R.id.share_btn_circle);
		// Entries 1 and 2 are the two share clicks: scene 0 (chat) and scene 1 (timeline),
		// matching the stub's constants.
		assertTrue(logs("WXAPI").get(1).startsWith("sendReq scene=0 title=看图猜人，一起来玩 media=webpage http://share.example/women"));
		assertTrue(logs("WXAPI").get(2).startsWith("sendReq scene=1"));
		assertNull(CGTokenInfo.getInstance().getToken());
		// The Weibo stub's authorize completes at once with a random access token. That token
		// reaches CGTokenInfo, and the share panel is popped.
		click(activity, R.id.share_btn_sina);
		assertNotNull(CGTokenInfo.getInstance().getToken());
		assertNull(top(activity, R.id.start_push_stack));
		click(activity, R.id.btn_start_invite);
		click(activity, R.id.share_btn_cancel);
		assertNull(top(activity, R.id.start_push_stack));
	}

	@Test
	public void channelsStartTheirSdksOrHideTheAdButton() {
		// Each channel is set before a fresh screen is built: m360 starts only Matrix, mm starts
		// MMPurchase, and goapk hides the ad button.
		channel("m360");
		start();
		assertTrue(logs("Matrix").contains("init"));
		assertTrue(logs("MMPurchase").isEmpty());
		channel("mm");
		start();
		assertTrue(logs("MMPurchase").contains("init"));
		channel("goapk");
		assertEquals(View.INVISIBLE, start().findViewById(R.id.btn_start_adv).getVisibility());
	}
}
