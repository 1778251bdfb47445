/*
 * Hosts four product pages in a ViewPager, under a header with back and publish actions and four
 * tab labels above a sliding indicator bar. onCreate runs initView first, because intiFragment
 * needs the pager and setListerner needs the labels. Tapping a label jumps the pager to that
 * index. Each page change moves the indicator a quarter screen per index and highlights only the
 * matching label. This keeps the labels, the fragment list order and the indicator in step.
 */
package jz.nfej.myproduct.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jz.nfej.activity.PublishProductActivity;
import jz.nfej.activity.R;
import jz.nfej.orders.fragment.OrderFragmentPagerAdapter;

/**
 * 商品Activity
 * ProductFragmentActivity
 * 
 */
public class ProductFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	private ViewPager mViewPage;
	private TextView mSell,mBeelSole,mHaveToBuy,mCollect;
	private TextView mTabLine;
	// 屏幕的1/4
	private int mScreen1_4;
	/**
	 * The order of this list sets page indexes 0 to 3, which both onClick and onPageSelected
	 * switch on.
	 */
	private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_product_activity);
		initView();
		intiFragment();
		setListerner();
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("发布");
		mHeadTitle.setText("我的产品库");
		mViewPage = (ViewPager) findViewById(R.id.vp_my_viewpage);
		// Keeps one page on each side of the current page built; pages farther away may have their
		// views rebuilt when revisited.
		mViewPage.setOffscreenPageLimit(1);
		mSell = (TextView) findViewById(R.id.tv_chushouzhong);
		mBeelSole= (TextView) findViewById(R.id.tv_yishouchu);
		mHaveToBuy = (TextView) findViewById(R.id.tv_yimaidao);
		mCollect = (TextView) findViewById(R.id.tv_collect);
		mTabLine = (TextView) findViewById(R.id.my_tab_line);
		initTabLine();
	}
	/**
	 * 设置滑动条的宽度为屏幕的 1/4
	 */
	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		// Integer division: on a 1080 px wide screen each tab slot and the indicator are 270 px
		// wide, and any remainder pixels are dropped.
		mScreen1_4 = outMetrics.widthPixels/4;
		ViewGroup.LayoutParams lp = mTabLine.getLayoutParams();
		lp.width = mScreen1_4;
		mTabLine.setLayoutParams(lp);
	}

	private void setListerner() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mSell.setOnClickListener(this);
		mBeelSole.setOnClickListener(this);
		mHaveToBuy.setOnClickListener(this);
		mCollect.setOnClickListener(this);
	}

	private void intiFragment() {
		SellFragmen allOrderFragmen = new SellFragmen();
		BeelSoleFragmen nonpaymentFragmen  = new BeelSoleFragmen();
		HaveToBuyFragmen receivedOrderFragmen = new HaveToBuyFragmen();
		CollectFragmen paidOrderFragmen = new CollectFragmen();
		listFragments.add(allOrderFragmen);
		listFragments.add(nonpaymentFragmen);
		listFragments.add(receivedOrderFragmen);
		listFragments.add(paidOrderFragmen);
		// The pager shows the fragments in list order, so index 0 is SellFragmen and index 3 is
		// CollectFragmen.
		mViewPage.setAdapter(new OrderFragmentPagerAdapter(getSupportFragmentManager(), listFragments));
		mViewPage.setCurrentItem(0);//设置默认为第一个出售中
		// The page listener is attached only after this, so it never sees the initial page and the
		// first label is highlighted here directly.
		mSell.setTextColor(getResources().getColor(R.color.text_price));
		mViewPage.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			resetTextView();
			// The cast requires the indicator's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mTabLine.getLayoutParams();
			// Page 2 on a 1080 px screen gives a left margin of 2 × 270 = 540 px, which puts the
			// bar under the third label.
			lp.leftMargin = mScreen1_4 * arg0;
			mTabLine.setLayoutParams(lp);
			// Any index outside 0 to 3 leaves all four labels black after the reset.
			switch (arg0) {
			case 0:
				mSell.setTextColor(getResources().getColor(R.color.text_price));
				break;
			case 1:
				mBeelSole.setTextColor(getResources().getColor(R.color.text_price));
				break;
			case 2:
				mHaveToBuy.setTextColor(getResources().getColor(R.color.text_price));
				break;
			case 3:
				mCollect.setTextColor(getResources().getColor(R.color.text_price));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 重置字体颜色
	 */
	protected void resetTextView() {
		mSell.setTextColor(getResources().getColor(R.color.black));
		mBeelSole.setTextColor(getResources().getColor(R.color.black));
		mHaveToBuy.setTextColor(getResources().getColor(R.color.black));
		mCollect.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			startActivity(new Intent(this,PublishProductActivity.class));
			break;
		case R.id.tv_chushouzhong:
			// Jumps without animation. When the page actually changes, onPageSelected still fires
			// and updates the bar and the label colours.
			mViewPage.setCurrentItem(0, false);
			break;
		case R.id.tv_yishouchu:
			mViewPage.setCurrentItem(1, false);
			break;
		case R.id.tv_yimaidao:
			mViewPage.setCurrentItem(2, false);
			break;
		case R.id.tv_collect:
			mViewPage.setCurrentItem(3, false);
			break;
		default:
			break;
		}
	}
}
