/*
 * Hosts three activity lists in a ViewPager: created, signed up for and collected. Each list has a
 * tab label above it. Tapping a label selects the matching page, and the page-change listener
 * recolours the labels so the selected one is orange and the others black. The order of the
 * labels, the indexes used in onClick and the order in which fragments are added to listFragments
 * must all agree.
 */
package jz.nfej.club;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.orders.fragment.OrderFragmentPagerAdapter;

/**
 * 私家活动：我创建的、我报名的、我收藏的活动
 */
public class PrivateClubActiveActivity extends FragmentActivity implements OnClickListener{
	
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	
	private TextView mCulu_active_my_create;
	private TextView mCulu_active_my_attent;
	private TextView mCulu_active_my_collection;
	
	private ViewPager mViewPager;
	
	private int orangeColor;//设置颜色
	private int blackColor;//设置颜色
	
	private ArrayList<Fragment> listFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_club_active);
		// initView must run first because initData uses the pager and the labels it looks up.
		// initListener runs last, after page 0 has already been selected.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		orangeColor = getResources().getColor(R.color.orange_color);
		blackColor = getResources().getColor(R.color.black);
		listFragments = new ArrayList<Fragment>();
		//我创建的活动
		MyCreateClubActive mCreateActive = new MyCreateClubActive();
		//我报名的活动
		MyAttendClubActive mAttendActive = new MyAttendClubActive();
		//我收藏的活动
		MyCollectiveClubActive mCollectActive = new MyCollectiveClubActive();
		
		// The adding order fixes page indexes 0, 1 and 2, which onClick and onPageSelected both
		// depend on.
		listFragments.add(mCreateActive);
		listFragments.add(mAttendActive);
		listFragments.add(mCollectActive);
		mViewPager.setAdapter(new OrderFragmentPagerAdapter(getSupportFragmentManager(), listFragments));
		mViewPager.setCurrentItem(0);
		// The page listener is not yet registered when page 0 is selected, so the first label is
		// coloured here directly.
		mCulu_active_my_create.setTextColor(getResources().getColor(R.color.orange_color));
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadLeft.setOnClickListener(this);
		// The header uses only the back button, and the right slot is hidden.
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("私家活动");
		
		
		mCulu_active_my_create = (TextView) findViewById(R.id.culu_active_my_create);
		mCulu_active_my_attent = (TextView) findViewById(R.id.culu_active_my_attent);
		mCulu_active_my_collection = (TextView) findViewById(R.id.culu_active_my_collection);
		mViewPager = (ViewPager) findViewById(R.id.club_active_viewpager);
	}

	private void initListener() {
		mCulu_active_my_create.setOnClickListener(this);
		mCulu_active_my_attent.setOnClickListener(this);
		mCulu_active_my_collection.setOnClickListener(this);
		
		// Labels stay in step with swipes as well as taps, because setCurrentItem from onClick
		// also changes the selected page and so reaches onPageSelected.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//我创建的
		case R.id.culu_active_my_create:
			mViewPager.setCurrentItem(0);
			break;
		//我报名的
		case R.id.culu_active_my_attent:
			mViewPager.setCurrentItem(1);
			break;
		//我收藏的
		case R.id.culu_active_my_collection:
			mViewPager.setCurrentItem(2);
			break;
		//头部返回按钮
		case R.id.head_left:
			finish();
			break;
		}
	}
	
	/**
	 * viewpager滑动监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Every selection sets all three label colours, so no earlier highlight is left behind.
		 * Positions outside 0 to 2 change nothing.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mCulu_active_my_create.setTextColor(orangeColor);
				mCulu_active_my_attent.setTextColor(blackColor);
				mCulu_active_my_collection.setTextColor(blackColor);
				break;

			case 1:
				mCulu_active_my_create.setTextColor(blackColor);
				mCulu_active_my_attent.setTextColor(orangeColor);
				mCulu_active_my_collection.setTextColor(blackColor);
				break;
			case 2:
				mCulu_active_my_create.setTextColor(blackColor);
				mCulu_active_my_attent.setTextColor(blackColor);
				mCulu_active_my_collection.setTextColor(orangeColor);
				break;
			}
		}
	}
}
