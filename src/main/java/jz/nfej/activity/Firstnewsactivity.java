/*
 * Shows a usage notice before publishing. Agreeing stores isFirstCreateNews as false in the
 * "LoginInfor" preferences, opens PublishNewsActivity and closes this screen. Back only closes the
 * screen and records nothing.
 */
package jz.nfej.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

/**
 * 使用须知界面
 */
public class Firstnewsactivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backBtn;// 返回
	private TextView newsBtn;// 抬头右方
	private TextView titleTv;// 标题
	private ImageView im_background;// 图片
	private TextView tv_firstnews;

	private Button you_Agree;// 同意
	private SharedPreferences mSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_firstnews);
		init();
		// 初始化SharedPreferences
		mSp = getSharedPreferences("LoginInfor", MODE_PRIVATE);

	}

	private void init() {

		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		newsBtn = (TextView) findViewById(R.id.head_right);
		you_Agree = (Button) findViewById(R.id.you_Agree);
		im_background = (ImageView) findViewById(R.id.im_background);

		backBtn.setBackgroundResource(R.drawable.return_left);
		titleTv.setText("使用须知");

		backBtn.setOnClickListener(this);
		you_Agree.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.head_left:
			finish();
			break;

		case R.id.you_Agree:

			SharedPreferences.Editor et = mSp.edit();
			// commit writes the flag synchronously before the next screen opens.
			et.putBoolean("isFirstCreateNews", false);
			//要提交
			et.commit();
			openActivity(PublishNewsActivity.class);
			// Closing here keeps this notice off the back stack once it has been accepted.
			finish();
			break;
		}

	}
}
