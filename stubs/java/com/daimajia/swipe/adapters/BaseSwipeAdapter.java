// Stand-in for the swipe library's BaseSwipeAdapter: a list adapter whose rows are made by generateView once and filled by fillValues each time.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** The id of the SwipeLayout inside a row. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : generateView(position, parent);
		fillValues(position, view);
		return view;
	}
}
