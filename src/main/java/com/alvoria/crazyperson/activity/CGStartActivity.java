/*
 * Builds the start screen: the play, invite, sound and ad-wall buttons, a question-progress title,
 * and a web banner that is polled until it can load. onCreate wires the buttons, starts the push
 * service and runs channel-specific setup keyed on the string from Channel. onStart and onPause
 * refresh the title from the subject manager. onResume restarts the banner polling timer, and
 * onDestroy stops it. A download-and-install flow for new versions is reached through the update
 * dialog that checkUpdateNewVersion registers.
 */
package com.alvoria.crazyperson.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoria.crazyperson.AdManager;
import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.adv.YouMi;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.common.Channel;
import com.alvoria.crazyperson.fragment.ShareFragment;
import com.alvoria.crazyperson.pay.PayMM;
import com.alvoria.crazyperson.service.PushService;
import com.alvoria.crazyperson.subject.CGSubjectManager;
import com.alvoria.crazyperson.utils.ServiceUtil;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.ui.WaittingAlertView;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.sdk.utils.DownloadAndInstallApkUtil;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CGStartActivity extends CGBaseActivity{
	
	private SimpleButton startButton;
	private SimpleButton inviteButton;
	private SimpleButton soundButton;
	private SimpleButton advButton;
	
	private TextView titleTip;
	/**
	 * Mirrors the persisted "event_adv_award" preference so the one-time coin bonus is only
	 * granted once per install.
	 */
	private Boolean mAdvAward;
	
	/**
	 * Initialised here so onDestroy and setupBanner can always cancel it, even if no banner setup
	 * has run yet.
	 */
	private Timer _bannerTimer = new Timer();

	/**
	 * Static handle to the live start screen; set in onCreate and cleared in onDestroy.
	 */
	public static CGStartActivity INSTANCE = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_start);
		
		INSTANCE = this;
		initialize();
		
        CGApplication.INSTANCE.start();
        
        // Any exception from the channel-specific init is swallowed, so onCreate continues to
        // start the service and apply channel visibility.
        try{
			if(Channel.getInstance().channel().equals("m360")){
				//360
				Matrix.init(this, false, new IDispatcherCallback() {
				    public void onFinished(String data) {
				    }
				});
			}
		}
		catch(Exception e) {
        }
        startService(getBaseContext());
        
		// For the "goapk" channel the ad-wall button and its coin icon are hidden, though their
		// listeners are still attached by initialize.
		if(Channel.getInstance().channel().equals("goapk")){
			findViewById(R.id.btn_start_adv).setVisibility(View.INVISIBLE);
			findViewById(R.id.adv_coin).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Initialises PayMM only for the "mm" channel, then registers YouMi with the user id from
	 * CGGlobalVars; the id must be set before register is called.
	 */
	public void register(){
		if(Channel.getInstance().channel().equals("mm")){
			PayMM.getInstance(this).init();
		}
		
		YouMi.getInstance(this).setUserUnique(CGGlobalVars.getInstance().uid());
		YouMi.getInstance(this).register();
	}
	
	/**
	 * Looks the service up by its fully qualified class name, so a rename of PushService would
	 * make this check always report it as stopped and start it again.
	 */
	private void startService(Context context)
	{
		boolean serviceRunning = ServiceUtil.isServiceRunning(context, "com.alvoria.crazyperson.service.PushService");
		
		if(!serviceRunning)
		{
			Intent i = new Intent(context, PushService.class);
			
			context.startService(i);
		}
	}
	
	private void initialize()
	{
		titleTip = (TextView)findViewById(R.id.cur_question_tip_text);
		
		startButton = (SimpleButton)findViewById(R.id.btn_start_start);
		startButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				MobclickAgent.onEvent(getBaseContext(), "event_guess_play");
				
				CGGlobalVars.getInstance().playSound(3, 0);
				
				Intent it = new Intent(CGStartActivity.this, CGPlayActivity.class);
				AnimationUtil.startActivity(CGStartActivity.this, it, 3);
			}
		});
		
		inviteButton = (SimpleButton)findViewById(R.id.btn_start_invite); 
		inviteButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				CGGlobalVars.getInstance().playSound(3, 0);
				
				pushFragment(ShareFragment.class, R.id.start_push_stack, null, true, ShareFragment.SHARE_CODE_INVITE);
				
				MobclickAgent.onEvent(getBaseContext(), "event_guess_share_invite");
			}
		});
		
		soundButton = (SimpleButton)findViewById(R.id.btn_start_sound); 

		setSoundBtnText();
		
		soundButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				CGGlobalVars.getInstance().playSound(3, 0);
				
				// The label is set to the opposite of the current state before flipping it: with
				// sound on, the button shows the "off" text, logs "0", then setSoundOn(false).
				Boolean sound_on = CGGlobalVars.getInstance().soundOn();
				
				if(sound_on)
				{
					((TextView)v).setText(R.string.start_sound_off);
					MobclickAgent.onEvent(getBaseContext(), "event_guess_sound_on", "0");
				}
				else
				{
					((TextView)v).setText(R.string.start_sound_on);
					MobclickAgent.onEvent(getBaseContext(), "event_guess_sound_on", "1");
				}
				
				CGGlobalVars.getInstance().setSoundOn(!sound_on);
			}
		});
		
		// Read before the button is set up so the "+20" label and coin icon only show while the
		// bonus is still unclaimed.
		mAdvAward = PreferenceUtils.getPreferences().getBoolean("event_adv_award", false);
		
		advButton = (SimpleButton)findViewById(R.id.btn_start_adv); 
		if(!mAdvAward){
			String adv_tip = getString(R.string.start_adv_tip)+" +20";
			ImageView iv = (ImageView)findViewById(R.id.adv_coin);
			iv.setVisibility(View.VISIBLE);
			advButton.setText(adv_tip);
		}
		
		advButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(!mAdvAward){
					// The flag is committed to preferences before the coins are added, so a second
					// tap or a later launch cannot grant the 20 coins again.
					PreferenceUtils.getPreferences().edit().putBoolean("event_adv_award", true).commit();
					mAdvAward = true;
					advButton.setText(getString(R.string.start_adv_tip));
					
					CGGlobalVars.getInstance().userConfig().operateCoin(20);
					
					ImageView iv = (ImageView)findViewById(R.id.adv_coin);
					iv.setVisibility(View.GONE);
				}
				
				// The exchange ad view is opened on every tap, whether or not the bonus was just
				// granted.
				Context context = CGStartActivity.this;
				ExchangeDataService service = new ExchangeDataService("");
				service.autofill = 0;
				
				ExchangeViewManager exchangeViewManager = new ExchangeViewManager(context,service);
				exchangeViewManager.addView(7, null, new Drawable[0]);
				
				MobclickAgent.onEvent(getBaseContext(), "event_guess_btn_adv");
			}
			
		});
	}
	
	/**
	 * Sets the label to match the stored sound state; the click handler keeps it in sync after
	 * that.
	 */
	private void setSoundBtnText()
	{
		Boolean sound_on = CGGlobalVars.getInstance().soundOn();
		
		if(sound_on)
		{
			soundButton.setText(R.string.start_sound_on);
		}
		else
		{
			soundButton.setText(R.string.start_sound_off);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Refreshed on start so the tip reflects progress made in the play screen.
		setTitle();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Also refreshed on pause.
		setTitle();
	}
	
	private void setTitle()
	{
		// currentIndex is zero-based, so the tip shows idx+1: index 4 is shown as question 5.
		int idx = CGSubjectManager.getInstance().currentIndex();
		
		String titleTipFormat = getString(R.string.cur_question_tip);
		String title = String.format(titleTipFormat, (1+idx));
		
		titleTip.setText(title);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		_bannerTimer.cancel();
		// Only cleared when it still points at this instance, so a newer start screen created
		// before this one is destroyed keeps its reference.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		Matrix.destroy(this);
	}
	
	/**
	 * Only status 0 is handled; any other status returned to the listener is ignored and no dialog
	 * appears.
	 */
	private void checkUpdateNewVersion()
    {
    	UmengUpdateAgent.update(this);
        
   	
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					// Captured as final so the dialog's positive button can pass it to
					// downloadApk.
					final String urlapk = updateInfo.path;
					new AlertDialog.Builder(CGStartActivity.this)
						.setMessage(updateInfo.updateLog)
						.setPositiveButton("快乐的去升级", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 downloadApk(urlapk);
							}
						})
						.setNegativeButton("悲伤的使用旧版", null)
						.show();
					break;
				}
			}
		});
    }
	
	 /**
	  * Shows a progress dialog, downloads on a new worker thread, and installs the file when done.
	  * The Handler is created on the calling thread, so progress, error and dismiss updates posted
	  * from download callbacks run there.
	  */
	 private void downloadApk(String url) {
	        final WaittingAlertView waittingView = WaittingAlertView.createWaittingAlertView(this);
	        waittingView.setLoadingText("已下载0%");
	        final DownloadAndInstallApkUtil downloadInstall = new DownloadAndInstallApkUtil(this);
	        final Handler uiHandler = new Handler();
	        downloadInstall.setDownloadParams(url);
	        downloadInstall.setListener(new DownloadAndInstallApkUtil.DownloadListener() {

	            @Override
	            public void onProcess(final int rate) {
	               uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// rate is shown as a whole-number percentage, e.g. 42 becomes the 42%
							// text.
							waittingView.setLoadingText("已下载" +rate +"%" );
						}
					});
	            }

	            @Override
	            public void onError(final String error, final int errorcode) {
	                uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CGStartActivity.this, error + ", error code:"+errorcode, -1).show();
							waittingView.dismiss();
						}
					});
	            }

	            @Override
	            public void onComplete(final File file) {
	                uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							waittingView.dismiss();
						}
					});
	                // Installation is started directly from the callback thread; only the dialog
	                // dismissal is posted to the UI handler.
	                downloadInstall.installApk(file);
	            }
	        });
	        // The dialog is shown before the thread starts so the first progress post has a
	        // visible view to update.
	        waittingView.show();
	        new Thread() {
	            public void run() {
	                downloadInstall.downLoadFile();
	            };
	        }.start();
	    }
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, restarting the polling timer that onDestroy and setupBanner
		// cancel.
		setupBanner();
	}
	
	/**
	 * Polls every 2000 ms, starting at once, on a timer thread, and posts each tick to the main
	 * thread. Ticks keep retrying while the banner URL is empty or no network is active; the first
	 * tick that has both cancels the timer and loads the page, so the banner loads once per setup.
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void setupBanner() 
	{
		// a cancelled Timer cannot be rescheduled, so start each setup with a fresh one
		_bannerTimer.cancel();
		_bannerTimer = new Timer();
		final Handler handler = new Handler();
		_bannerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						try {
							final WebView banner = (WebView) findViewById(R.id.banner);
							// Hidden on every tick so a banner stays invisible until a load is
							// actually started below.
							banner.setVisibility(View.INVISIBLE);
							
							String bannerUrl = AdManager.manager().getBannerUrl();
							if (!(bannerUrl.length() > 0))
								return;
							
							ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo ni = cm.getActiveNetworkInfo();
					
							if (ni == null || !ni.isAvailable())
							    return;
							
							// Cancels whichever timer the field holds when the tick runs, which is
							// the one scheduled by the latest setup.
							_bannerTimer.cancel();
							
							banner.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Consumes move events so the banner cannot be scrolled, while
									// taps still reach the page.
									return (event.getAction() == MotionEvent.ACTION_MOVE);
								}
							});
							
							banner.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									if (url.startsWith("ad://")) {
										MobclickAgent.onEvent(getBaseContext(), "event_ad_banner", url.substring(5));
										
										String bannerUrl = url.substring(5);
										Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrl));
										// Prefers the stock browser activity; if it does not
										// resolve on this device the component is cleared so any
										// app handling ACTION_VIEW can open the link.
										it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
										if (it.resolveActivityInfo(getPackageManager(), 0) == null) {
											it.setComponent(null);
										}
										startActivity(it);
										return true;
									}
									// Other URLs load inside the banner itself.
									return false;
								}
								
								@Override
								public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
									// A failed load hides the banner; the timer is already
									// cancelled, so no retry happens until the next resume.
									banner.setVisibility(View.INVISIBLE);
								}
							});
							banner.getSettings().setJavaScriptEnabled(true);
							banner.getSettings().setUseWideViewPort(true);
							banner.getSettings().setLoadWithOverviewMode(true);
							banner.loadUrl(bannerUrl);
							// Made visible right after loading starts.
							banner.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, 0, 1000* 2);
	}
}
