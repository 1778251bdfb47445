/*
 * Shows one order that arrives in the launching Intent as a serialized OrderJsonEntity under
 * "orderEntity", filling the header, address, times, total and item list, and styling the single
 * action button from the order's state text. A click on that button is routed by its current
 * label: paying asks FreerideAnys for a tn with code 1, and confirming receipt calls confirmOrder
 * with code 7. Both results come back through mHandler, which switches on the same codes. A
 * successful tn reply stores order data with setIntentData and then starts the UnionPay plugin
 * through mPayListener. initView must run before getDatas, because getDatas writes into the views
 * and the adapter it creates.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import jz.nfej.adapter.OrderDetailAdapter;
import jz.nfej.base.PayBaseActivity;
import jz.nfej.customview.CartListView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.OrderJsonEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends PayBaseActivity {

	private TextView mOrderNo, mOrderTime, mOrderDusbut, mOrderEstimated,
			mOrderTakaddress, mOrderConsignee, mOrderTotalPrice, mOrderState,
			mOrderBtn, mSelogtic, mHeadTitle, mHeadLeft, mHeadRight;
	private OrderDetailAdapter mAdapter;
	private CartListView mListView;
	private CustomHttpUtils mHttpUtils;
	private OrderJsonEntity mEntity;
	private Context mContext;
	private MyProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);

		mContext = this;
		initView();
		setOnClickListener();
		getDatas(getIntent());
	}

	/**
	 * Does nothing if there are no extras or no entity. The state checks run in order and the
	 * first match wins, so a state text holding several keywords takes the earliest branch. If no
	 * keyword matches, the button keeps its layout text.
	 */
	private void getDatas(Intent intent) {
		Bundle bd = intent.getExtras();
		if (bd != null) {
			mEntity = (OrderJsonEntity) bd.getSerializable("orderEntity");
			if (mEntity != null) {
				System.out.println("订单状态------->"+mEntity.getOrderState());
				// The logistics link is hidden when the waybill is empty or is the literal text
				// "null", so its click handler only runs when a waybill exists.
				if(TextUtils.isEmpty(mEntity.getOrderWaybill())||"null".equals(mEntity.getOrderWaybill())){
					mSelogtic.setVisibility(View.GONE);
				}
				mOrderNo.setText(mEntity.getOrderId());
				if (mEntity.getOrderState().contains("未付款")) {
					mOrderState.setText("等待买家付款");
					mOrderBtn.setText("去付款");
					mOrderBtn
							.setTextColor(getResources().getColor(R.color.orange_color));
					mOrderBtn.setBackgroundResource(R.drawable.text_orger_order);
				} else if (mEntity.getOrderState().contains("已付款")) {
					mOrderState.setText("等待卖家发货");
					mOrderBtn.setText("退款");
					mOrderBtn.setTextColor(getResources().getColor(
							R.color.whiteColor));
					mOrderBtn.setBackgroundResource(R.color.orange_color);
				} else if (mEntity.getOrderState().contains("发货")) {
					mOrderState.setText("卖家已发货");
					mOrderBtn.setText("确认收货");
					mOrderBtn.setTextColor(getResources().getColor(
							R.color.whiteColor));
					mOrderBtn.setBackgroundResource(R.color.orange_color);
				} else if (mEntity.getOrderState().contains("交易完成")) {
					mOrderState.setText("交易成功");
					mOrderBtn.setText("去评价");
					mOrderBtn.setTextColor(getResources().getColor(
							R.color.grey_color2));
					mOrderBtn.setBackgroundResource(R.drawable.text_hui_order);
				} else if (mEntity.getOrderState().contains("关闭")) {
					mOrderState.setText("订单已取消");
					mOrderBtn.setText("交易关闭");
					mOrderBtn.setTextColor(getResources().getColor(
							R.color.grey_color2));
					mOrderBtn.setBackgroundResource(R.drawable.text_hui_order);
				} else if (mEntity.getOrderState().contains("退款")) {
					mOrderState.setText("等待卖家处理退款申请");
					mOrderBtn.setTextColor(getResources().getColor(
							R.color.whiteColor));
					mOrderBtn.setBackgroundResource(R.color.orange_color);
					mOrderBtn.setText("确认收货");
				}
				// The address is '&'-separated: part 0 is the address, part 1 and part 2 form the
				// consignee line in reverse order. For example, "A&B&C" shows "A" and "C  B". With
				// fewer than three parts the consignee view is left as it is.
				String[] data = mEntity.getOrderAddress().split("&");

				mOrderTakaddress.setText(data[0]);
				if (data.length > 2) {
					mOrderConsignee.setText(data[2] + "  " + data[1]);
				}
				// Every 'T' in the time string becomes a space.
				mOrderTime.setText(mEntity.getOrderTime().replace("T", " "));
				mOrderDusbut.setText(mEntity.getOrderDeliveryType());
				mOrderEstimated.setText(mEntity.getOrderDeliveryTime());
				mOrderTotalPrice.setText("￥"
						+ BaseUtils.decimalTwoPlaces(mEntity
								.getOrderTotalPrice()));
				mAdapter.addAll(mEntity.orderItems);
			}
		}
	}

	private void initView() {
		mDialog = new MyProgressDialog(mContext);
		mHttpUtils = CustomHttpUtils.getInstance();
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("订单详情");
		mListView = (CartListView) findViewById(R.id.lv_order_detail);
		mOrderBtn = (TextView) findViewById(R.id.tv_order_btn);
		mOrderState = (TextView) findViewById(R.id.tv_order_state);
		mSelogtic = (TextView) findViewById(R.id.tv_logistics_info);
		
		mOrderConsignee = (TextView) findViewById(R.id.tv_consignee_display);
		mOrderTakaddress = (TextView) findViewById(R.id.tv_takaddress_display);
		mOrderNo = (TextView) findViewById(R.id.tv_orderno_display);
		mOrderTime = (TextView) findViewById(R.id.tv_ordertime_display);
		mOrderDusbut = (TextView) findViewById(R.id.tv_mode_disbut_display);
		mOrderEstimated = (TextView) findViewById(R.id.tv_estimated_time_display);
		mOrderTotalPrice = (TextView) findViewById(R.id.tv_order_totalprice);
		// The adapter starts with no data; getDatas fills it through addAll.
		mAdapter = new OrderDetailAdapter(this, R.layout.order_list_item, null);
		mListView.setAdapter(mAdapter);
	}

	private void setOnClickListener() {
		mOrderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action is chosen by comparing the button text, which getDatas sets and
				// handler case 7 can change later.
				if("去付款".equals(((TextView)v).getText())){
					FreerideAnys.getInstance().getTn(mContext,mHandler, mDialog, 1, mOrderNo.getText().toString());
				}else if("确认收货".equals(((TextView)v).getText())){
					FreerideAnys.getInstance().confirmOrder(mContext, mHandler, mDialog, 7, mOrderNo.getText().toString());
				}else if("去评价".equals(((TextView)v).getText())){
					Toast.makeText(mContext, "评价功能正在开发中", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSelogtic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd=new Bundle();
				// Reads the first item's image, so this needs a non-empty orderItems list.
				bd.putString("loc_img", mEntity.orderItems.get(0).getItemImg());
				bd.putString("loc_nu", mEntity.getOrderWaybill());
				openActivity(LogisticsActivity.class, bd);
			}
		});
		mHeadLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The reply must be a JSON array whose first object has method "SUCCESS".
			// setIntentData receives orderId, payTime and the displayed total joined by '&'. That
			// total includes the "￥" prefix added in getDatas. The tn then goes to the plugin with
			// mode "00".
			case 1:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				LogUtils.d("订单tn------->" + msg.obj.toString());
				try {
					JSONArray json=new JSONArray(msg.obj.toString());
					JSONObject object=json.getJSONObject(0);
					if("SUCCESS".equals(object.getString("method"))){
						setIntentData(object.getString("orderId")+"&"+object.getString("payTime")+"&"+mOrderTotalPrice.getText().toString());
						mPayListener.payPlugin( object.getString("tn"), "00");
					}
				} catch (JSONException e) {
					// A JSON parse failure is only printed, so the user sees no payment start and
					// no message.
					e.printStackTrace();
				}
				break;
			case 7:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				System.out.println("确认收货---->"+msg.obj.toString());
				// On success the state label and button switch locally to the evaluate mode
				// without reloading the order, so the next click only shows the evaluation toast.
				if(mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")){
					mOrderState.setText("交易成功");
					mOrderBtn.setText("去评价");
					mOrderState.setTextColor(getResources().getColor(R.color.orange_color));
				}
				break;
			// Shows a short toast only; the progress dialog is not dismissed in this case.
			case 1001:
				showShortToast("网络请求超时");
				break;
			}
		};
	};
	/**
	 * 银联支付插件回调接口
	 */
		PayBaseActivity.doUnionPayPluginListener mPayListener=new PayBaseActivity.doUnionPayPluginListener() {
			
			// Hands the tn, received as serverCode, and the mode straight to
			// UPPayAssistEx.startPayByJAR with this activity and PayActivity.
			@Override
			public void payPlugin(String serverCode,String mode) {

				UPPayAssistEx.startPayByJAR(OrderDetailActivity.this, PayActivity.class, null, null,
						serverCode, mode);
			}
		};

}
