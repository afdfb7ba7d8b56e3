/*
 * Downloads a file over HTTP into the app's external cache as update.apk, reporting whole-percent
 * progress, failures and the finished file through a listener. installApk separately hands a file,
 * such as the one given to onComplete, to the system installer. The caller sets the URL and
 * listener before calling downLoadFile, which calls every listener method on its own thread.
 */
package com.alvoria.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an apk with progress, then hands it to the package installer. */
public class DownloadAndInstallApkUtil {
	public interface DownloadListener {
		void onProcess(int rate);

		/**
		 * errorcode is the HTTP status for a non-200 reply, or -1 when an exception ended the
		 * download.
		 */
		void onError(String error, int errorcode);

		void onComplete(File file);
	}

	private final Context mContext;
	private String mUrl;
	private DownloadListener mListener;

	public DownloadAndInstallApkUtil(Context context) {
		mContext = context;
	}

	public void setDownloadParams(String url) {
		mUrl = url;
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	/** Blocks until the file is down: call it off the main thread. */
	public void downLoadFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				mListener.onError(conn.getResponseMessage(), status);
				return;
			}
			// getContentLength gives -1 when the server sends no length, which skips progress
			// reports below.
			long total = conn.getContentLength();
			File file = new File(mContext.getExternalCacheDir(), "update.apk");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// Multiplying before dividing keeps whole percents: 4096 of 8192 bytes gives
					// 409600 / 8192 = 50. Because done is a long, done * 100 does not overflow for
					// large files.
					mListener.onProcess((int) (done * 100 / total));
				}
			}
			out.close();
			in.close();
			mListener.onComplete(file);
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null", so onError
			// always gets a non-null string.
			mListener.onError(String.valueOf(e.getMessage()), -1);
		}
	}

	public void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context, such as the application, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
