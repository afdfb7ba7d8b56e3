package com.alvoria.sdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment of a KXFragmentActivity's stack, showing the layout of getLayoutId(). */
public abstract class KXFragment extends Fragment {
	/** The data and the code that pushFragment was given. */
	public Object dataIn;
	public int code;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public KXFragmentActivity getContext() {
		return (KXFragmentActivity) getActivity();
	}

	/** The back key pops this fragment. */
	public boolean onBackPressed() {
		getContext().popTopFragment();
		return true;
	}

	/** Called when the fragment above this one was popped. */
	public void onBackFailed(KXFragmentActivity.CommunicationPacket packet) {
	}
}
