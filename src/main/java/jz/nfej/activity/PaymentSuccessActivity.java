/*
 * Confirms a completed payment by showing an order id, time and amount taken from the launching
 * Intent, and offers back navigation or a jump to the order center.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;
import jz.nfej.orders.fragment.MainFragmentActivity;

public class PaymentSuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleTv,tv_order_id,tv_order_time,tv_order_monery;
	private TextView backBtn;
	
	private Button orderCenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_success);
		init();
		getIntentData();
	}
	private void init() {
		backBtn=(TextView) findViewById(R.id.head_left);
		titleTv=(TextView) findViewById(R.id.head_title);
		backBtn.setBackgroundResource(R.drawable.return_left);
		titleTv.setText("订单成功");
		orderCenter=(Button) findViewById(R.id.Return_OrdersCenter);
		tv_order_id=(TextView) findViewById(R.id.pay_success_order_id);
		tv_order_time=(TextView) findViewById(R.id.pay_success_order_time);
		tv_order_monery=(TextView) findViewById(R.id.pay_success_order_pay);
		backBtn.setOnClickListener(this);
		orderCenter.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Return_OrdersCenter:
			finish();
			// finish only marks this activity to close, so the next screen still opens and this
			// one leaves the back stack.
			openActivity(MainFragmentActivity.class);
			break;
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void getIntentData(){
		Intent intent = getIntent();
	   if(intent!=null) {
		 Bundle mBundle = getIntent().getExtras();
		 if(mBundle!=null){
			  String orderInfo = mBundle.getString("orderInfo");
			  if(!TextUtils.isEmpty(orderInfo)) {
				  // The "orderInfo" extra must hold exactly three '&'-separated parts in the order
				  // id, time, amount. For example, "A1&12:00&9.90" fills all three lines, while
				  // two or four parts leave every line unchanged.
				  String oderArr[] = orderInfo.split("&");
				  if(oderArr!=null && oderArr.length==3) {
					  tv_order_id.setText("订单编号："+oderArr[0]);
					  tv_order_time.setText("订单时间："+oderArr[1]);
					  tv_order_monery.setText("支付金额："+oderArr[2]);
				  }
			  }
		 }
	   }
	}
	
	
}
