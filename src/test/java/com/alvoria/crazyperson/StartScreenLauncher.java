package com.alvoria.crazyperson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvoria.crazyperson.activity.CGBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (not a test): Robolectric creates the application and the manifest's launcher
 * activity, then the start screen's texts are printed and a screenshot is saved under target/.
 * Run it with the stand-in server up, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenLauncher {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// the ad config comes in the background; the banner timer looks for it every 2 s
		for (int i = 0; i < 40 && AdManager.manager().getBannerUrl().isEmpty(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.cur_question_tip_text, R.id.btn_start_start, R.id.btn_start_invite,
				R.id.btn_start_sound, R.id.btn_start_adv }) {
			System.out.println("start screen: " + ((TextView) activity.findViewById(id)).getText());
		}
		View banner = activity.findViewById(R.id.banner);
		System.out.println("banner: " + (banner.getVisibility() == View.VISIBLE
				? shadowOf((android.webkit.WebView) banner).getLastLoadedUrl() : "none"));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		CGBaseActivity.getBitmapOfView(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
