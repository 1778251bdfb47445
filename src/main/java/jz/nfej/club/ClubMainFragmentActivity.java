/*
 * Shows a club screen whose three fragments sit in a ViewPager, with three header TextViews acting
 * as tabs. The launching intent's extras become the arguments of all three fragments, and the
 * clubId inside them is kept for the detail screen opened from the right header button. onCreate
 * finds the views before intiFragment and setOnClickListerner run, because both use those fields.
 * A tab click only moves the pager, and MyOnPageChangeListener then colors the selected tab orange
 * and the others black.
 */
package jz.nfej.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.activity.VipClubDetailActivity;
import jz.nfej.orders.fragment.OrderFragmentPagerAdapter;

public class ClubMainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager mViewPager;
	/**
	 * The order of insertion is the page index, matching cases 0 to 2 in onClick and in
	 * onPageSelected.
	 */
	private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
	private TextView mAllTieZi, mHotActive, mShunLuChe;
	private TextView mHeadLeft, mHeadTitle, mHeadRight;
	/**
	 * Stays 0 when the intent has no extras, and is sent on to VipClubDetailActivity.
	 */
	private int clubId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_mainfragment);
		initTitle();
		initView();
		intiFragment(getIntent());
		setOnClickListerner();
	}

	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.r_top_sf_ico);
		mHeadTitle.setText("私家俱乐部");
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.club_viewpage);
		mAllTieZi = (TextView) findViewById(R.id.club_all_tiezi);
		mHotActive = (TextView) findViewById(R.id.club_hot_active);
		mShunLuChe = (TextView) findViewById(R.id.club_shunluche);
	}

	private void setOnClickListerner() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mAllTieZi.setOnClickListener(this);
		mHotActive.setOnClickListener(this);
		mShunLuChe.setOnClickListener(this);

	}

	private void intiFragment(Intent intent) {
		// bd may be null, and is passed unchanged to each fragment's setArguments.
		Bundle bd = intent.getExtras();
		if (bd != null) {
			clubId = bd.getInt("clubId");
		}
		TieZiFragment allOrderFragmen = new TieZiFragment();
		ActiveFragment nonpaymentFragmen = new ActiveFragment();
		ShunLuCheFragment paidOrderFragmen = new ShunLuCheFragment();
		allOrderFragmen.setArguments(bd);
		nonpaymentFragmen.setArguments(bd);
		paidOrderFragmen.setArguments(bd);
		listFragments.add(allOrderFragmen);
		listFragments.add(nonpaymentFragmen);
		listFragments.add(paidOrderFragmen);
		mViewPager.setAdapter(new OrderFragmentPagerAdapter(
				getSupportFragmentManager(), listFragments));
		mViewPager.setCurrentItem(0);
		// The page-change listener is attached only on the next line, so the first tab's highlight
		// is set directly here.
		mAllTieZi.setTextColor(getResources().getColor(R.color.orange_color));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Resets all three tabs to black, so that onPageSelected leaves exactly one tab orange.
	 */
	private void setTextColor() {
		mAllTieZi.setTextColor(getResources().getColor(R.color.black));
		mHotActive.setTextColor(getResources().getColor(R.color.black));
		mShunLuChe.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent(this,
					VipClubDetailActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("clubId", clubId);
			// isJoin is always true when the detail screen is opened from here.
			bd.putBoolean("isJoin", true);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		case R.id.club_all_tiezi:
			// These cases only move the pager, and the highlight follows through onPageSelected.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.club_hot_active:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.club_shunluche:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Recolors the tabs when a page is selected, whether by swipe or by setCurrentItem.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setTextColor();
			switch (arg0) {
			case 0:
				mAllTieZi.setTextColor(getResources().getColor(
						R.color.orange_color));
				break;
			case 1:
				mHotActive.setTextColor(getResources().getColor(
						R.color.orange_color));
				break;
			case 2:
				mShunLuChe.setTextColor(getResources().getColor(
						R.color.orange_color));
				break;
			}
		}
	}
}
