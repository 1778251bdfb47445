/*
 * Shows a place name and address passed in the intent under a titled header whose left button
 * closes the screen.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

/**
 * 地图界面：显示地点的名称（"clubName"）和地址（"clubAds"）。
 * 地图本身不在本工程中，地图的位置是一块占位视图
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_place);

		TextView headLeft = (TextView) findViewById(R.id.head_left);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headLeft.setBackgroundResource(R.drawable.return_left);
		headLeft.setOnClickListener(this);
		headTitle.setText("地图");

		Bundle bundle = getIntent().getExtras();
		// With no extras the two text views keep whatever the layout gives them; a present bundle
		// with a missing key passes null to setText.
		if (bundle != null) {
			((TextView) findViewById(R.id.map_place_name)).setText(bundle.getString("clubName"));
			((TextView) findViewById(R.id.map_place_address)).setText(bundle.getString("clubAds"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
