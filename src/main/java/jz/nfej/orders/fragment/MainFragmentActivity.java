/*
 * Hosts four order fragments in a ViewPager with a row of tab labels, opens on the page given by
 * the intent's flag extra, and highlights the current tab in orange. Tab clicks only move the
 * pager, and onPageSelected then recolors all four labels, so swiping and clicking look the same.
 * It also receives the UnionPay result: on success it opens PaymentSuccessActivity with the static
 * orderInfo, and on fail or cancel it shows a dialog.
 */
package jz.nfej.orders.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.activity.PaymentSuccessActivity;
import jz.nfej.activity.R;
import jz.nfej.utils.PayUtils;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;

	private TextView orderAll;
	private TextView orderNonpayment;
	private TextView orderPaid;
	private TextView orderReceiving;
	private ViewPager orderViewPager;

	private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();

	/**
	 * Static and never assigned in this class. Code that starts a payment must set it before the
	 * result comes back; otherwise the success screen receives whatever value it last held, which
	 * is null at first.
	 */
	public static String orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_main_activity);

		// Order matters here: intiFragment uses the pager and tab views found by initView, and
		// setViewPageIndex needs the adapter that intiFragment installs.
		initView();
		intiFragment();
		setListerner();

		Intent intent = getIntent();
		if(intent!=null){
			// A missing flag gives 0. A flag of 2 calls setCurrentItem(2), which fires
			// onPageSelected(2) and colors the paid tab, because the listener is already
			// registered by then.
			int flag =intent.getIntExtra("flag", 0);
			setViewPageIndex(flag);
		}
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);

		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("确认订单");

		orderViewPager = (ViewPager) findViewById(R.id.order_viewpager);
		// Keeps one page on each side of the current one alive. Loading is still driven by each
		// fragment's visible hint.
		orderViewPager.setOffscreenPageLimit(1);
		
		orderAll = (TextView) findViewById(R.id.tv_order_all);
		orderNonpayment = (TextView) findViewById(R.id.tv_order_nonpayment);
		orderPaid = (TextView) findViewById(R.id.tv_order_paid);
		orderReceiving = (TextView) findViewById(R.id.tv_order_receiving);
	}
	
	/**
	 * Values outside 0 to 3 change nothing, so the pager stays on page 0, as set in intiFragment.
	 */
	private void setViewPageIndex(int flag) {
		switch(flag){
		case 0:
			orderViewPager.setCurrentItem(0);
			break;
		case 1:
			orderViewPager.setCurrentItem(1);
			break;
		case 2:
			orderViewPager.setCurrentItem(2);
			break;
		case 3:
			orderViewPager.setCurrentItem(3);
			break;
		}
	}


	private void setListerner() {
		orderAll.setOnClickListener(this);
		orderNonpayment.setOnClickListener(this);
		orderPaid.setOnClickListener(this);
		orderReceiving.setOnClickListener(this);
	}


	private void intiFragment() {
		AllOrderFragmen allOrderFragmen = new AllOrderFragmen();
		NonpaymentFragmen nonpaymentFragmen = new NonpaymentFragmen();
		PaidOrderFragmen paidFragmen = new PaidOrderFragmen();
		ReceivedOrderFragmen receivedFragmen = new ReceivedOrderFragmen();

		listFragments.add(allOrderFragmen);
		listFragments.add(nonpaymentFragmen);
		listFragments.add(paidFragmen);
		listFragments.add(receivedFragmen);
		// The order of pages here fixes the indexes used by setViewPageIndex, onPageSelected and
		// the tab clicks: 0 all, 1 nonpayment, 2 paid, 3 received.
		orderViewPager.setAdapter(new OrderFragmentPagerAdapter(
				getSupportFragmentManager(), listFragments));
		// Setting page 0 on a fresh pager does not fire onPageSelected, and the listener is not
		// attached yet, so the all tab is colored directly.
		orderViewPager.setCurrentItem(0);
		orderAll.setTextColor(getResources().getColor(R.color.orange_color));
		orderViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}

		@Override
		public void onPageSelected(int i) {
				// Each case sets the selected label orange and the other three black, so every
				// label ends in a known color whatever the previous page was.
				switch (i) {
				case 0:
					orderAll.setTextColor(getResources().getColor(
							R.color.orange_color));
					orderReceiving.setTextColor(getResources().getColor(
							R.color.black));
					orderPaid.setTextColor(getResources().getColor(
							R.color.black));
					orderNonpayment.setTextColor(getResources().getColor(
							R.color.black));
					break;
				case 1:
					orderNonpayment.setTextColor(getResources().getColor(
							R.color.orange_color));
					orderAll.setTextColor(getResources()
							.getColor(R.color.black));
					orderReceiving.setTextColor(getResources().getColor(
							R.color.black));
					orderPaid.setTextColor(getResources()
							.getColor(R.color.black));
					
					break;
				case 2:
					orderPaid.setTextColor(getResources().getColor(
							R.color.orange_color));
					orderNonpayment.setTextColor(getResources().getColor(
							R.color.black));
					orderReceiving.setTextColor(getResources().getColor(
							R.color.black));
					orderAll.setTextColor(getResources().getColor(
							R.color.black));
					break;
				case 3:
					orderReceiving.setTextColor(getResources().getColor(
							R.color.orange_color));
					orderPaid.setTextColor(getResources().getColor(
							R.color.black));
					orderNonpayment.setTextColor(getResources().getColor(
							R.color.black));
					orderAll.setTextColor(getResources().getColor(
							R.color.black));
					break;
				}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.tv_order_all:
			orderViewPager.setCurrentItem(0);
			break;
		case R.id.tv_order_nonpayment:
			orderViewPager.setCurrentItem(1);
			break;
		case R.id.tv_order_paid:
			orderViewPager.setCurrentItem(2);
			break;
		case R.id.tv_order_receiving:
			orderViewPager.setCurrentItem(3);
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is only logged, so any returning activity whose extras carry pay_result is
		// handled here.
		LogUtils.d("PayBaseActivity REQUEST_CODE" + requestCode);

		String msg = "";
		if (data != null) {
			String payResult = data.getExtras().getString("pay_result");
			// A missing or empty pay_result does nothing. A value other than success, fail or
			// cancel leaves msg empty, and it is only logged.
			if (payResult != null && !payResult.equals("")) {
				if (payResult.equalsIgnoreCase("success")) {
					msg = "支付成功";
					// Success starts PaymentSuccessActivity without finishing this activity, and
					// passes orderInfo under the same key.
					Intent intent = new Intent(this,PaymentSuccessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderInfo", orderInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (payResult.equalsIgnoreCase("fail")) {
					msg = "支付失败";
					PayUtils.getInStance().showErrorOrCancelDialog(this,msg);
				} else if (payResult.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					PayUtils.getInStance().showErrorOrCancelDialog(this,msg);
				}
				LogUtils.d("MainaCTIVITY   --" + msg);
			}
		}
	}

}
