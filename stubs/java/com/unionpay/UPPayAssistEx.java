// Stand-in for the UnionPay payment plugin (billing): no payment is made; the caller's onActivityResult gets pay_result "cancel" unless a test set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** Request code of the payment screen; the callers read the result whatever the code. */
	public static final int REQUEST_CODE_PAY = 10;

	private static String sResult = "cancel";

	private UPPayAssistEx() {
	}

	/**
	 * 启动支付控件: opens payActivity for a result. spId and sysProvider are unused; tn is the
	 * transaction number and mode the server mode ("00").
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE_PAY);
	}

	/** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
	public static void setTestResult(String result) {
		sResult = result;
	}

	/** The pay_result a payment answers: "cancel" unless a test set another. */
	public static String getResult() {
		return sResult;
	}
}
