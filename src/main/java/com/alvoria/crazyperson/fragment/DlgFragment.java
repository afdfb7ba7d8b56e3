/*
 * Generic two-button dialog. show() packs string resource ids and click listeners into a map and
 * pushes this fragment onto the given stack, and initialize() reads the same keys back to set the
 * button labels, listeners and message text.
 */
package com.alvoria.crazyperson.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.crazyperson.R;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.ui.SimpleButton;

import java.util.HashMap;

public class DlgFragment extends KXFragment{
	public static void show(KXFragmentActivity context, int stack, int leftString, int rightString, int content,
			View.OnClickListener leftOnClick, View.OnClickListener rightOnClick){
		// These keys must match the ones initialize reads. The label and content values are string
		// resource ids, not text.
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		hashmap.put("left", leftString);
		hashmap.put("right", rightString);
		hashmap.put("content", content);
		hashmap.put("leftlistener", leftOnClick);
		hashmap.put("rightlistener", rightOnClick);
		context.pushFragment(DlgFragment.class, stack, hashmap, true, 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
	    initialize((ViewGroup)v);
	    return v;
	}

	@SuppressWarnings("unchecked")
	private void initialize(ViewGroup viewGroup){
		if (dataIn != null && dataIn instanceof HashMap){
			HashMap<String, Object> hashmap = (HashMap<String, Object>)dataIn;
			SimpleButton confirm = (SimpleButton)viewGroup.findViewById(R.id.confirm_btn);
			confirm.setText((Integer)hashmap.get("left"));
			// The buttons run only the caller's listeners, so closing the dialog is up to them; a
			// null listener leaves that button without a click action.
			confirm.setOnClickListener((View.OnClickListener)hashmap.get("leftlistener"));
			SimpleButton cancel = (SimpleButton)viewGroup.findViewById(R.id.cancel_btn);
			cancel.setText((Integer)hashmap.get("right"));
			cancel.setOnClickListener((View.OnClickListener)hashmap.get("rightlistener"));
			TextView content = (TextView)viewGroup.findViewById(R.id.dialog_content);
			content.setText((Integer)hashmap.get("content"));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_common;
	}

}
