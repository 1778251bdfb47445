/*
 * A ViewMiddle dropdown whose four options are price ranges in yuan.
 */
package jz.nfej.customview;

import android.content.Context;

/**
 * 商品列表“智能筛选”的下拉选项。
 */
public class ViewRight extends ViewMiddle {

	public ViewRight(Context context) {
		super(context, new String[] { "50元以下", "50-100元", "100-200元", "200元以上" });
	}
}
