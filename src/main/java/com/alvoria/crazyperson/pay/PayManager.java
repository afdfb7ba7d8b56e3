package com.alvoria.crazyperson.pay;

import android.net.Uri;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.fragment.WebViewFragement;
import com.alvoria.sdk.base.KXFragmentActivity;

public class PayManager {
	private final KXFragmentActivity mActivity;

	public static PayManager getInstance(KXFragmentActivity activity) {
		return new PayManager(activity);
	}

	private PayManager(KXFragmentActivity activity) {
		mActivity = activity;
	}

	/**
	 * Opens the game server's pay page of pack id over the shop; closing it makes the shop check
	 * the purchases.
	 */
	public void pay(int id) {
		String url = Uri.parse(mActivity.getString(R.string.game_server_url)).buildUpon()
				.appendQueryParameter("m", "pay")
				.appendQueryParameter("uid", CGGlobalVars.getInstance().uid())
				.appendQueryParameter("id", String.valueOf(id)).build().toString();
		mActivity.pushFragment(WebViewFragement.class, R.id.play_push_stack, url, true, 0);
	}
}
