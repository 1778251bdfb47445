/*
 * Lets the user pick a delivery time from a ScrollerNumberPicker filled by
 * TimeUtils.updateDateControl. On confirm it returns the latest endSelect text as the "sendTime"
 * extra with result code 3003.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.ScrollerNumberPicker;
import jz.nfej.utils.TimeUtils;

public class SendTimeActivity extends BaseActivity implements
		View.OnClickListener {

	private ScrollerNumberPicker mTimePicker;
	private TextView mBackBtn, mTitleTv;
	private Button mSureBtn;
	/**
	 * Set by endSelect, which setDefault also calls, so the entry shown is what gets returned.
	 */
	private String currentTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_time);
		init();

		mTimePicker = (ScrollerNumberPicker) findViewById(R.id.time_picker);
		mTimePicker
				.setData(TimeUtils.getInstatnce().updateDateControl());
		mSureBtn = (Button) findViewById(R.id.send_time_sure_btn);

		mSureBtn.setOnClickListener(this);

		mTimePicker.setOnSelectListener(
				new ScrollerNumberPicker.OnSelectListener() {
					// Intermediate scroll positions are ignored; only endSelect updates
					// currentTime.
					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text) {
						System.out.println("id-->" + id + "text----->" + text);
						LogUtils.d("endSelect======>" + text);
						currentTime = text;
					}
				});
		// Runs after the listener is attached, so the first entry is also what gets returned.
		mTimePicker.setDefault(0);
	}

	private void init() {
		mBackBtn = (TextView) findViewById(R.id.head_left);
		mTitleTv = (TextView) findViewById(R.id.head_title);

		mBackBtn.setBackgroundResource(R.drawable.return_left);
		mTitleTv.setText("配送时间");

		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes without setting a result, so the caller receives no sendTime.
		case R.id.head_left:
			finish();
			break;
		case R.id.send_time_sure_btn:
			Intent intent = new Intent();
			// Sends currentTime as it stands; if no endSelect has fired, that is the empty initial
			// string.
			intent.putExtra("sendTime", currentTime);
			SendTimeActivity.this.setResult(3003, intent);
			SendTimeActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds ten labels, with i from 0 to 9 giving "第1个" through "第10个"; getScrollDataArray makes
	 * the same ten as an array.
	 */
	private ArrayList<String> getScrollData() {
		ArrayList<String> mList = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			mList.add("第" + (i + 1) + "个");
		}
		return mList;
	}

	private String[] getScrollDataArray() {
		String[] mArr = new String[10];
		for (int i = 0; i < 10; i++) {
			mArr[i] = "第" + (i + 1) + "个";
		}
		return mArr;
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
