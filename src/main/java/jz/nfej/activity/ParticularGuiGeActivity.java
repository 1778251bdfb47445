/*
 * Shows the spec and weight values passed in the launching Intent's extras, under a header with a
 * back control and no right action. Each value is written only when it is present and non-empty,
 * so a missing one leaves the layout's default text in place.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

public class ParticularGuiGeActivity extends BaseActivity{
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private TextView mParGui,mParZl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parti_guige_activity);
		initView();
		initData(getIntent());
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("规格参数");
		mParGui = (TextView) findViewById(R.id.par_guige);
		mParZl = (TextView) findViewById(R.id.par_zhongliang);
		//返回
		mHeadLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	// 获取传送的值
	private void initData(Intent intent) {
	
		// With no extras bundle at all, neither text view is touched.
		if (intent.getExtras() != null) {
			if(!TextUtils.isEmpty(intent.getExtras().getString("guige"))){
				
				mParGui.setText(intent.getExtras().getString("guige"));
				
			}
			if(!TextUtils.isEmpty(intent.getExtras().getString("zhongliang"))){
				
				// The weight is shown with "kg" appended, so "2.5" becomes "2.5kg".
				mParZl.setText(intent.getExtras().getString("zhongliang")+"kg");
				
			}
		
		}
	}
}
