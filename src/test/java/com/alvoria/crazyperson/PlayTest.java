/*
 * Plays the game's subjects end to end on the play screen. The tests cover the first subject's
 * texts, image and 24 keys, filling and clearing slots, a wrong full board, a right answer and its
 * 40-coin award, and paid hints and key removal against the 300 starting coins. They also cover
 * the run to game over and its restart, the ad that opens at the eighth subject, and the back
 * button. Several tests call forget between two play() calls, so the second screen must rebuild
 * its state from what the first one saved.
 */
package com.alvoria.crazyperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alvoria.crazyperson.activity.CGGameOverActivity;
import com.alvoria.crazyperson.activity.CGPlayActivity;
import com.alvoria.crazyperson.activity.CGStartActivity;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.CGSuccFragment;
import com.alvoria.crazyperson.fragment.PayFragment;
import com.alvoria.crazyperson.fragment.ShareFragment;
import com.alvoria.crazyperson.fragment.SpotFragment;
import com.alvoria.crazyperson.subject.CGSubjectManager;
import com.alvoria.crazyperson.view.CGAnswerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class PlayTest extends GameTestBase {
	/**
	 * Joins the key titles in grid order, so two layouts compare as one string.
	 */
	private static String layout(CGPlayActivity activity) {
		StringBuilder sb = new StringBuilder();
		for (View view : keys(activity)) {
			sb.append(key(view).title());
		}
		return sb.toString();
	}

	/**
	 * Counts keys that are not visible, which are those placed on the board or removed.
	 */
	private static int hiddenKeys(CGPlayActivity activity) {
		int hidden = 0;
		for (View view : keys(activity)) {
			hidden += key(view).isVisible() ? 0 : 1;
		}
		return hidden;
	}

	private static Intent nextStarted(android.app.Activity activity) {
		// Takes the next intent the activity started, or null. Each call consumes one intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void subjectShowsAndKeysFillAndLeaveSlots() throws Exception {
		CGPlayActivity activity = play();
		// A fresh start shows subject 1 and the 300 starting coins.
		assertEquals("1", text(activity, R.id.center_text));
		assertEquals("职业", text(activity, R.id.question_type));
		assertEquals("300", text(activity, R.id.btn_coin));
		assertEquals(R.drawable.pic01, shadowOf(((ImageView) activity.findViewById(R.id.question_img))
				.getBackground()).getCreatedFromResId());
		assertEquals("医生".length(), slots(activity).size());
		String layout = layout(activity);
		assertEquals(24, layout.length());
		// Each of the ten characters listed must be among the 24 titles, and every title must be a
		// CJK ideograph in U+4E00 to U+9FA5.
		for (char c : "医生护士病人药房针剂".toCharArray()) {
			assertTrue(layout.indexOf(c) >= 0);
		}
		for (char c : layout.toCharArray()) {
			assertTrue(c >= 0x4E00 && c <= 0x9FA5);
		}
		tap(activity, "生");
		assertEquals("生", board(activity));
		// A tapped key is hidden while its character sits in a slot, and tapping that slot gives
		// it back.
		assertEquals(1, hiddenKeys(activity));
		slots(activity).get(0).performClick();
		assertEquals("", board(activity));
		assertEquals(0, hiddenKeys(activity));
		// a restart reads the layout back from the saved config
		forget(CGGlobalVars.class, CGSubjectManager.class);
		// Comparing the whole string checks that the order survived the restart, not only the set
		// of characters.
		assertEquals(layout, layout(play()));
	}

	@Test
	public void wrongBoardBlinksRedAndBlocksKeysUntilRedSlotTapped() {
		CGPlayActivity activity = play();
		List<String> wrong = new ArrayList<String>();
		for (View view : keys(activity)) {
			// Collects distinct titles that do not appear in the answer, so any board filled only
			// from these is wrong. At least three are needed below.
			if (answer().indexOf(key(view).title()) < 0 && !wrong.contains(key(view).title())) {
				wrong.add(key(view).title());
			}
		}
		// Two wrong taps fill both slots of the two-character answer, leaving a full, wrong board.
		tap(activity, wrong.get(0));
		tap(activity, wrong.get(1));
		assertEquals(Color.RED, slots(activity).get(0).getTextColor());
		// A tap while the board is wrong is ignored, so that key stays visible.
		tap(activity, wrong.get(2));
		assertTrue(key(keys(activity).get(layoutIndex(activity, wrong.get(2)))).isVisible());
		// After 1.3 s of looper time the second slot must be red too.
		idleFor(1300);
		assertEquals(Color.RED, slots(activity).get(1).getTextColor());
		// Tapping a red slot empties it, turns the board white again and unblocks the keys, so the
		// retried tap lands in the freed slot.
		slots(activity).get(1).performClick();
		assertEquals(Color.WHITE, slots(activity).get(0).getTextColor());
		assertEquals(wrong.get(0), board(activity));
		tap(activity, wrong.get(2));
		assertEquals(wrong.get(0) + wrong.get(2), board(activity));
	}

	private static int layoutIndex(CGPlayActivity activity, String ch) {
		// The first grid position showing ch, or -1 when no key shows it.
		return layout(activity).indexOf(ch);
	}

	@Test
	public void rightAnswerCreditsCoinsShowsSuccessAndNextOpensNextSubject() {
		CGPlayActivity activity = play();
		spell(activity, answer());
		// 300 starting coins plus the 40-coin award make 340.
		assertEquals(340, coins());
		assertEquals("340", text(activity, R.id.btn_coin));
		assertTrue(top(activity, R.id.play_push_stack) instanceof CGSuccFragment);
		assertEquals("40", text(activity, R.id.succ_awardcoin_text));
		// The success screen still numbers the subject just solved, 1.
		assertEquals("1", text(activity, R.id.succ_cur_index));
		click(activity, R.id.btn_succ_share);
		assertTrue(top(activity, R.id.play_push_stack) instanceof ShareFragment);
		click(activity, R.id.share_btn_cancel);
		click(activity, R.id.btn_succ_next);
		// Next closes the success fragment and loads subject 2, whose answer has two characters.
		assertNull(top(activity, R.id.play_push_stack));
		assertEquals("2", text(activity, R.id.center_text));
		assertEquals("警察".length(), slots(activity).size());
	}

	@Test
	public void hintCostsThreeHundredRevealsForGoodAndOpensShopWhenShort() throws Exception {
		CGPlayActivity activity = play();
		click(activity, R.id.btn_tishi);
		click(activity, R.id.confirm_btn);
		// A hint costs 300, which takes every starting coin.
		assertEquals(0, coins());
		int revealed = -1;
		// The revealed slot is found by isCorrect. If several matched, the last one would win, but
		// only one is expected.
		for (int i = 0; i < slots(activity).size(); i++) {
			if (slots(activity).get(i).isCorrect()) {
				revealed = i;
			}
		}
		String ch = answer().substring(revealed, revealed + 1);
		assertEquals(ch, slots(activity).get(revealed).getKey());
		// The revealed character's key is hidden too.
		assertEquals(1, hiddenKeys(activity));

		// a restart reads the hint back from the saved config
		forget(CGGlobalVars.class, CGSubjectManager.class);
		activity = play();
		assertEquals(0, coins());
		assertTrue(slots(activity).get(revealed).isCorrect());
		assertEquals(ch, slots(activity).get(revealed).getKey());
		assertEquals(1, hiddenKeys(activity));

		// With 0 coins, a second hint opens the shop instead.
		click(activity, R.id.btn_tishi);
		click(activity, R.id.confirm_btn);
		assertTrue(top(activity, R.id.play_push_stack) instanceof PayFragment);
	}

	@Test
	public void deleteCostsTwoHundredHidesAWrongKeyForGoodAndOpensShopWhenShort() throws Exception {
		CGPlayActivity activity = play();
		click(activity, R.id.btn_delete);
		click(activity, R.id.confirm_btn);
		// Removal costs 200, so 300 - 200 = 100.
		assertEquals(100, coins());
		assertEquals(1, hiddenKeys(activity));
		for (View view : keys(activity)) {
			// The only key that may be hidden is one whose character is not in the answer.
			assertTrue(key(view).isVisible() || answer().indexOf(key(view).title()) < 0);
		}
		forget(CGGlobalVars.class, CGSubjectManager.class);
		activity = play();
		assertEquals(1, hiddenKeys(activity));
		click(activity, R.id.btn_delete);
		// Cancel closes the dialog without cost and leaves no fragment.
		click(activity, R.id.cancel_btn);
		assertNull(top(activity, R.id.play_push_stack));
		click(activity, R.id.btn_delete);
		click(activity, R.id.confirm_btn);
		assertTrue(top(activity, R.id.play_push_stack) instanceof PayFragment);
		// With 100 coins, short of 200, the shop opens and no further key is hidden.
		assertEquals(1, hiddenKeys(activity));
	}

	@Test
	public void lastSubjectLeadsToGameOverWhoseRestartPlaysFromOneWithoutAwards() throws Exception {
		// Nine calls to next() move from subject 1 to the tenth, and isComplete stays false before
		// each call.
		for (int i = 0; i < 9; i++) {
			assertFalse(CGSubjectManager.getInstance().isComplete());
			CGSubjectManager.getInstance().next();
		}
		CGPlayActivity activity = play();
		assertTrue(CGSubjectManager.getInstance().isComplete());
		spell(activity, answer());
		// Solving the last subject starts CGGameOverActivity.
		Intent over = nextStarted(activity);
		assertEquals(CGGameOverActivity.class.getName(), over.getComponent().getClassName());
		int coins = coins();
		CGGameOverActivity gameOver = Robolectric.buildActivity(CGGameOverActivity.class, over).setup().get();
		// Building the game-over screen sets the index back to 0, both in memory and in the saved
		// config.
		assertEquals(0, CGSubjectManager.getInstance().currentIndex());
		assertEquals(0, CGGlobalVars.getInstance().userConfig().ansIndex());
		forget(CGGlobalVars.class, CGSubjectManager.class);
		// After a forget, the completion flag and the coin count come back from saved data.
		assertTrue(CGGlobalVars.getInstance().userConfig().GameComplete());
		assertEquals(coins, coins());
		assertEquals(0, CGSubjectManager.getInstance().currentIndex());
		click(gameOver, R.id.gameover_btn_share);
		assertTrue(top(gameOver, R.id.play_push_stack) instanceof ShareFragment);
		click(gameOver, R.id.gameover_btn_restart);
		assertEquals(CGPlayActivity.class.getName(), nextStarted(gameOver).getComponent().getClassName());
		activity = play();
		assertEquals("1", text(activity, R.id.center_text));
		spell(activity, answer());
		// Replaying a subject after completion awards 0 coins, so the count is unchanged.
		assertEquals(coins, coins());
		assertEquals("0", text(activity, R.id.succ_awardcoin_text));
	}

	@Test
	public void spotAdOpensOnEighthSubjectAndItsAdLinksOpenTheBrowser() throws Exception {
		server = StubServer.start(80);
		AdManager.manager().getConfig(RuntimeEnvironment.getApplication());
		// The ad config arrives in the background, so this waits until it holds a spot URL.
		waitFor(() -> AdManager.manager().getSpotUrl().length() > 0);
		// Before the eighth subject, no fragment opens.
		assertFalse(play().getFragmentManager().getFragments().size() > 0);
		// Index 7 is the eighth subject, counting from 0.
		CGGlobalVars.getInstance().userConfig().setAnsIndex(7);
		CGPlayActivity activity = play();
		assertTrue(top(activity, R.id.play_push_stack) instanceof SpotFragment);
		WebView spot = (WebView) activity.findViewById(R.id.spot);
		assertEquals("http://adserver.example/ad/spot.html", shadowOf(spot).getLastLoadedUrl());
		// Installed only now, so the ad link resolves to this browser, and an unresolved start
		// would throw.
		otherBrowserOnly();
		assertTrue(shadowOf(spot).getWebViewClient().shouldOverrideUrlLoading(spot, "ad://http://adserver.example/ad/app.html"));
		Intent browser = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://adserver.example/ad/app.html", browser.getDataString());
		click(activity, R.id.closeSpot);
		assertNull(top(activity, R.id.play_push_stack));
	}

	@Test
	public void backReturnsToStartScreenWithNewQuestionNumber() {
		CGPlayActivity activity = play();
		spell(activity, answer());
		// Solving subject 1 and moving on makes 2 the question number saved before back is
		// pressed.
		click(activity, R.id.btn_succ_next);
		click(activity, R.id.btn_back);
		Intent back = nextStarted(activity);
		assertEquals(CGStartActivity.class.getName(), back.getComponent().getClassName());
		CGStartActivity start = Robolectric.buildActivity(CGStartActivity.class, back).setup().get();
		assertEquals("第2题", text(start, R.id.cur_question_tip_text));
	}
}
