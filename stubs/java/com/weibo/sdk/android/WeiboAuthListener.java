/* Stand-in for the Sina Weibo SDK: sign-in gives a token made on the spot, upload reads the file and reports it. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();
}
