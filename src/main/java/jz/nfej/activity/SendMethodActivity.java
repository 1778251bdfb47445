/*
 * Lets the user choose between home delivery and self pickup, and returns the choice as the
 * "sendMethod" extra with result code 3002 when confirm is pressed. sendMethod starts as the
 * pickup label, so confirming without a tap returns pickup. Product thumbnails passed in as
 * "imageList" or "imageUrl" are drawn into a horizontal strip. The load-more button forwards that
 * list to MultipleProductActivity.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

import jz.nfej.base.BaseActivity;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.ImageLoderUtils;

public class SendMethodActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private TextView mBackBtn, mTitleTv, nfejBtn, myselfBtn;
	private TextView sendCity, sendLocation;
	private HorizontalScrollView mHoScrollLayout;
	private ImageButton mLoadMorebtn;
	private Button mSureBtn;
	private String sendMethod = "货到自提";
	/**
	 * Cart entries from the "imageList" extra; this may stay null and is forwarded as it is by the
	 * load-more button.
	 */
	private ArrayList<BuyCartEntity> mbuyCarList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_method);
		context = this;

		init();
		// Runs after init because setImageWeight uses the scroll view and the load-more button
		// found there.
		getIntentData();
	}

	private void init() {
		mBackBtn = (TextView) findViewById(R.id.head_left);
		mTitleTv = (TextView) findViewById(R.id.head_title);

		mBackBtn.setBackgroundResource(R.drawable.return_left);
		mTitleTv.setText("配送方式");

		mBackBtn.setOnClickListener(this);

		mHoScrollLayout = (HorizontalScrollView) findViewById(R.id.sure_order_mult_scroll);
		mLoadMorebtn = (ImageButton) findViewById(R.id.load_more_product_iv);
		mSureBtn = (Button) findViewById(R.id.send_method_sure_btn);
		nfejBtn = (TextView) findViewById(R.id.method_nfej);
		myselfBtn = (TextView) findViewById(R.id.method_myself);
		sendLocation = (TextView) findViewById(R.id.send_method_loaction);
		sendCity = (TextView) findViewById(R.id.send_method_city);

		mSureBtn.setOnClickListener(this);
		nfejBtn.setOnClickListener(this);
		myselfBtn.setOnClickListener(this);
		mLoadMorebtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.load_more_product_iv:
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("buyList", mbuyCarList);
			openActivity(MultipleProductActivity.class, mBundle);
			break;
		// The two options act as a radio pair: each branch sets sendMethod and swaps the
		// highlighted background and text color between the two views.
		case R.id.method_nfej:
			sendMethod = "南方e家送货上门";
			nfejBtn.setBackground(getResources().getDrawable(
					R.drawable.linearlayout2));
			myselfBtn.setBackgroundColor(getResources().getColor(
					R.color.whiteColor));
			nfejBtn.setTextColor(getResources().getColor(
					R.color.momey_text_color));
			myselfBtn.setTextColor(Color.parseColor("#9c9c9c"));
			break;
		case R.id.method_myself:
			sendMethod = "货到自提";
			nfejBtn.setBackgroundColor(getResources().getColor(
					R.color.whiteColor));
			myselfBtn.setBackground(getResources().getDrawable(
					R.drawable.linearlayout2));
			nfejBtn.setTextColor(Color.parseColor("#9c9c9c"));
			myselfBtn.setTextColor(getResources().getColor(
					R.color.momey_text_color));
			break;
		case R.id.send_method_sure_btn:
			Intent intent = new Intent();
			intent.putExtra("sendMethod", sendMethod);
			SendMethodActivity.this.setResult(3002, intent);
			SendMethodActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置图片布局
	 */
	private void setImageWeight(ArrayList<BuyCartEntity> mImageList,
			String imageUrl) {
		// Rebuilds the strip from scratch. A HorizontalScrollView may hold only one direct child,
		// so old views are removed before the new row is added.
		LinearLayout mLayout = new LinearLayout(this);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHoScrollLayout.removeAllViews();
		// A non-empty list gives one 85 dp square image per entry and shows load more. Otherwise a
		// single image from imageUrl is shown and load more is hidden.
		if (mImageList != null && mImageList.size() > 0) {
			mLoadMorebtn.setVisibility(View.VISIBLE);
			for (int i = 0; i < mImageList.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						BaseUtils.dip2px(context, 85),
						BaseUtils.dip2px(context, 85));
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(lp);
				// Padding is in raw pixels, unlike the dp-converted size.
				imageView.setPadding(10, 10, 10, 10);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoderUtils.displayImage(mImageList.get(i).getImgUrl(), imageView);
				
				mLayout.addView(imageView);
			}
		} else {
			mLoadMorebtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					BaseUtils.dip2px(context, 85), BaseUtils.dip2px(context, 85));

			ImageView imageView = new ImageView(this);
			imageView.setPadding(10, 10, 10, 10);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoderUtils.displayImage(imageUrl, imageView);
			mLayout.addView(imageView);
		}
		mHoScrollLayout.addView(mLayout);
	}

	/**
	 * 数据的传递
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundler = intent.getExtras();
			if (bundler != null) {
				mbuyCarList = (ArrayList<BuyCartEntity>) bundler
						.getSerializable("imageList");
				String imageUrl = bundler.getString("imageUrl");
				// Draws only when there is a list or a non-empty URL. A non-null but empty list
				// still reaches the single-image branch with whatever imageUrl holds.
				if (mbuyCarList != null || !TextUtils.isEmpty(imageUrl)) {
					setImageWeight(mbuyCarList, imageUrl);
				}
			}
		}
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

}
