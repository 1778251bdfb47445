/*
 * Shows the text as a short Toast in the given context, one toast per call.
 */
package jz.nfej.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 在任意界面弹出短提示
 */
public class ToastUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
