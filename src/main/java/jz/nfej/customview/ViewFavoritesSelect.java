/*
 * A ViewMiddle whose options are seven category names, the first meaning all categories.
 */
package jz.nfej.customview;

import android.content.Context;

/**
 * 收藏夹、消息中心按分类筛选的下拉选项。
 */
public class ViewFavoritesSelect extends ViewMiddle {

	public ViewFavoritesSelect(Context context) {
		super(context, new String[] { "全部分类", "配套服务", "健身健康", "房屋家装", "教育移民", "家庭生活",
				"车辆服务" });
	}
}
