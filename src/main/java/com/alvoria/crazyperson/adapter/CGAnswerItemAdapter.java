/*
 * Builds one key view per string of the grid up front and hands those same views to the grid, so
 * each key keeps its view, text and tag for the adapter's life. reloadList replaces them all, and
 * clicks go through the listener set by setItemListener with the key's grid position.
 */
package com.alvoria.crazyperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGPlayActivity;
import com.alvoria.crazyperson.view.CGAnswerButton;

import java.util.ArrayList;

/** The key grid: one key view a position, tagged with its CGAnswerButton. */
public class CGAnswerItemAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ArrayList<View> mViews = new ArrayList<View>();
	private CGPlayActivity.onKeyClickListener mListener;

	public CGAnswerItemAdapter(Context context, ArrayList<String> keys) {
		mInflater = LayoutInflater.from(context);
		reloadList(keys);
	}

	public void setItemListener(CGPlayActivity.onKeyClickListener listener) {
		mListener = listener;
	}

	public void reloadList(ArrayList<String> keys) {
		mViews.clear();
		for (int i = 0; i < keys.size(); i++) {
			// Copied into a final local so each click handler reports its own index; with keys
			// {"A","B"} the second view reports 1.
			final int position = i;
			TextView view = (TextView) mInflater.inflate(R.layout.item_key, null);
			view.setText(keys.get(i));
			// The tag lets a click handler reach the key's CGAnswerButton through v.getTag().
			view.setTag(new CGAnswerButton(view, keys.get(i)));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after construction still takes
					// effect; without one, taps do nothing.
					if (mListener != null) {
						mListener.keyClicked(v, position);
					}
				}
			});
			mViews.add(view);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	/** The key view at position, or null outside the grid. */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mViews.size() ? mViews.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the prebuilt view returned; unlike getItem, a position
		// outside the list throws.
		return mViews.get(position);
	}
}
