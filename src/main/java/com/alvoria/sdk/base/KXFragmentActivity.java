package com.alvoria.sdk.base;

import android.app.Activity;
import android.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * An activity that keeps a stack of KXFragments pushed over containers of its layout. The back key
 * goes to the top fragment first.
 */
public class KXFragmentActivity extends Activity {
	/** What a popped fragment hands to the fragment then on top: its code and its data. */
	public static class CommunicationPacket {
		public int code;
		public Object data;

		public CommunicationPacket(int code, Object data) {
			this.code = code;
			this.data = data;
		}
	}

	private ArrayList<KXFragment> mFragments = new ArrayList<KXFragment>();

	public void pushFragment(Class<? extends KXFragment> cls, int containerId, Object data,
			boolean animated, int code) {
		KXFragment fragment;
		try {
			fragment = cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.dataIn = data;
		fragment.code = code;
		mFragments.add(fragment);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (animated) {
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		ft.add(containerId, fragment).commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
	}

	public void popTopFragment() {
		if (mFragments.isEmpty()) {
			return;
		}
		KXFragment fragment = mFragments.remove(mFragments.size() - 1);
		getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
		if (!mFragments.isEmpty()) {
			mFragments.get(mFragments.size() - 1).onBackFailed(
					new CommunicationPacket(fragment.code, fragment.dataIn));
		}
	}

	@Override
	public void onBackPressed() {
		if (mFragments.isEmpty() || !mFragments.get(mFragments.size() - 1).onBackPressed()) {
			finish();
		}
	}
}
