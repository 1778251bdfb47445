/*
 * A ProgressDialog that starts with its message already set to the loading text.
 */
package jz.nfej.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时显示的等待对话框。
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}
}
