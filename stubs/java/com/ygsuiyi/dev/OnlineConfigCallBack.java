/* Stand-in for the YouMi ad SDK: the online config answers failed. */
package com.ygsuiyi.dev;

public interface OnlineConfigCallBack {
	void onGetOnlineConfigSuccessful(String key, String value);

	void onGetOnlineConfigFailed(String key);
}
