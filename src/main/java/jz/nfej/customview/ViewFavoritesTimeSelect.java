/*
 * A ViewMiddle offering four time-range options, the first meaning all times.
 */
package jz.nfej.customview;

import android.content.Context;

/**
 * 收藏夹按收藏时间筛选的下拉选项。
 */
public class ViewFavoritesTimeSelect extends ViewMiddle {

	public ViewFavoritesTimeSelect(Context context) {
		super(context, new String[] { "全部时间", "一周内", "一个月内", "三个月内" });
	}
}
