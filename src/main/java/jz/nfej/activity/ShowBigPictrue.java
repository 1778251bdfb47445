/*
 * A full-screen image browser. onCreate reads a start index, an array of image paths, a path-mode
 * flag and a caption from the launching intent, then builds a swipeable pager with one
 * PictrueFragment per path. The current page drives an "n/total caption" label. The rotate and
 * download buttons send broadcasts rather than acting on an image here. initViewPager must run
 * before setOnClickListener and the caption code, because it looks up the views they use.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import jz.nfej.fragment.PictrueFragment;

import uk.co.senab.photoview.HackyViewPager;

public class ShowBigPictrue extends FragmentActivity {
	private int position = 0;
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private ImageView mDownLoad;
	private TextView imageTextTv;
	private HackyViewPager viewPager;
	private ViewPagerAdapter adapter;
	private Intent mIntent;
	private String[] mImages;
	/**
	 * When true, each array entry is used as a complete address. When false, it is appended to a
	 * fixed server prefix. onCreate replaces this default with the intent's "islong" value, which
	 * falls back to false.
	 */
	private boolean isLongPath = true;// true long path is url
	private String imageDescStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because it has to be set before
		// any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pictrue_a);
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getExtras().getInt("position", 0);
			mImages = intent.getExtras().getStringArray("images");
			isLongPath = intent.getExtras().getBoolean("islong", false);
			imageDescStr = intent.getExtras().getString("imageText");
		}
		initViewPager();
		setOnClickListener();
		if (TextUtils.isEmpty(imageDescStr)) {
			imageTextTv.setText("");
		} else {
			// The label is 1-based: start index 0 with 5 images and caption "Hall" shows "1/5
			// Hall".
			imageTextTv.setText((position + 1) + "/" + mImages.length + "  " + imageDescStr);
		}
	}

	private void initViewPager() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mDownLoad = (ImageView) findViewById(R.id.download);
		imageTextTv = (TextView) findViewById(R.id.big_image_textview);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager_show_bigPic);
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		mIntent = new Intent();
		// This runs after setAdapter, so the requested page already exists when the pager jumps to
		// it.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// The page index is saved here so that position always holds the page that is
				// currently shown.
				position = page;
				if (!TextUtils.isEmpty(imageDescStr)) {
					imageTextTv.setText((page + 1) + "/" + mImages.length + "  " + imageDescStr);
				}
			}

			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeadRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same intent object is reused for both buttons, and its action is set just
				// before each send; it carries no extras.
				mIntent.setAction("jz.nfej.img.rotation");
				sendBroadcast(mIntent);
			}
		});
		mDownLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setAction("jz.nfej.img.down");
				sendBroadcast(mIntent);
			}
		});
	}

	/**
	 * The state adapter may destroy off-screen fragments and later call getItem again, so getItem
	 * builds a new fragment on each call.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The log records the raw entry, before any prefix is added.
			LogUtils.d("path" + mImages[position]);
			// short paths are relative to the image server
			return new PictrueFragment(isLongPath ? mImages[position] : "http://images.example:2015/imgages/" + mImages[position]);
		}

		@Override
		public int getCount() {
			return mImages.length;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
