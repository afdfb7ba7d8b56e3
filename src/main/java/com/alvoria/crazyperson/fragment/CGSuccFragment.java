/*
 * Shows the success screen after a subject is guessed. onCreateView inflates the layout, then
 * initialize reads the subject index and coin award from the map in dataIn and fills the award and
 * index texts through common(). fitScreenSize then adjusts the title on narrow screens. The share
 * button captures the screen and pushes ShareFragment with the image, and the next button pops
 * this fragment and calls next() on the play activity. Both buttons check the shared isClicked
 * flag, so a tap is ignored while it is set.
 */
package com.alvoria.crazyperson.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGBaseActivity;
import com.alvoria.crazyperson.activity.CGPlayActivity;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CGSuccFragment extends KXFragment {
	CGBaseActivity mActivity;
	private Boolean isClicked;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mActivity = (CGBaseActivity)getContext();
	    initialize((ViewGroup)v);
	    fitScreenSize((ViewGroup)v);
	    return v;
	}
    
	private void fitScreenSize(ViewGroup vg){
		TextView title = (TextView)vg.findViewById(R.id.title_text);
		// narrow screens: move the title closer to the top
		if (KXLocalDisplay.SCREEN_WIDTH_DP<=320){
			ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams)title.getLayoutParams();
			mlp1.setMargins(mlp1.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDesignDP(40), mlp1.rightMargin, mlp1.bottomMargin);
			title.setLayoutParams(mlp1);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.succ_fragment;
	}
	
	private int mSubjectId;
	private void initialize(ViewGroup viewGroup){
		isClicked = false;
		// Without a map in dataIn the texts keep their layout defaults and mSubjectId stays 0, but
		// both buttons are still wired below.
		if (dataIn!=null && dataIn instanceof HashMap){
			@SuppressWarnings({ "unchecked", "rawtypes" })
			HashMap<String, Object> hashMap = (HashMap)dataIn;
			// The map must carry a numeric "index", which is zero-based: index 4 becomes subject
			// 5, the number shown and sent with the analytics events.
			mSubjectId = Integer.parseInt(String.valueOf(hashMap.get("index")))+1;
			String award = String.valueOf(hashMap.get("coin"));
			// Once the whole game is complete, the screen shows an award of 0 whatever the map's
			// "coin" holds.
			if (CGGlobalVars.getInstance().userConfig().GameComplete()){
				award = "0";
			}
			common(viewGroup, award);
			MobclickAgent.onEvent(getContext(), "event_guess_complete",
					String.format("%d", mSubjectId));
		}
		
		
		
		
		SimpleButton share = (SimpleButton)viewGroup.findViewById(R.id.btn_succ_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClicked!= true){
					isClicked = true;
					CGGlobalVars.getInstance().playSound(3, 0);
					HashMap<String, Object> arg = new HashMap<String, Object>();
					// Captures the activity's content view as a bitmap, and a 400x400 thumbnail is
					// cropped from it. ShareFragment reads the full image and the thumbnail from
					// the keys "image" and "thumb".
					Bitmap bitmap = CGBaseActivity.getBitmapOfView(getContext().getWindow()
							.getDecorView().findViewById(android.R.id.content));
					Bitmap bitmapThumb = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
					arg.put("thumb", bitmapThumb);
					arg.put("image", bitmap);
					mActivity.pushFragment(ShareFragment.class, R.id.play_push_stack, 
							arg, true, ShareFragment.SHARE_CODE_SHARE);
					MobclickAgent.onEvent(getContext(), "event_guess_share_subject",
							String.format("%d", mSubjectId));
					isClicked = false;
				}
			}
		});
		
		
		SimpleButton next = (SimpleButton)viewGroup.findViewById(R.id.btn_succ_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClicked!= true){
					// The flag is not reset here, so after this tap both buttons ignore further
					// clicks until initialize runs again.
					isClicked = true;
					CGGlobalVars.getInstance().playSound(3, 0);
					// The result screen is popped before next() is called on the play activity's
					// static instance.
					mActivity.popTopFragment();
					CGPlayActivity.INSTANCE.next();
					MobclickAgent.onEvent(getContext(), "event_guess_subject_next");
				}
			}
		});
	}
	
	private void common(ViewGroup vg, String coin){
	    // Sets up the normal award layout: award coin and subject index visible, token image and
	    // subtitle hidden, award and tip text white, and the coin text sized from 18 dp scaled to
	    // the screen width.
	    TextView awardCoin = (TextView)vg.findViewById(R.id.succ_awardcoin_text);
	    awardCoin.setVisibility(View.VISIBLE);
	    TextView indexTV = (TextView)vg.findViewById(R.id.succ_cur_index);
	    indexTV.setVisibility(View.VISIBLE);
	    awardCoin.setText(coin);
	    indexTV.setText(String.valueOf(mSubjectId));
	    ImageView token = (ImageView)vg.findViewById(R.id.token_niu);
	    token.setVisibility(View.GONE);
	    TextView subtitle = (TextView)vg.findViewById(R.id.subtitle_text);
	    subtitle.setVisibility(View.GONE);
	    int coinSize = KXLocalDisplay.getScaledWidthDPByDP(18);

	    awardCoin.setTextColor(Color.WHITE);
	    awardCoin.setTextSize(coinSize);
	    TextView tip = (TextView)vg.findViewById(R.id.award_tip);
	    tip.setTextColor(Color.WHITE);
	}
	
	private void special(ViewGroup vg, String coin, String title, String content){
		// Sets up an alternative award layout: a new title, yellow and larger award text, the
		// token shown and the index hidden. Each "{+}" in the title and content becomes a
		// full-width comma.
		title = title.replace("{+}", "，");
		content = content.replace("{+}","，");
		TextView section = (TextView)vg.findViewById(R.id.title_text);
	    
		TextView subtitle = (TextView)vg.findViewById(R.id.subtitle_text);
	    TextView awardCoin = (TextView)vg.findViewById(R.id.succ_awardcoin_text);
	    ImageView token = (ImageView)vg.findViewById(R.id.token_niu);
	    int titleSize = KXLocalDisplay.getScaledWidthDPByDP(26);
	    section.setTextSize(titleSize);
	    section.setText(title);
	    
	    int coinSize = KXLocalDisplay.getScaledWidthDPByDP(22);

	    awardCoin.setTextColor(0xffffd800);
	    awardCoin.setTextSize(coinSize);
	    awardCoin.setText(coin);
	    TextView tip = (TextView)vg.findViewById(R.id.award_tip);
	    tip.setTextColor(0xffffd800);
	    token.setVisibility(View.VISIBLE);
	    TextView indexTV = (TextView)vg.findViewById(R.id.succ_cur_index);
	    indexTV.setVisibility(View.GONE);
	}
	
}
