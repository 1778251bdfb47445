/*
 * Shows a given view as a drop-down under an anchor, in a new focusable PopupWindow that is
 * returned so the caller can dismiss it.
 */
package jz.nfej.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉选择弹窗
 */
public class PopwindowsUntiles {

	/**
	 * 在 anchor 下方弹出以 content 为内容、大小为 width x height 的窗口；点外面或返回键关闭
	 */
	public static PopupWindow showWindow(Context context, View anchor, View content, int width, int height) {
		// 同一个列表可能反复用来弹窗，先从上一个窗口里取下来
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		PopupWindow popupWindow = new PopupWindow(content, width, height, true);
		// The window needs a background set so that outside touches and the back key can dismiss
		// it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
		return popupWindow;
	}
}
