/*
 * Lets the user choose a location as a province/city part and a street part, and returns the two
 * joined as the "address" result. initText splits an incoming address into the two text views, or
 * falls back to the stored located city. The current-location row copies the stored city and
 * street. The city row opens a bottom dialog holding a CityPicker, and its finish button writes
 * the chosen city back. Saving puts the joined text into the launching Intent and finishes with
 * RESULT_OK.
 */
package jz.nfej.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CityPicker;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DialogUtil;

public class BrotherUserAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mHeadLeft, mHeadRight, mHeadTitle, mBroUserDangQian,
			mBroUserGuoJia, mBroUserShenShi, mBroUserJieDao, mBroUserFinish;
	private Context mContext;
	/**
	 * The dialog and its view are built on the first tap of the city row and then reused, so the
	 * picker keeps its state between openings.
	 */
	private  Dialog dialog;
	private View dialogView;
    private CityPicker mCityPicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brother_user_address);
		mContext = this;
		initView();
		setOnClickListener();
		initText(getIntent());
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("保存");
		mHeadTitle.setText("地理位置");

		mBroUserDangQian = (TextView)findViewById(R.id.brother_user_address_dangqian);
		mBroUserGuoJia = (TextView)findViewById(R.id.brother_user_address_guojia);
		mBroUserShenShi = (TextView)findViewById(R.id.brother_user_address_shengshi);
		mBroUserJieDao = (TextView)findViewById(R.id.brother_user_address_jiedao);
	}
	private void setOnClickListener(){
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mBroUserShenShi.setOnClickListener(this);
		mBroUserDangQian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			
			// The two texts are joined with no separator, e.g. "A" and "B" give "AB". The extra is
			// added to the Intent that started this screen.
			setResult(RESULT_OK, getIntent().putExtra("address",
					mBroUserShenShi.getText().toString() + mBroUserJieDao.getText().toString()));
			finish();
			break;
		case R.id.brother_user_address_dangqian:
			// Reads the location saved in preferences. A missing city shows the fallback text, and
			// a missing street becomes empty.
			mBroUserShenShi.setText(BaseUtils.getLoaPreferences(this).getString("cityInfo", "定位失败"));
			mBroUserJieDao.setText(BaseUtils.getLoaPreferences(this).getString("streetInfo", ""));
			break;
		case R.id.brother_user_address_shengshi:
			BaseUtils.hideInputSoft(mBroUserJieDao, this);
			if (null == dialogView) {
				dialogView = LayoutInflater.from(this).inflate(R.layout.city_select_dialog, null);
			}
			if (null == dialog) {
				dialog = DialogUtil.showAlert(this, "", dialogView,
						"", "", null, null);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
			// The picker and finish button are looked up only in the first-creation branch;
			// because the finish button exists only inside that dialog, mCityPicker is already set
			// whenever the finish case runs.
			mCityPicker=(CityPicker) dialogView.findViewById(R.id.brother_user_address_city);
			mBroUserFinish = (TextView)dialogView.findViewById(R.id.brother_user_addre_finsh);
			mBroUserFinish.setOnClickListener(this);
			dialog.show();
			} else {
				dialog.show();
			}
			
			break;
		case R.id.brother_user_addre_finsh:
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The picker's string is trimmed by citySubString, and then every 市辖区 fragment is
			// removed before it is shown.
			mBroUserShenShi.setText(BaseUtils.citySubString(mCityPicker.getCity_string()).replace("市辖区", ""));
			break;
		default:
			break;
		}

	}
	
	private void initText(Intent intent) {
		if (null != intent) {
			String address = intent.getStringExtra("address");
			if (TextUtils.isEmpty(address)) {
				mBroUserShenShi.setText(BaseUtils.getLoaPreferences(this).getString("cityInfo", "定位失败"));
			}else {
				// getProCityAddress is expected to return at least two parts: index 0 is shown as
				// province/city and index 1 as the street.
				String[] city = BaseUtils.getProCityAddress(address);
				mBroUserShenShi.setText(city[0]);
				mBroUserJieDao.setText(city[1]);
			}
		}
	}
   
}
