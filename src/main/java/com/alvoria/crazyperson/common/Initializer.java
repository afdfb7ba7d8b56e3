/*
 * Wires the shared SDK singletons at startup: the preferences, the request manager with the server
 * URL and HTTP client, and the pay-check data category. start then requests the online configs and
 * registration. init must run first, because start uses the context that init stores and the
 * preferences that init sets up.
 */
package com.alvoria.crazyperson.common;

import android.content.Context;

import com.alvoria.crazyperson.AdManager;
import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.crazyperson.activity.CGStartActivity;
import com.alvoria.crazyperson.datamodel.CGBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.PreferenceUtils;

import org.apache.http.client.HttpClient;

public class Initializer {
	private static Initializer sInstance;
	private Context mContext;

	public static synchronized Initializer getInstance() {
		if (sInstance == null) {
			sInstance = new Initializer();
		}
		return sInstance;
	}

	/** Sets up the SDK parts for the application. */
	public void init(Context context) {
		mContext = context;
		// Comes first so the preferences are ready for the steps after it.
		PreferenceUtils.init(context);
		KXRequestManager.getInstance().init(context, context.getString(R.string.game_server_url),
				new KXRequestManager.HttpClientProvider() {
					// Asked on each request, so the request manager uses whatever client
					// CGApplication returns at that moment.
					public HttpClient get() {
						return CGApplication.INSTANCE.getHttpClient();
					}
				});
		KXDataManager.getInstance().registerData("CGDataPayCheck", new CGBaseData());
	}

	/** Called from the start screen: the ad config, the offer wall's online config, then register. */
	public void start() {
		AdManager.manager().getConfig(mContext);
		CGApplication.getOnlineYouMiConfig();
		// Needs CGStartActivity.INSTANCE to be set, so start only works once the start screen
		// exists.
		CGStartActivity.INSTANCE.register();
	}
}
