/*
 * Shows a three-page full-screen image guide in a ViewPager and then hands over to MainActivity.
 * initData inflates one page per drawable up front and gives that list to an adapter that only
 * adds and removes those same views. A page-change listener tracks the scroll state, so dragging
 * on the last page finishes this screen and starts MainActivity; tapping the last image does the
 * same. The same listener highlights the dot TextView whose index matches the selected page.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;

/**
 * 引导界面
 *
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView point1_tv = null;
	private TextView point2_tv = null;
	private TextView point3_tv = null;
	private List<TextView> textViews;
	// 当前页面滑动状态
	private int pos2;
	// 保存图片
	private int[] imageIds;

	/**
	 * Holds the three inflated pages for the life of the activity; the adapter reads and re-adds
	 * these same views and never inflates new ones.
	 */
	private List<View> viewArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen and no-title flags are set before setContentView, because
		// requestWindowFeature throws once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guid_main);

		initData();
	}

	private void initData() {
		viewPager = (ViewPager) findViewById(R.id.guidmain_vpg);

		textViews = new ArrayList<TextView>();
		viewArray = new ArrayList<View>();

		/* 绑定圆点 */
		point1_tv = (TextView) findViewById(R.id.guidpoint1_tv);
		point2_tv = (TextView) findViewById(R.id.guidpoint2_tv);
		point3_tv = (TextView) findViewById(R.id.guidpoint3_tv);
		textViews.add(point1_tv);
		textViews.add(point2_tv);
		textViews.add(point3_tv);

		/* 绑定图片 */

		imageIds = new int[3];
		imageIds[0] = R.drawable.open_one;
		imageIds[1] = R.drawable.open_two;
		imageIds[2] = R.drawable.open_three;

		LayoutInflater lif = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// The count 3 has to match imageIds and the three dots, since page i shows imageIds[i] and
		// onPageSelected lights dot i.
		for (int i = 0; i < 3; i++) {
			View view = lif.inflate(R.layout.guid_vpgchild, null);
			ImageView iv = (ImageView) view.findViewById(R.id.guidvpgchild_img);
			// Each image gets the display's pixel width and height from dm, so every page fills
			// the screen.
			iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			iv.setImageResource(imageIds[i]);
			viewArray.add(view);
		}
		viewPager.setAdapter(new myPagerAdapter(viewArray));
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private class myPagerAdapter extends PagerAdapter {

		private List<View> vwArray;

		public myPagerAdapter(List<View> vA) {
			vwArray = vA;
		}

		@Override
		public int getCount() {
			return vwArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the view itself, so plain equality is
			// enough to match them.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in vwArray after removal, so paging back re-adds the same inflated
			// view.
			container.removeView(vwArray.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The superclass returns POSITION_UNCHANGED, so existing pages are kept as they are if
			// the adapter is notified of a change.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(vwArray.get(position));
			View myView = vwArray.get(position);
			// Only the last page's image reacts to a tap. Re-instantiating that page sets a new
			// listener on the same ImageView, replacing the old one.
			if (position == 2) {
				ImageView iv = (ImageView) myView
						.findViewById(R.id.guidvpgchild_img);
				iv.setOnClickListener(new myClicklistener());
			}
			return myView;
		}

	}

	private class myOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Stored so that onPageScrolled, which receives only positions and offsets, can check
			// whether the user is dragging.
			pos2 = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the leftmost visible page and pos2 the last scroll state; 1 is
			// SCROLL_STATE_DRAGGING, so dragging on the last page (index 2) leaves the guide, once.
			if (arg0 == 2 && pos2 == 1 && !isFinishing()) {
				// 跳转
				finish();
				Intent i = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(i);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: selecting page 1 gives dot 1 new_qh_y, while dots 0 and 2 get new_qh_y_h.
			for (int i = 0; i < textViews.size(); i++) {
				if (i == arg0) {
					textViews.get(i).setBackgroundResource(
							R.drawable.new_qh_y);
				} else {
					textViews.get(i).setBackgroundResource(
							R.drawable.new_qh_y_h);
				}
			}
		}
	}

	private final class myClicklistener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// This is the same exit as dragging on the last page. The guide is finished first, so
			// Back from MainActivity does not return to it.
			finish();
			Intent i = new Intent(GuideActivity.this, MainActivity.class);
			startActivity(i);
		}

	}

}
