/*
 * A lazily created single instance that starts the request for a payment transaction number (tn)
 * and shows the result dialogs. getTn hands the request to callWebAsync together with the caller's
 * Handler and GET_TN, so the answer arrives later as a Message. The dialogs share showDialog and
 * have a single button that only closes them.
 */
package jz.nfej.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import jz.nfej.base.Consts;

/**
 * 银联支付的公共部分：向后台取交易流水号（tn）和支付结果提示
 */
public class PayUtils {
	/** 取 tn 的结果以这个 what 发给 Handler（失败时 what 为 1001、obj 为 null） */
	private static final int GET_TN = 1;
	private static PayUtils mInstance;

	private PayUtils() {
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot create two instances.
	 */
	public static synchronized PayUtils getInStance() {
		if (mInstance == null) {
			mInstance = new PayUtils();
		}
		return mInstance;
	}

	/**
	 * 向后台的测试订单接口要 tn，结果（tn 字符串）作为 Message.obj 交给 handler
	 */
	public void getTn(Context context, Handler handler) {
		new callWebAsync(context, handler, GET_TN).execute("http://pay.example:2015/test.asmx", Consts.GET_TN_ORDER,
				null);
	}

	/**
	 * 取 tn 失败的提示框
	 */
	public void netErrorDialog(Context context) {
		showDialog(context, "错误提示", "网络连接失败,请重试!");
	}

	/**
	 * 支付失败或取消的提示框
	 */
	public void showErrorOrCancelDialog(Context context, String msg) {
		showDialog(context, "支付结果通知", msg);
	}

	private void showDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
