/*
 * Lets the user type an address or tap the located current address, then finishes with RESULT_OK
 * and the chosen text under "address". The current address is read from the location preferences
 * when the screen opens. Typed text is checked for emptiness; the tapped address is returned as it
 * is.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;
import jz.nfej.utils.BaseUtils;

/**
 * 选择地址：输入地址，或点选定位得到的当前位置，以 RESULT_OK 把地址放在 "address" 中返回。
 * 地点搜索服务不在本工程中，用户输入的文字就是地址
 */
public class PoiSearchAddress extends BaseActivity implements View.OnClickListener {

	private EditText mAddressEt;
	private TextView mCurrentAddressTv;
	/** 定位得到的当前地址，没有定位结果时为空 */
	private String mCurrentAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search_address);

		TextView headLeft = (TextView) findViewById(R.id.head_left);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		TextView headRight = (TextView) findViewById(R.id.head_right);
		headLeft.setBackgroundResource(R.drawable.return_left);
		headTitle.setText("选择地址");
		headRight.setText("确定");
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);

		mAddressEt = (EditText) findViewById(R.id.poi_address_et);
		mCurrentAddressTv = (TextView) findViewById(R.id.poi_current_address_tv);

		// 定位结果由 MyApplication 存进 locationInfo
		SharedPreferences sp = BaseUtils.getLoaPreferences(this);
		// The city text and the street text are joined with nothing between them; if both are
		// missing the result is empty and the row is hidden below. That keeps its click listener
		// unset, so returnAddress is never called with an empty current address.
		mCurrentAddress = sp.getString("cityInfo", "") + sp.getString("streetInfo", "");
		if (TextUtils.isEmpty(mCurrentAddress)) {
			mCurrentAddressTv.setVisibility(View.GONE);
		} else {
			mCurrentAddressTv.setText("当前位置：" + mCurrentAddress);
			mCurrentAddressTv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// The input is trimmed, so a field holding only spaces is rejected like an empty one.
			String address = mAddressEt.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				showShortToast("请输入地址");
			} else {
				returnAddress(address);
			}
			break;
		case R.id.poi_current_address_tv:
			returnAddress(mCurrentAddress);
			break;
		default:
			break;
		}
	}

	/**
	 * Both confirm paths end here. The caller reads "address" from the result intent in
	 * onActivityResult and only gets it with RESULT_OK.
	 */
	private void returnAddress(String address) {
		setResult(RESULT_OK, new Intent().putExtra("address", address));
		finish();
	}
}
