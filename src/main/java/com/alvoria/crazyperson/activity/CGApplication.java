/*
 * Application subclass that, on startup, stores itself in the static INSTANCE, registers with
 * WeChat, refreshes the analytics online config and initializes the app singletons. It also builds
 * a pooled HttpClient and initializes the banner manager. It acts as a request observer for the
 * pay-check task: payCheck registers for the "CGDataPayCheck" category and queues the task, and
 * either callback unregisters again. getHttpClient rebuilds the client after shutdownHttpClient
 * and resets the proxy on every call. getOnlineYouMiConfig reads INSTANCE, so it must run after
 * onCreate.
 */
package com.alvoria.crazyperson.activity;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.common.DataIdType;
import com.alvoria.crazyperson.common.Initializer;
import com.alvoria.crazyperson.datamodel.CGBaseData;
import com.alvoria.crazyperson.subject.CGSubjectManager;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.net.KXRequestObserver;
import com.alvoria.sdk.utils.KXJson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.ygsuiyi.AdManager;
import com.ygsuiyi.dev.OnlineConfigCallBack;
import com.ygsuiyi.smart.SmartBannerManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class CGApplication extends Application implements KXRequestObserver {
	public static CGApplication INSTANCE ;

	/**
	 * Key looked up in the ad SDK's online parameters; its value is parsed as an integer flag.
	 */
	public static String onlineConfigKey  = "showYouMiAD";  //key通过youmi提供的在线参数添加
	/**
	 * Stays false until a successful online-config callback sets it.
	 */
	public static Boolean showYouMiAD =false ;
	public static void getOnlineYouMiConfig(){
		AdManager.getInstance(INSTANCE).asyncGetOnlineConfig(onlineConfigKey, new OnlineConfigCallBack() {
			
			@Override
			public void onGetOnlineConfigSuccessful(String key, String value) {
				
				// Any nonzero integer enables ads, e.g. "1" gives true and "0" gives false. A
				// non-numeric value throws NumberFormatException inside the callback.
				showYouMiAD = Integer.parseInt(value) != 0;
				
				
			}
			
			// A failed fetch leaves showYouMiAD at its previous value.
			@Override
			public void onGetOnlineConfigFailed(String key) {
				//获取在线参数失败
			}
		});
	}	//一些网络参数


	/**
	 * Timeouts are in milliseconds: 60 s for reads and 30 s for connecting, with at most 5 pooled
	 * connections in total.
	 */
	private  static final int SO_TIMEOUT = 60000;
	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int MAX_TOTAL_CONNECTION = 5;
	
	public IWXAPI api;

	
	private HttpClient httpClient;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the initializers run so that static callers such as getOnlineYouMiConfig can
		// find this instance.
		CGApplication.INSTANCE=this  ;
		regToWx();
		MobclickAgent.updateOnlineConfig(this);
		Initializer.getInstance().init(this);
		CGGlobalVars.getInstance();
		CGSubjectManager.getInstance();
		// Created eagerly here; getHttpClient builds a new one if shutdownHttpClient has cleared
		// this field.
		httpClient=createHttpClient();
		SmartBannerManager.init(this);
	}

	public void start() {
		Initializer.getInstance().start();
	}

	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true); 
		api.registerApp("YOUR_WX_APP_ID"); 	
	}

	
	public void payCheck() {
		// The observer is registered before the task is queued so it is in place when the result
		// arrives.
		KXRequestManager.getInstance().registerRequestObserver(this, "CGDataPayCheck");
		KXDataTask task = KXDataTask.createTask("CGDataPayCheck", 0, DataIdType.PayCheck.getValue());
		task.args.put("uid", CGGlobalVars.getInstance().uid());
		KXRequestManager.getInstance().addTask(task);
	}

	@Override
	public void requestSuccessForTask(KXDataTask task) {
		// Callbacks for other categories are ignored.
		if(task.dataCategory.equals("CGDataPayCheck")) {
			CGBaseData data = (CGBaseData) KXDataManager.getInstance().getDataForCategory("CGDataPayCheck");
			KXJson json = data.getKXJsonObjectForDataId(DataIdType.PayCheck.getValue());
			Boolean buySucc = false;
			// Each entry whose sid is in range credits gots[sid] coins, so several entries credit
			// several times. For example, with pay_got_array {10, 50, 120}, sid 2 adds 120.
			// Negative or out-of-range sids are skipped.
			if(json.count() > 0) {
				int[] gots = getResources().getIntArray(R.array.pay_got_array);
				for(int i = 0; i < json.count(); i++) {
					KXJson subJson = json.getJsonForIndex(i);
					if(subJson != null && subJson.count() > 0) {
						int sid = subJson.getIntForKey("sid");
						if(sid >= 0 && sid < gots.length) {
							buySucc = true;
							
							int got = gots[sid];
							CGGlobalVars.getInstance().userConfig().operateCoin(got);
							MobclickAgent.onEvent(this, "event_guess_by_coin_completed", String.format("%d", got));
						}
					}
				}
			}
			// The failure event fires only when no entry was credited, including for an empty
			// response.
			if(!buySucc) {
				MobclickAgent.onEvent(this, "event_guess_by_coin_failed");
			}
			// Clearing and then saving writes the emptied state back for this data id, so the
			// processed entries are not left stored.
			data.clearCacheForDataId(DataIdType.PayCheck.getValue());
			data.saveCacheForDataId(DataIdType.PayCheck.getValue());
			// Unregistering makes each payCheck a one-shot subscription; the next call registers
			// again.
			KXRequestManager.getInstance().unregisterRequestObserver(this, "CGDataPayCheck");
		}
	}

	@Override
	public void requestFailedForTask(KXDataTask task, Throwable error) {
		if(task.dataCategory.equals("CGDataPayCheck")) {
			// On failure nothing is credited, and the observer is still removed.
			KXRequestManager.getInstance().unregisterRequestObserver(this, "CGDataPayCheck");
		}
	}

	@Override
	public void requestDataModifyForTask(KXDataTask task) {
	}
	@Override
	public void taskAddedToRequestManager(KXDataTask task) {
	}
	
	@Override
	public void onTerminate() {
		// Releases pooled connections before the superclass handles termination.
		shutdownHttpClient();
		super.onTerminate();
	}
	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params,
				MAX_TOTAL_CONNECTION);
		HttpConnectionParams.setConnectionTimeout(params,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params,
				SO_TIMEOUT);
		// Uses HTTP/1.1 with Expect: 100-continue. Plain http goes to port 80 and https to 443,
		// and the thread-safe manager lets several threads share the client.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		HttpProtocolParams.setUseExpectContinue(params, true);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", 
				SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}
	
	/**
	 * On a mobile network with a system default proxy, requests are routed through that proxy;
	 * otherwise the proxy is cleared. With no active network, the previous proxy setting stays in
	 * place.
	 */
	public HttpClient getHttpClient() {
		if(httpClient == null) {
			httpClient = createHttpClient();
		}
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo != null) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				// A port of -1 means no default proxy is configured.
				if(host != null && port != -1) {
					HttpHost p = new HttpHost(host, port);  
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, p);  
				} else {
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, null);
				}
			} else {
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, null);
			}
		}

		return httpClient;
	}
	
	public void shutdownHttpClient() {
		// The null checks make repeated calls harmless. Setting the field to null afterwards
		// forces getHttpClient to build a fresh client.
		if(httpClient!=null && httpClient.getConnectionManager()!=null) {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		httpClient = null;
	}


}
