/*
 * Share dialog with WeChat friend, WeChat timeline, Sina Weibo and cancel buttons, where each
 * share tap checks the network first. WeChat shares go through pubTo, which builds either an
 * invite web page or an image message from code and dataIn and sends it through
 * CGApplication.INSTANCE.api. Sina shares go through pubToSina, which starts authorization when no
 * token is stored and otherwise saves the image to a file and uploads it with text. dataIn carries
 * "image" and "thumb" bitmaps, plus an optional "help" key read only for analytics.
 */
package com.alvoria.crazyperson.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.crazyperson.activity.CGBaseActivity;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.sns.CGTokenInfo;
import com.alvoria.crazyperson.sns.SinaUploadListener;
import com.alvoria.crazyperson.sns.SinaWeiBo;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.HashMap;

public class ShareFragment extends KXFragment{
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_share;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
	    initialize((ViewGroup)v);
	    checkSinaIsOpen((ViewGroup)v);
		return v;
	}
	
	// without Sina sharing, hide its button and re-space the remaining two
	private void checkSinaIsOpen(ViewGroup vg){
		ViewGroup container1 = (ViewGroup)vg.findViewById(R.id.first_share_btn_layout);
		ViewGroup container2 = (ViewGroup)vg.findViewById(R.id.second_share_container);
		ViewGroup container3 = (ViewGroup)vg.findViewById(R.id.third_share_container);
		// Only the first container's left margin and the second container's right margin change,
		// both to 40 dp scaled to the screen, and all other margins stay as laid out.
		if (!CGGlobalVars.getInstance().sina()){
			container3.setVisibility(View.GONE);
			int margin = KXLocalDisplay.getScaledWidthPixelsByDP(40);
			ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams)container1.getLayoutParams();
			mlp1.setMargins(margin, mlp1.topMargin, mlp1.rightMargin, mlp1.bottomMargin);
			container1.setLayoutParams(mlp1);
			ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams)container2.getLayoutParams();
			mlp2.setMargins(mlp2.leftMargin, mlp2.topMargin, margin, mlp2.bottomMargin);
			container2.setLayoutParams(mlp2);
		}
	}
	
	private void initialize(ViewGroup viewGroup){
		SimpleButton buttonWeixin = (SimpleButton)viewGroup.findViewById(R.id.share_btn_weixin);
		buttonWeixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				if (checkNet())
					pubTo(SendMessageToWX.Req.WXSceneSession);
			}
		});
		
		SimpleButton buttonCircle = (SimpleButton)viewGroup.findViewById(R.id.share_btn_circle);
		buttonCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				if (checkNet())
					pubTo(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		
		SimpleButton buttonCancel = (SimpleButton)viewGroup.findViewById(R.id.share_btn_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				getContext().popTopFragment();
			}
		});

		
		SimpleButton buttonSina = (SimpleButton)viewGroup.findViewById(R.id.share_btn_sina);
		buttonSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				// The dialog is popped whether or not the network check passed.
				if (checkNet())
					pubToSina();
				getContext().popTopFragment();
			}
		});
	}
	
	private Boolean checkNet(){
		// Any status other than NotReachable counts as online. Offline shows a bottom toast and
		// returns false, so the caller skips sharing.
		KXRequestManager.NetworkStatus netstatus = KXRequestManager.getInstance().getNetworkReachableType();
		if (netstatus == KXRequestManager.NetworkStatus.NotReachable){
	    	Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
	    	toast.setGravity(Gravity.BOTTOM, 0, 0);
	    	toast.show();
	    	return false;
		}
		return true;
	}

	/**
	 * In pubTo, SHARE_CODE_INVITE selects the invite web page and SHARE_CODE_SHARE the captured
	 * image; any other code sends a message with no media or thumbnail set.
	 */
	public static int SHARE_CODE_INVITE = 1;
	public static int SHARE_CODE_SHARE = 2;
	public static int WX_SHARE_TYPE_WEIXIN = 1;
	public static int WX_SHARE_TYPE_CIRCLE = 2;
	
	private void pubTo(int scene){
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds is used as the transaction string, giving each request
		// its own id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = scene;										
		WXMediaMessage msg = new WXMediaMessage();
		if (code == SHARE_CODE_INVITE){
			// The launcher icon serves as the invite's thumbnail, and the title, description and
			// link all come from string resources.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.title = getString(R.string.share_invite_title);
			msg.description = getString(R.string.share_invite_detail);
			msg.setThumbImage(bmp);

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getString(R.string.share_invite_url);
			msg.mediaObject = webpage;
		}else if (code == SHARE_CODE_SHARE){
			// For image shares both bitmaps come from dataIn: the full one becomes the message
			// body and the smaller one the preview.
			if (dataIn!=null && dataIn instanceof HashMap){
				Bitmap bitmap = (Bitmap)((HashMap)dataIn).get("image");
				Bitmap bitmapThumb = (Bitmap)((HashMap)dataIn).get("thumb");
				msg.setThumbImage(bitmapThumb);
				msg.mediaObject = new WXImageObject(bitmap);
			}
		}
		// A "help" key, whatever its value, only selects the analytics event: timeline shares log
		// one event and friend shares the other.
		if (dataIn != null && dataIn instanceof HashMap && ((HashMap)dataIn).containsKey("help")){
			if (scene == SendMessageToWX.Req.WXSceneTimeline)
				MobclickAgent.onEvent(getContext(), "event_guess_share_help_timeline");
			else 
				MobclickAgent.onEvent(getContext(), "event_guess_share_help_friend");
		}
		req.message = msg;
	    CGApplication.INSTANCE.api.sendReq(req);
	}
	
	private void pubToSina(){
		Oauth2AccessToken token = CGTokenInfo.getInstance().getToken();
		SinaWeiBo mSina = ((CGBaseActivity)(getContext())).mSina;
		// With no stored token the user is sent to authorize, and nothing is uploaded on this tap.
		if (token == null){
			mSina.authorize();
			MobclickAgent.onEvent(getContext(), "event_guess_share_authorize_sina");
		}else{
			if (dataIn!=null && dataIn instanceof HashMap){
				Bitmap bitmap = (Bitmap)((HashMap)dataIn).get("image");
				
				// The image is written to a fixed file under external storage, the same path on
				// every share, and the upload reads that path.
				StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().toString());
				sb.append("/crazyperson/kxcrazyperson_upload_tmp.jpg");
	            ImageCache.saveBitmapToFileWithAbsolutePath(getContext(), bitmap, null, sb.toString());
	            
				StringBuilder content = new StringBuilder(getString(R.string.share_invite_detail));
				content.append("http://share.example/women");
				// The toast and the event wait for the listener, which sends 1 once the upload is done.
				final Context context = getContext();
	            // The Handler is created on the thread running the click, so the toast and
	            // analytics event run there; messages other than 1 are consumed and ignored.
	            SinaUploadListener listener = new SinaUploadListener(new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == 1) {
							Toast toast = Toast.makeText(context, R.string.share_sina_complete, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.BOTTOM, 0, 0);
							toast.show();
							MobclickAgent.onEvent(context, "event_guess_share_sina_complete");
						}
						return true;
					}
				}));
	            new StatusesAPI(token).upload(content.toString(), sb.toString(), "", "", listener);
			}
		}
	}
}
