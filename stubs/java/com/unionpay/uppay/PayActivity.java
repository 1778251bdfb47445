// Stand-in for the UnionPay payment screen (billing): takes no payment and finishes at once, answering pay_result from UPPayAssistEx ("cancel" unless a test set another).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", UPPayAssistEx.getResult());
		setResult(RESULT_OK, data);
		finish();
	}
}
