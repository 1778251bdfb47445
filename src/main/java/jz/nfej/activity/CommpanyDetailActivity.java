/*
 * Read-only detail screen that shows a company's name, description and address, all taken from the
 * launching Intent's extras under the keys comName, comDetail and comAds.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

/**
 * 企业，个人资料
 *
 */
public class CommpanyDetailActivity extends BaseActivity{

	private TextView mCommName,mCommDetail,mCommAds,mHeadLeft,mHeadRight,mHeadTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commpany_detail_activity);
		initView();
		initData(getIntent());
	}
	
	/*
	 * 初始化控件
	 */
	private void initView() {
		mHeadLeft=(TextView)findViewById(R.id.head_left);
		mHeadRight=(TextView)findViewById(R.id.head_right);
		mHeadTitle=(TextView)findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("企业资料");
		
		mCommName=(TextView)findViewById(R.id.commpany_name);
		mCommDetail=(TextView)findViewById(R.id.commpany_detail);
		mCommAds=(TextView)findViewById(R.id.commpany_address);
		// The back arrow gets its own anonymous listener, since this activity does not implement
		// OnClickListener.
		mHeadLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommpanyDetailActivity.this.finish();
			}
		});
	}
	/*
	 * 初始化控件数据
	 */
	private void initData(Intent it) {
		// When the Intent carries no extras at all, the three text views keep whatever the layout
		// put in them.
		if(it.getExtras()!=null){
			mCommName.setText(it.getExtras().getString("comName"));
			mCommDetail.setText(it.getExtras().getString("comDetail"));
			mCommAds.setText(it.getExtras().getString("comAds"));
		}
	}

}
