/*
 * Each addTask notifies observers at once on the caller's thread, builds the query URL, and then
 * runs the GET on a new thread. The parsed body goes to the KXData that KXDataManager holds for
 * the task's category, and success or failure is posted to the main thread. init must run before
 * addTask or getNetworkReachableType, because they use the URL, client provider and context it
 * stores.
 */
package com.alvoria.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alvoria.sdk.utils.KXJson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends tasks to the server as GET url?data=dataId&args..., keeps each JSON answer in its category's
 * data, and tells the category's observers on the main thread.
 */
public class KXRequestManager {
	public enum NetworkStatus {
		NotReachable, Reachable
	}

	/** Gives the HttpClient to send with, asked for at each task. */
	public interface HttpClientProvider {
		HttpClient get();
	}

	private static KXRequestManager sInstance;
	/**
	 * The lists are only read or changed under this object's lock.
	 */
	private final HashMap<String, ArrayList<KXRequestObserver>> mObservers = new HashMap<String, ArrayList<KXRequestObserver>>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private String mServerUrl;
	private HttpClientProvider mClient;

	public static synchronized KXRequestManager getInstance() {
		if (sInstance == null) {
			sInstance = new KXRequestManager();
		}
		return sInstance;
	}

	public void init(Context context, String serverUrl, HttpClientProvider client) {
		mContext = context;
		mServerUrl = serverUrl;
		mClient = client;
	}

	public synchronized void registerRequestObserver(KXRequestObserver observer, String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		if (list == null) {
			list = new ArrayList<KXRequestObserver>();
			mObservers.put(category, list);
		}
		// A duplicate registration is ignored, so an observer hears each event once.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void unregisterRequestObserver(KXRequestObserver observer, String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		if (list != null) {
			list.remove(observer);
		}
	}

	private synchronized ArrayList<KXRequestObserver> observers(String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		// Returns a copy so callbacks can register or unregister observers while the copy is being
		// walked.
		return list == null ? new ArrayList<KXRequestObserver>() : new ArrayList<KXRequestObserver>(list);
	}

	public void addTask(final KXDataTask task) {
		for (KXRequestObserver observer : observers(task.dataCategory)) {
			observer.taskAddedToRequestManager(task);
		}
		final Uri.Builder url = Uri.parse(mServerUrl).buildUpon()
				.appendQueryParameter("data", String.valueOf(task.dataId));
		for (Map.Entry<String, String> arg : task.args.entrySet()) {
			url.appendQueryParameter(arg.getKey(), arg.getValue());
		}
		new Thread() {
			public void run() {
				Throwable error = null;
				try {
					// A client is taken from the provider for each task.
					HttpResponse response = mClient.get().execute(new HttpGet(url.build().toString()));
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					// The body is read first; any status other than 200 becomes a failure with the
					// status line as its message.
					if (response.getStatusLine().getStatusCode() != 200) {
						throw new IOException(response.getStatusLine().toString());
					}
					// A category that was never registered gives null here, and the resulting
					// exception is reported as the task's failure like any other.
					KXDataManager.getInstance().getDataForCategory(task.dataCategory)
							.setJsonForDataId(task.dataId, KXJson.parse(body));
				} catch (Exception e) {
					error = e;
				}
				final Throwable failure = error;
				// Observers are looked up when the result is delivered, so one registered during
				// the request also hears it.
				mMainHandler.post(new Runnable() {
					public void run() {
						for (KXRequestObserver observer : observers(task.dataCategory)) {
							if (failure == null) {
								observer.requestSuccessForTask(task);
							} else {
								observer.requestFailedForTask(task, failure);
							}
						}
					}
				});
			}
		}.start();
	}

	public NetworkStatus getNetworkReachableType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as NotReachable.
		return info != null && info.isConnected() ? NetworkStatus.Reachable : NetworkStatus.NotReachable;
	}
}
