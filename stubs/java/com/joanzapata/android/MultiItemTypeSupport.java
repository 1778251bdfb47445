// Stand-in for base-adapter-helper's MultiItemTypeSupport (the served jar lacks it): picks a row layout and view type per item.
package com.joanzapata.android;

public interface MultiItemTypeSupport<T> {

	/** 该位置条目所用的布局 */
	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int position, T t);
}
