package com.alvoria.crazyperson.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The started service that the start screen keeps running. */
public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
