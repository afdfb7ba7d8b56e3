package com.alvoria.crazyperson.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvoria.crazyperson.AdManager;
import com.alvoria.crazyperson.R;
import com.alvoria.sdk.base.KXFragment;
import com.umeng.analytics.MobclickAgent;

public class SpotFragment extends KXFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
	    initialize((ViewGroup)v);
	    return v;
	}
    
	@SuppressLint("SetJavaScriptEnabled")
	private void initialize(ViewGroup viewGroup){
		try{
			View buttonCancel = viewGroup.findViewById(R.id.closeSpot);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getContext().popTopFragment();
				}
			});
			WebView spot = (WebView)viewGroup.findViewById(R.id.spot);
			String url = AdManager.manager().getSpotUrl();
			// With an empty URL nothing is loaded, and only the close button works.
			if (url.length()>0){
				//拦截滑动事件，禁止滚动
	            spot.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Move events are consumed so the page cannot scroll, while taps and other
						// events still reach the WebView.
						return event.getAction() == MotionEvent.ACTION_MOVE;
					}      	
				});
	          //捕获url
	            spot.setWebViewClient(new WebViewClient() {
	            	
	            	@Override
	            	public boolean shouldOverrideUrlLoading(WebView view, String url) {
						boolean tag = false;
	            		if (url.startsWith("ad://")){
	            			MobclickAgent.onEvent(getContext(), "event_ad_tablescreen", url.substring(5));
	            			final String URL = url.substring(5);
	            			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
	            			// The stock browser activity is named explicitly; without it the system
	            			// chooses a browser.
	            			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	            			if (intent.resolveActivityInfo(getContext().getPackageManager(), 0) == null) {
	            				// If the named browser activity does not resolve on the device,
	            				// the explicit component is dropped so the plain view intent can
	            				// still start.
	            				intent.setComponent(null);
	            			}
	            			SpotFragment.this.startActivity(intent);
	            			tag = true;
	            		}
	            		return tag;
					}
	            	@Override
	            	public void onReceivedError(WebView view, int errorCode,
	            			String description, String failingUrl) {
	            		// Any load error closes the ad instead of leaving an error page on screen.
	            		SpotFragment.this.getContext().popTopFragment();
	            	}
	            });
	            spot.getSettings().setJavaScriptEnabled(true);
	            spot.getSettings().setUseWideViewPort(true);
	            spot.getSettings().setLoadWithOverviewMode(true);//缩放至完全可见
	            spot.loadUrl(url);
			}
		}catch (Exception e){
			// Any exception during setup is only printed, and the fragment keeps whatever was
			// wired before the exception.
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ad_spot_dialog;
	}
	
}
