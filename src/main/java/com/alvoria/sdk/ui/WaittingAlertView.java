package com.alvoria.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** A modal dialog with a spinner and a line of text. */
public class WaittingAlertView extends ProgressDialog {
	private WaittingAlertView(Context context) {
		super(context);
		setCancelable(false);
	}

	public static WaittingAlertView createWaittingAlertView(Context context) {
		return new WaittingAlertView(context);
	}

	public void setLoadingText(String text) {
		setMessage(text);
	}
}
