package com.alvoria.crazyperson.sns;

import android.os.Handler;
import android.util.Log;

import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/** The listener of an image upload: logs how it went and, given a handler, sends it 1 (done) or 0. */
public class SinaUploadListener implements RequestListener {
	private final Handler mHandler;

	public SinaUploadListener(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onComplete(String response) {
		Log.i("SinaUpload", "done: " + response);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onIOException(IOException e) {
		Log.w("SinaUpload", "failed", e);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}
}
