package com.alvoria.crazyperson.fragment;

import android.net.Uri;

import com.alvoria.crazyperson.R;

/** The game server's update page, opened from the shop. */
public class UpdateFragment extends WebViewFragement {
	@Override
	protected String getUrl() {
		return Uri.parse(getString(R.string.game_server_url)).buildUpon()
				.appendQueryParameter("m", "update").build().toString();
	}

	@Override
	protected IWebView getWebViewListener() {
		return PayFragment.INSTANCE;
	}
}
