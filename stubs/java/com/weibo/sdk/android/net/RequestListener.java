/* Stand-in for the Sina Weibo SDK: sign-in gives a token made on the spot, upload reads the file and reports it. */
package com.weibo.sdk.android.net;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);
}
