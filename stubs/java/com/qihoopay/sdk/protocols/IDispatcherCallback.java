/* Stand-in for the 360 (Qihoo) billing SDK: init is logged, nothing is ever paid. */
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {
	void onFinished(String data);
}
