/*
 * Shows a page in a JavaScript-enabled WebView inside the fragment stack, loading getUrl() once
 * the view is built. Subclasses override getUrl and getWebViewListener; the base class takes the
 * URL from dataIn and leaves link handling to the WebView.
 */
package com.alvoria.crazyperson.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvoria.crazyperson.R;
import com.alvoria.sdk.base.KXFragment;

/** A web page with a close button: the URL of getUrl(), its links decided by getWebViewListener(). */
public class WebViewFragement extends KXFragment {
	public interface IWebView {
		boolean shouldOverrideUrl(WebViewFragement fragment, WebView view, String url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pops whatever fragment is on top of the activity's stack.
				getContext().popTopFragment();
			}
		});
		WebView web = (WebView) v.findViewById(R.id.webview);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				IWebView listener = getWebViewListener();
				// Without a listener, or when it returns false, the WebView loads the link itself.
				return listener != null && listener.shouldOverrideUrl(WebViewFragement.this, view, url);
			}
		});
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(getUrl());
		return v;
	}

	/** The page: dataIn. */
	protected String getUrl() {
		// Works for PayManager, which pushes the pay URL as a String; any other type of data would
		// throw ClassCastException.
		return (String) dataIn;
	}

	protected IWebView getWebViewListener() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_webview;
	}
}
