/*
 * Hosts three tabs (published, commented, replies) as fragments in a ViewPager, titled according
 * to the "flag" intent extra. Tapping a tab label moves the pager. The page listener then colours
 * the selected label orange and the others black, and shows the header's right button only on the
 * first tab. activityFlag is public because MyPostCommentFragment reads it when attached, so it
 * must be set before the pager attaches fragments.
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
import jz.nfej.orders.fragment.OrderFragmentPagerAdapter;

/**
 * 我的帖子/新闻
 * 1我发布的
 * 2我评论的
 * 3回复我的
 */
public class MyPostMainActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView mHeadLeft, mHeadRight,mHeadTitle;
	//3个TV标题
	private TextView mCulu_active_my_create, mCulu_active_my_attent ,mCulu_active_my_collection;
	private int orangeColor,blackColor;
	//ViewPager
	private ViewPager mViewPager;
	
	private ArrayList<Fragment> listFragments;
	
	/**
	 * Value of the "flag" extra. It picks the header title here and the comment type in
	 * MyPostCommentFragment.
	 */
	public String activityFlag;
	
	/**
	 * Order matters: initView reads activityFlag for the title, and initData and initListener use
	 * views that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_club_active);

		getIntentData();
		initView();
		initData();
		initListener();
	}

	private void initData() {
		orangeColor = this.getResources().getColor(R.color.orange_color);
		blackColor=this.getResources().getColor(R.color.black);
		
		listFragments = new ArrayList<Fragment>();
        
		MyPostPublishFragment mPubFragment = new MyPostPublishFragment();
		
		MyPostCommentFragment mCommFragment = new MyPostCommentFragment();
		MyPostReplyMeFragment mRepFragmnet= new MyPostReplyMeFragment();
		
		// The order added sets the page indices 0, 1 and 2 that onClick and onPageSelected switch
		// on.
		listFragments.add(mPubFragment);
		listFragments.add(mCommFragment);
		listFragments.add(mRepFragmnet);
		
		mViewPager.setAdapter(new OrderFragmentPagerAdapter(this.getSupportFragmentManager(), listFragments));
        mViewPager.setCurrentItem(0);
		// The page listener is not registered until initListener runs, so the first tab is
		// coloured here directly.
		mCulu_active_my_create.setTextColor(getResources().getColor(R.color.orange_color));
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle=(TextView) findViewById(R.id.head_title);
		
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("选择");
		
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		
		if("myNews".equals(activityFlag)){
			mHeadTitle.setText("我的南方在线");
		}else{
			mHeadTitle.setText("我的帖子");
		}
		
		mCulu_active_my_create = (TextView) findViewById(R.id.culu_active_my_create);
		mCulu_active_my_attent = (TextView) findViewById(R.id.culu_active_my_attent);
		mCulu_active_my_collection = (TextView) findViewById(R.id.culu_active_my_collection);
		mCulu_active_my_create.setText("我发布的");
		mCulu_active_my_attent.setText("我评论的");
		mCulu_active_my_collection.setText("回复我的");
		
		mViewPager = (ViewPager) findViewById(R.id.club_active_viewpager);
		
	}


	private void initListener() {
		mCulu_active_my_create.setOnClickListener(this);
		mCulu_active_my_attent.setOnClickListener(this);
		mCulu_active_my_collection.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void getIntentData(){
		Intent mIntent=this.getIntent();
		if(mIntent!=null){
			// Stays null if the extra is absent, and then both the title and the comment type take
			// their non-"myNews" branches.
			activityFlag=mIntent.getStringExtra("flag");
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager and set the header's right button. Label colours change
		// in onPageSelected once the page actually changes.
		switch(v.getId()){
		case R.id.culu_active_my_create:
			mViewPager.setCurrentItem(0);
			mHeadRight.setVisibility(View.VISIBLE);
			break;
		case R.id.culu_active_my_attent:
			mViewPager.setCurrentItem(1);
			mHeadRight.setVisibility(View.GONE);
			break;
		case R.id.culu_active_my_collection:
			mViewPager.setCurrentItem(2);
			mHeadRight.setVisibility(View.GONE);
			break;
		case R.id.head_left:
			finish();
			break;
		}
	}

	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Each case colours exactly one label orange. The right button is visible only on page
			// 0, which matches what onClick does.
			switch (arg0) {
				case 0:
					mCulu_active_my_create.setTextColor(orangeColor);
					mCulu_active_my_attent.setTextColor(blackColor);
					mCulu_active_my_collection.setTextColor(blackColor);
					mHeadRight.setVisibility(View.VISIBLE);
					
					break;
				case 1:
					mCulu_active_my_create.setTextColor(blackColor);
					mCulu_active_my_attent.setTextColor(orangeColor);
					mCulu_active_my_collection.setTextColor(blackColor);
					mHeadRight.setVisibility(View.GONE);
					break;
				case 2:
					mCulu_active_my_create.setTextColor(blackColor);
					mCulu_active_my_attent.setTextColor(blackColor);
					mCulu_active_my_collection.setTextColor(orangeColor);
					mHeadRight.setVisibility(View.GONE);
					break;
			}
		}
	}

}
