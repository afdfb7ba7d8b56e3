/*
 * Coin purchase dialog. Setup wires a cancel button, up to six buy buttons found by resource name,
 * an update button and an optional ad button. A buy tap passes the button's index to goBuy, which
 * checks the network and hands the index to PayManager.pay. Cancel calls
 * CGApplication.INSTANCE.payCheck on every channel, while back and failed back call it only on the
 * common channel. A static INSTANCE points at the most recently created view.
 */
package com.alvoria.crazyperson.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.crazyperson.adv.YouMi;
import com.alvoria.crazyperson.common.CGGlobalVars;
import com.alvoria.crazyperson.common.Channel;
import com.alvoria.crazyperson.pay.PayManager;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.umeng.analytics.MobclickAgent;

public class PayFragment extends KXFragment implements WebViewFragement.IWebView{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mActivity = getContext();
	    initialize((ViewGroup)v);
	    MobclickAgent.onEvent(getContext(), "event_guess_buy_coin");
	    // Static reference to the most recently created instance, cleared when it is destroyed.
	    INSTANCE = this;
	    return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the fragment that currently holds INSTANCE clears it, so a newer instance stays
		// referenced when an older one is destroyed.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}
    
	private KXFragmentActivity mActivity;
	private void initialize(ViewGroup viewGroup){
		SimpleButton youmi = (SimpleButton)viewGroup.findViewById(R.id.youmi_btn); 
		youmi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YouMi.getInstance(getContext()).show();
			}
		});
		if (!CGApplication.showYouMiAD){
			// INVISIBLE rather than GONE keeps the ad container's space in the layout, so the
			// other controls keep their positions.
			viewGroup.findViewById(R.id.youmi_container).setVisibility(View.INVISIBLE);
		}
		
		SimpleButton cancel = (SimpleButton)viewGroup.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGApplication.INSTANCE.payCheck();
				CGGlobalVars.getInstance().playSound(3, 0);
				getContext().popTopFragment();
			}
		});
		
		// buy buttons are looked up by resource name buy_btn_0 .. buy_btn_5
		for (int i = 0; i < 6; ++i){
			String key =String.format("buy_btn_%d", i);
			int buy_btn_resource = getContext().getResources().getIdentifier(key, "id", getContext().getPackageName());
			SimpleButton buy_btn = (SimpleButton)viewGroup.findViewById(buy_btn_resource);
			if (buy_btn!=null){
				// The index is kept as a string tag, so buy_btn_3 gets "3", and the shared
				// listener recovers it with Integer.valueOf. Buttons that findViewById does not
				// return are skipped by the null check.
				buy_btn.setTag(String.format("%d", i));
				buy_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBuy(Integer.valueOf((String)v.getTag()));
						MobclickAgent.onEvent(getContext(), "event_guess_by_coin_click",
								Integer.valueOf((String)v.getTag()).intValue());
					}});
			}
		}

		
		
		SimpleButton update = (SimpleButton)viewGroup.findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(3, 0);
				mActivity.pushFragment(UpdateFragment.class, R.id.play_push_stack, null, true, 0);
			}
		});
	}
	
	private void goBuy(int id){
		KXRequestManager.NetworkStatus netstatus = KXRequestManager.getInstance().getNetworkReachableType();
		// Only NotReachable blocks the purchase, with a bottom toast; any other network status
		// goes on to PayManager.
		if (netstatus == KXRequestManager.NetworkStatus.NotReachable){
	    	Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
	    	toast.setGravity(Gravity.BOTTOM, 0, 0);
	    	toast.show();
		}else{
			PayManager.getInstance(getContext()).pay(id);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_buy_new;
	}

	@Override
	public boolean shouldOverrideUrl(WebViewFragement fragment, WebView view,
			String url) {
		return false;
	}
	@Override
	public boolean onBackPressed() {
		if (Channel.getInstance().isCommonChannel()){
			CGApplication.INSTANCE.payCheck();
		}
		// payCheck runs before the base class handles back, and the base class's result is
		// returned unchanged.
		return super.onBackPressed();
	}
	
	@Override
	public void onBackFailed(KXFragmentActivity.CommunicationPacket protocol) {
		super.onBackFailed(protocol);
		if (Channel.getInstance().isCommonChannel()){
			CGApplication.INSTANCE.payCheck();
		}
	}
	public static PayFragment INSTANCE ;
}
