// Stand-in for base-adapter-helper's BaseAdapterHelper (the served jar lacks members the app calls): one row's view, position and a cache of its child views by id.
package com.joanzapata.android;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseAdapterHelper {

	/** 地址为空时显示一块灰色，表示没有图片 */
	private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(android.R.color.darker_gray).cacheInMemory(true).cacheOnDisk(true).build();

	/** 本行所用的布局 */
	public final int layoutId;
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.layoutId = layoutId;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** 复用 convertView（布局相同时），否则新建一行 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		BaseAdapterHelper helper = null;
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			helper = (BaseAdapterHelper) convertView.getTag();
		}
		if (helper == null || helper.layoutId != layoutId) {
			helper = new BaseAdapterHelper(context, parent, layoutId);
		}
		helper.position = position;
		return helper;
	}

	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	/** 用 Universal Image Loader 加载网络图片；地址为 null 或空时显示灰色占位 */
	public BaseAdapterHelper setImageUrlWithNull(int viewId, String imageUrl) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(imageUrl, view, IMAGE_OPTIONS);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setRating(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public BaseAdapterHelper SetParam(int viewId, ViewGroup.LayoutParams params) {
		getView(viewId).setLayoutParams(params);
		return this;
	}
}
