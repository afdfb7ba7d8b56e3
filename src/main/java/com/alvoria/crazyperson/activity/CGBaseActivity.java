package com.alvoria.crazyperson.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvoria.crazyperson.sns.SinaWeiBo;
import com.alvoria.sdk.base.KXFragmentActivity;

/** The game's screens: a fragment stack, Sina Weibo sign-in and screenshots. */
public class CGBaseActivity extends KXFragmentActivity {
	public SinaWeiBo mSina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSina = new SinaWeiBo(this);
	}

	/** The view as it is drawn now. */
	public static Bitmap getBitmapOfView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
