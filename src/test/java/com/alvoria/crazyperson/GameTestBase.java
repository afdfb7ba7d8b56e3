/*
 * Base for Robolectric tests that drive the game as a player would. It builds the play screen,
 * taps keys on its grid, reads the answer slots, and runs the main looper so that posted work
 * finishes. After each test it stops any HTTP server a test started and nulls the listed classes'
 * static self-typed fields, so the next test builds its singletons again. Tests also call forget
 * in the middle of a test to imitate a process restart. Saved preferences survive that call, so
 * later reads check what was persisted.
 */
package com.alvoria.crazyperson;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.crazyperson.activity.CGPlayActivity;
import com.alvoria.crazyperson.activity.CGStartActivity;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.PayFragment;
import com.alvoria.crazyperson.subject.CGSubjectManager;
import com.alvoria.crazyperson.view.CGAnswerButton;
import com.alvoria.crazyperson.view.CGAnswerView;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXRequestManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for driving the app as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Set by serve or by a subclass. restartProcess stops it so port 80 is free for the next test.
	 */
	protected HttpServer server;

	/** Robolectric keeps the app's static fields between tests: a new process starts without them. */
	@After
	public void restartProcess() throws Exception {
		if (server != null) {
			server.stop(0);
		}
		forget(CGGlobalVars.class, CGSubjectManager.class, KXRequestManager.class, KXDataManager.class,
				AdManager.class, CGPlayActivity.class, CGStartActivity.class, PayFragment.class);
		// A plain static flag that forget does not touch. ShopShareTest sets it to true, so it is
		// reset here by hand.
		CGApplication.showYouMiAD = false;
	}

	/** Clears the classes' static singletons, as a restart of the app would. */
	protected static void forget(Class<?>... classes) throws Exception {
		for (Class<?> cls : classes) {
			for (Field field : cls.getDeclaredFields()) {
				// Only fields whose type is exactly the class itself are cleared, which is the
				// shape of a singleton instance. Every other static field keeps its value.
				if (field.getType() == cls && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					// A null target object is how reflection writes a static field.
					field.set(null, null);
				}
			}
		}
	}

	/** Serves body to every request on port 80, where stubs/hosts sends the servers' names. */
	protected void serve(final String body) throws Exception {
		// Binds the loopback address only. A backlog of 0 lets the system pick its default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", ex -> {
			// The same body answers every path and method. The length sent is the UTF-8 byte
			// count, not the char count, so non-ASCII bodies are framed right.
			byte[] data = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
			ex.close();
		});
		server.start();
	}

	/** A phone whose only browser is not the stock one, and where starting a missing activity throws. */
	protected static void otherBrowserOnly() throws Exception {
		// Registers a browser activity for VIEW intents on http URLs, so an http VIEW intent
		// resolves to it.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
		// With checkActivities on, startActivity throws for an intent that no registered activity
		// resolves, as on a device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	protected static void idle() {
		// Runs every task on the main looper that is due now. Delayed tasks wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		// Moves the main looper's clock forward by ms and runs whatever comes due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the 10 s. The sleep lets background threads progress, and idle
		// delivers what they posted to the main thread.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(condition.getAsBoolean());
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs posted work, such as fragment transactions, which commit
		// asynchronously.
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The fragment now in the container, or null when none is shown.
	 */
	protected static Fragment top(Activity activity, int container) {
		return activity.getFragmentManager().findFragmentById(container);
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Messages are kept in the order they were logged, so tests can check calls the app only
		// reports through the log.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	protected static int coins() {
		return CGGlobalVars.getInstance().userConfig().coin;
	}

	protected static String answer() {
		return String.valueOf(CGSubjectManager.getInstance().fetchSubject().get("answer"));
	}

	/** The play screen, past the 1.5 s before keys count. */
	protected static CGPlayActivity play() {
		CGPlayActivity activity = Robolectric.buildActivity(CGPlayActivity.class).setup().get();
		// 1600 ms is just past the 1.5 s wait, so the first tap counts.
		idleFor(1600);
		return activity;
	}

	protected static List<View> keys(Activity activity) {
		// The grid is the container's first child, and each adapter item is itself a key's view.
		GridView grid = (GridView) ((ViewGroup) activity.findViewById(R.id.gridview_container)).getChildAt(0);
		List<View> keys = new ArrayList<View>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			keys.add((View) grid.getAdapter().getItem(i));
		}
		return keys;
	}

	protected static CGAnswerButton key(View view) {
		// Each key view carries its CGAnswerButton as its tag.
		return (CGAnswerButton) view.getTag();
	}

	/** Taps the first visible key showing ch. */
	protected static void tap(Activity activity, String ch) {
		for (View view : keys(activity)) {
			// Hidden keys are skipped, so a character on two keys goes to the next visible one
			// once the first is used.
			if (key(view).isVisible() && key(view).title().equals(ch)) {
				view.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no key " + ch);
	}

	protected static void spell(Activity activity, String word) {
		for (int i = 0; i < word.length(); i++) {
			// Taps one character at a time, failing at the first character that has no visible
			// key.
			tap(activity, word.substring(i, i + 1));
		}
	}

	protected static List<CGAnswerView> slots(Activity activity) {
		ViewGroup board = (ViewGroup) activity.findViewById(R.id.answer_input);
		List<CGAnswerView> slots = new ArrayList<CGAnswerView>();
		// Every child of the answer board is taken as a slot, in child order.
		for (int i = 0; i < board.getChildCount(); i++) {
			slots.add((CGAnswerView) board.getChildAt(i));
		}
		return slots;
	}

	protected static String board(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (CGAnswerView slot : slots(activity)) {
			// Empty slots must add an empty string for this to equal the typed characters, as the
			// tests expect.
			sb.append(slot.getKey());
		}
		return sb.toString();
	}
}
