/*
 * Starts a UnionPay payment by registering a listener with the base class and then calling
 * startThread. When payPlugin receives mTN and mode, the listener launches the UnionPay plugin
 * activity and closes this screen.
 */
package jz.nfej.activity;

import android.os.Bundle;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import jz.nfej.base.PayBaseActivity;

public class PayNowActivity extends PayBaseActivity {
	PayBaseActivity.doUnionPayPluginListener mPayListener=new PayBaseActivity.doUnionPayPluginListener(){
		@Override
		public void payPlugin(String mTN, String mode) {
			UPPayAssistEx.startPayByJAR(PayNowActivity.this, PayActivity.class, null,
					null, mTN, mode);
			PayNowActivity.this.finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setOnDoUnionPayListener(mPayListener);
		startThread();
	}

	
}
