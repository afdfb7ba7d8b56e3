/*
 * Tests the coin shop fragment and sharing from the play screen. Buying opens a pay page in a web
 * view. Closing that page, cancelling the shop, or pressing back starts a background pay check
 * against the body the test serves, and the coins it grants are credited. checking reads the
 * request manager's private observer map to tell whether a pay check is still pending. Other tests
 * cover buying while offline, the offer-wall row switched by a static flag, the update page, and
 * sharing a 400-pixel screenshot through two share buttons.
 */
package com.alvoria.crazyperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.crazyperson.activity.CGPlayActivity;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.PayFragment;
import com.alvoria.crazyperson.fragment.ShareFragment;
import com.alvoria.crazyperson.fragment.UpdateFragment;
import com.alvoria.crazyperson.fragment.WebViewFragement;
import com.alvoria.crazyperson.sns.CGTokenInfo;
import com.alvoria.sdk.net.KXRequestManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class ShopShareTest extends GameTestBase {
	/**
	 * Opens play and taps the coin counter, which must show PayFragment.
	 */
	private static CGPlayActivity shop() {
		CGPlayActivity activity = play();
		click(activity, R.id.btn_coin);
		assertTrue(top(activity, R.id.play_push_stack) instanceof PayFragment);
		return activity;
	}

	private static String page(CGPlayActivity activity) {
		// The URL last loaded into the fragment's web view.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Whether the application still waits for a pay check's answer. */
	@SuppressWarnings("unchecked")
	private static boolean checking() throws Exception {
		// Reads the observers registered under the CGDataPayCheck category. A non-empty list means
		// a check is still waiting for its reply.
		Field field = KXRequestManager.class.getDeclaredField("mObservers");
		field.setAccessible(true);
		List<?> observers = ((HashMap<String, List<?>>) field.get(KXRequestManager.getInstance())).get("CGDataPayCheck");
		return observers != null && !observers.isEmpty();
	}

	@Test
	public void buyOpensPayPageOrToastsOfflineAndClosingThePageCreditsPurchases() throws Exception {
		// This is the reply every pay check receives, and the test expects it to add 660 coins in
		// all.
		serve("[{\"sid\":1},{\"sid\":9},{}]");
		CGPlayActivity activity = shop();
		click(activity, R.id.buy_btn_2);
		assertTrue(top(activity, R.id.play_push_stack) instanceof WebViewFragement);
		// The page URL carries the user's id and the tapped button's index, 2.
		assertEquals("http://gameserver.example/game.php?m=pay&uid=" + CGGlobalVars.getInstance().uid() + "&id=2",
				page(activity));
		click(activity, R.id.btn_close);
		assertTrue(top(activity, R.id.play_push_stack) instanceof PayFragment);
		// The check runs off the main thread, so the credit is awaited rather than asserted at
		// once.
		waitFor(() -> coins() == 300 + 660);
		assertEquals("960", text(activity, R.id.btn_coin));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes buying show a toast instead of opening the page.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(activity, R.id.buy_btn_0);
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity, R.id.play_push_stack) instanceof PayFragment);
	}

	@Test
	public void cancelAndBackCheckPurchasesThenBackLeavesTheScreen() throws Exception {
		// One purchase is returned to every check, and each check below is expected to add 300
		// coins again.
		serve("[{\"sid\":0}]");
		CGPlayActivity activity = shop();
		// A request on mobile data behind a carrier proxy, then the phone moves to wifi, which has none.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		// The client is built while the proxy properties are set. The checks below must still
		// reach the served body after the properties are cleared.
		CGApplication.INSTANCE.getHttpClient();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		// Cancel closes the shop and starts a check: 300 + 300 = 600.
		click(activity, R.id.btn_cancel);
		assertNull(top(activity, R.id.play_push_stack));
		waitFor(() -> coins() == 600);
		click(activity, R.id.btn_coin);
		// The first back closes the shop, not the screen, and also checks: 600 + 300 = 900.
		activity.onBackPressed();
		idle();
		assertNull(top(activity, R.id.play_push_stack));
		assertFalse(activity.isFinishing());
		waitFor(() -> coins() == 900);
		// With no fragment open, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payCheckWithNoPurchasesOrNoServerCreditsNothing() throws Exception {
		serve("[]");
		CGPlayActivity activity = shop();
		click(activity, R.id.btn_cancel);
		// An empty list ends the check with the failure event logged and the observer removed.
		waitFor(() -> logs("MobclickAgent").contains("event_guess_by_coin_failed"));
		assertFalse(checking());
		// With the server gone, the next check cannot connect, and it must still stop waiting.
		server.stop(0);
		server = null;
		click(activity, R.id.btn_coin);
		click(activity, R.id.btn_cancel);
		waitFor(() -> {
			try {
				return !checking();
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so the reflection error is
				// rethrown as an AssertionError.
				throw new AssertionError(e);
			}
		});
		// Neither check credited anything.
		assertEquals(300, coins());
	}

	@Test
	public void offerWallRowFollowsOnlineConfigAndUpdateOpensItsPage() {
		CGPlayActivity activity = shop();
		// With the flag false, the row is hidden but keeps its space.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.youmi_container).getVisibility());
		click(activity, R.id.btn_cancel);
		// The change shows only when the shop is opened again. restartProcess resets the flag
		// afterwards.
		CGApplication.showYouMiAD = true;
		click(activity, R.id.btn_coin);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.youmi_container).getVisibility());
		click(activity, R.id.youmi_btn);
		// The offer wall's opening is seen only in the log.
		assertTrue(logs("OffersManager").contains("show offers wall"));
		click(activity, R.id.update);
		assertTrue(top(activity, R.id.play_push_stack) instanceof UpdateFragment);
		assertEquals("http://gameserver.example/game.php?m=update", page(activity));
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void shareSendsScreenshotToWeChatAndToSinaOnceSignedIn() {
		CGPlayActivity activity = play();
		click(activity, R.id.btn_share);
		ShareFragment share = (ShareFragment) top(activity, R.id.play_push_stack);
		// The share fragment receives its data as a map whose thumb is a 400x400 bitmap.
		Bitmap thumb = (Bitmap) ((HashMap) share.dataIn).get("thumb");
		assertEquals(400, thumb.getWidth());
		assertEquals(400, thumb.getHeight());
		click(activity, R.id.share_btn_weixin);
		// The second message logged under WXAPI must be the image send request.
		assertTrue(logs("WXAPI").get(1).startsWith("sendReq scene=0 title=null media=image"));

		// The first tap on this button only signs in: a token appears and nothing is uploaded.
		click(activity, R.id.share_btn_sina);
		assertTrue(CGTokenInfo.getInstance().getToken() != null);
		assertTrue(logs("StatusesAPI").isEmpty());
		click(activity, R.id.btn_share);
		// Once signed in, sharing writes the screenshot to external storage and uploads exactly
		// that file's length in bytes.
		click(activity, R.id.share_btn_sina);
		File image = new File(Environment.getExternalStorageDirectory(), "crazyperson/kxcrazyperson_upload_tmp.jpg");
		assertTrue(image.length() > 0);
		assertTrue(logs("StatusesAPI").get(0).startsWith("upload " + image.length() + " bytes"));
		assertEquals("已分享到新浪微博", ShadowToast.getTextOfLatestToast());
		// A finished share closes the share fragment.
		assertNull(top(activity, R.id.play_push_stack));
	}
}
