/*
 * Builds AlertDialogs in two ways. The static showAlert takes its listeners on each call and
 * returns the dialog already shown. showSureDialog is an instance method whose two buttons report
 * to the listener stored in mListener, set with setOnDialogButtonListener on the same DialogUtil
 * object. That field is read only when a button is pressed, so it may be set or replaced after the
 * dialog is up; with no listener set, the buttons just close the dialog.
 */
package jz.nfej.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import jz.nfej.interfaces.DialogButtonListener;

/**
 * 对话框工具：自定义布局的对话框和“确定/取消”确认框
 */
public class DialogUtil {
	private DialogButtonListener mListener;

	/**
	 * 用 view 作内容建立并显示对话框；title 和按钮文字为空时不显示对应部分
	 */
	public static AlertDialog showAlert(Context context, String title, View view, String positive,
			String negative, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (view != null) {
			builder.setView(view);
		}
		// A button whose label is empty is left off entirely, even when a listener is passed for
		// it.
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositiveButton(positive, positiveListener);
		}
		if (!TextUtils.isEmpty(negative)) {
			builder.setNegativeButton(negative, negativeListener);
		}
		// show() creates and displays the dialog in one call; the returned object lets the caller
		// dismiss it or reach its buttons.
		return builder.show();
	}

	/**
	 * 显示确认框；按钮结果交给 setOnDialogButtonListener 设置的监听（按下时的那个）。
	 * 按钮文字为空时用“确定”“取消”
	 */
	public void showSureDialog(Context context, String title, String content, String sure, String cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(TextUtils.isEmpty(sure) ? "确定" : sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mListener != null) {
							mListener.sureBtn();
						}
					}
				})
				.setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mListener != null) {
							mListener.cancelBtn();
						}
					}
				}).show();
	}

	public void setOnDialogButtonListener(DialogButtonListener listener) {
		this.mListener = listener;
	}
}
