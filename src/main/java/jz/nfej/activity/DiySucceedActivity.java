/*
 * Confirms a submitted custom-order request by showing the values passed in the intent extras:
 * order id, submission time, item, quantity, price and the time by which contact is promised.
 * onCreate reads the extras before init so the text views can be filled straight away. onClick
 * handles the back button, a dial button that calls a service number, and a button that returns to
 * the main screen.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.orders.fragment.MainFragmentActivity;

/**
 * 定制成功页面
 * 
 */
public class DiySucceedActivity extends BaseActivity implements OnClickListener{
	private TextView backtv,titletv;
	private TextView diy_order_name_tv,diy_order_number_tv,diy_order_price_tv,diy_order_time_tv,diy_order_dial_tv,diy_order_cancle_tv,
	                 diy_order_reference_tv,diy_order_date_tv;
	//订单编号
	private String orderid;
	/**
	 * Submission time, shown in diy_order_date_tv.
	 */
	private String datatime;
	/**
	 * searKey is shown as the order name; number and price fill the quantity and price rows, and
	 * time goes into the contact sentence.
	 */
	private String searKey, number,price,time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_succeed);
		if (getIntent() != null) {
			orderid = getIntent().getStringExtra("orderid");
			datatime = getIntent().getStringExtra("datatime");
			searKey  = getIntent().getStringExtra("searKey");
			number   =  getIntent().getStringExtra("number");
			price = getIntent().getStringExtra("price");
			time = getIntent().getStringExtra("time");
		}
		init();
		initclick();
	}
	private void init(){
		backtv = (TextView) findViewById(R.id.head_left);
		titletv = (TextView) findViewById(R.id.head_title);
		backtv.setBackgroundResource(R.drawable.return_left);
		backtv.setOnClickListener(this);
		titletv.setText("定制需求");
		
		diy_order_name_tv = (TextView) findViewById(R.id.diy_order_name_tv);
		diy_order_number_tv = (TextView)findViewById(R.id.diy_order_number_tv);
		diy_order_price_tv = (TextView) findViewById(R.id.diy_order_price_tv);
		diy_order_time_tv = (TextView) findViewById(R.id.diy_order_time_tv);
		diy_order_dial_tv = (TextView) findViewById(R.id.diy_order_dial_tv);
		diy_order_cancle_tv = (TextView) findViewById(R.id.diy_order_cancle_tv);
		diy_order_reference_tv   = (TextView) findViewById(R.id.diy_order_reference_tv);
		diy_order_date_tv = (TextView) findViewById(R.id.diy_order_date_tv);
		diy_order_name_tv.setText(searKey);
		diy_order_number_tv.setText(number);
		// The price is prefixed with the yuan sign, so an extra of "99" is shown as "¥99".
		diy_order_price_tv.setText("¥"+price);
		// The time extra is placed inside a fixed sentence telling the user when they will be
		// contacted.
		diy_order_time_tv.setText("1、提交成功，示例公司全国服务中心将在"+time+"联系您");
		diy_order_reference_tv.setText(orderid);
		diy_order_date_tv.setText(datatime);
	}
	private void initclick(){
		diy_order_dial_tv.setOnClickListener(this);
		diy_order_cancle_tv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		// ACTION_CALL dials at once without opening the dialer first, which Android allows only
		// when the app holds the CALL_PHONE permission.
		case R.id.diy_order_dial_tv:
			//拨号：调用系统的拨号服务实现  
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"400-0000-000" )); 
			startActivity(intent); 
			break;
		case R.id.diy_order_cancle_tv:
			// Opens the main screen with flag 0; this screen is not finished here, so it stays on
			// the back stack.
			startActivity(new Intent(this, MainFragmentActivity.class)
			.putExtra("flag", 0));
			break;
		default:
			break;
		}
	}
}
