/*
 * Profile hub for the club section: it fills the title bar, shows the nickname and avatar that
 * BaseUtils supplies, and turns taps on three rows into navigation to the post, activity and
 * ride-sharing screens. onCreate looks up the views first, then fills in data and wires the
 * clicks, and one onClick switch handles all four targets.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;
import jz.nfej.club.MyPostMainActivity;
import jz.nfej.club.MyShunLuCheMainFragmentActivity;
import jz.nfej.club.PrivateClubActiveActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.ImageLoderUtils;

/***
 * 圈子下面个人中心页面
 *
 */
public class ClubPerCenterActivity extends BaseActivity implements OnClickListener{

	private CircleImageview mImageview;
	private TextView mUserName,mHeadLeft,mHeadRight,mHeadTitle;
	private RelativeLayout mTieZi,mActivie,mShunLuChe;

	/**
	 * onCreat
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_percenter);
		// The order matters: initTitle and initView assign the view fields that initData and
		// setOnClickListener use, so calling either of those two earlier would hit null fields.
		initTitle();
		initView();
		initData();
		setOnClickListener();
	}
	/*
	 * 初始化Title
	 */
	private void initTitle() {
		mHeadLeft=(TextView)findViewById(R.id.head_left);
		mHeadRight=(TextView)findViewById(R.id.head_right);
		mHeadTitle=(TextView)findViewById(R.id.head_title);

		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("我的");
	}

	/*
	 * 初始化控件
	 */
	private void initView() {	
		mImageview=(CircleImageview)findViewById(R.id.club_percenter_img);
		mUserName=(TextView)findViewById(R.id.club_percenter_name);
		mTieZi=(RelativeLayout)findViewById(R.id.my_tiezi);
		mActivie=(RelativeLayout)findViewById(R.id.my_active);
		mShunLuChe=(RelativeLayout)findViewById(R.id.my_shunluche);
	}
	/*
	 * 初始化数据
	 */
	private void initData() {
		mUserName.setText(BaseUtils.getNickName());
		ImageLoderUtils.displayImage(BaseUtils.getUserImg(), mImageview);
	}
	/*
	 * 设置各控件的监听
	 */
	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mTieZi.setOnClickListener(this);
		mActivie.setOnClickListener(this);
		mShunLuChe.setOnClickListener(this);
	}
	/*
	 * 设置控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_tiezi:
			// Only this target uses an explicit Intent, because it carries a "flag" extra set to
			// "myClub" for the post screen; the other rows open their screens without extras.
			startActivity(new Intent(this,MyPostMainActivity.class).putExtra("flag", "myClub"));
			break;
		case R.id.my_active:
			openActivity(PrivateClubActiveActivity.class);
			break;
		case R.id.my_shunluche:
			openActivity(MyShunLuCheMainFragmentActivity.class);
			break;
		case R.id.head_left:
			// The back arrow in the title bar closes this screen and returns to whatever started
			// it.
			finish();
			break;
		}
	}

}
