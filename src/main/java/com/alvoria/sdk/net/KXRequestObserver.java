package com.alvoria.sdk.net;

/** Hears of the tasks of the categories it is registered for, on the main thread. */
public interface KXRequestObserver {
	void requestSuccessForTask(KXDataTask task);

	void requestFailedForTask(KXDataTask task, Throwable error);

	void requestDataModifyForTask(KXDataTask task);

	void taskAddedToRequestManager(KXDataTask task);
}
