/*
 * Shows the logged-in member's profile details. It fills the views from a cached JSON string when
 * one exists, and otherwise from a web request. onCreate binds the views, creates the HTTP helper
 * and the progress dialog, and then lets initData choose between the cache and the network. A
 * network result arrives in mHandler, which parses it, writes it back to the cache and calls
 * setText. onClick sends the header buttons and the counter rows to other screens, and a RESULT_OK
 * from the edit screen triggers a new fetch, which refreshes both the cache and the views.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.club.MyPostMainActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.UserforJson;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.ToastUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 兄弟圈个人资料详情
 */
public class BrotherDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mHeadLeft, mHeadRight, mHeadTitle, mUserName, mMobile,
			mUserJob, mPhone, mCommpnay, mBrotherNum, mShouDanNum, mTieZiNum,
			mNewsNum, mChanPinKuNum, mClubNum, mActiveNum;
	private ImageView mUserSex;
	private RelativeLayout mRlNews, mRlChanPin, mRlHuoDong, mRlClub,
			mCompanyDesc,mCallPhone;
	private CircleImageview mUserImg;
	private LinearLayout mBrother, mShouDan, mTieZi;

	private Context mContext;
	private CustomHttpUtils mHttpUtils;
	private callWebAsync mAsyncTask;
	private MyProgressDialog mProgressDialog;
	/**
	 * Holds the last parsed profile and stays null until cache or network data has been parsed; it
	 * is passed to the edit screen as the "user" extra.
	 */
	private UserforJson mEntity;
	/**
	 * Image URL saved by the last setText; the full-size viewer receives it as a one-element
	 * array.
	 */
	private String userImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_activity);
		mContext = this;
		// The order matters here: initData and setOnClickListener use the views and helpers that
		// the earlier steps create.
		initTitle();
		initView();
		initUtils();
		initData();
		setOnClickListener();
	}

	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.r_top_bj_ico);
		mHeadTitle.setText("详细资料");
	}

	/**
	 * 初始化其他
	 */
	private void initUtils() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
	}

	
	/**
	 * 点击事件监听器
	 */
	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mUserImg.setOnClickListener(this);
		mRlChanPin.setOnClickListener(this);
		mRlHuoDong.setOnClickListener(this);
		mRlClub.setOnClickListener(this);
		mRlNews.setOnClickListener(this);
		mBrother.setOnClickListener(this);
		mShouDan.setOnClickListener(this);
		mTieZi.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mRlNews = (RelativeLayout) findViewById(R.id.my_news);
		mRlChanPin = (RelativeLayout) findViewById(R.id.my_chanpinku);
		mRlHuoDong = (RelativeLayout) findViewById(R.id.my_active);
		mRlClub = (RelativeLayout) findViewById(R.id.my_club);
		mUserImg = (CircleImageview) findViewById(R.id.my_img);
		mUserSex = (ImageView) findViewById(R.id.my_sex);
		mUserName = (TextView) findViewById(R.id.my_name);
		mUserJob = (TextView) findViewById(R.id.my_job);
		mPhone = (TextView) findViewById(R.id.my_phone);
		mMobile = (TextView) findViewById(R.id.my_mobile);
		mCommpnay = (TextView) findViewById(R.id.my_commpany_name);
		mBrother = (LinearLayout) findViewById(R.id.my_brothre);
		mShouDan = (LinearLayout) findViewById(R.id.my_shoudan);
		mTieZi = (LinearLayout) findViewById(R.id.my_tiezi);
		mBrotherNum = (TextView) findViewById(R.id.my_borther_num);
		mShouDanNum = (TextView) findViewById(R.id.my_shoudan_num);
		mTieZiNum = (TextView) findViewById(R.id.my_tiezi_num);
		mNewsNum = (TextView) findViewById(R.id.my_news_num);
		mChanPinKuNum = (TextView) findViewById(R.id.my_chanpinku_num);
		mClubNum = (TextView) findViewById(R.id.my_club_num);
		mActiveNum = (TextView) findViewById(R.id.my_active_num);
		mCompanyDesc = (RelativeLayout) findViewById(R.id.my_compnay_desc);
		mCallPhone= (RelativeLayout) findViewById(R.id.my_call_phone);
	}

	/**
	 * 获取缓存数据
	 */
	private void initData() {
		// The cache key is userLoginId plus a fixed suffix, so each login has its own entry. A
		// non-empty entry skips the network entirely, and after that only onActivityResult forces
		// a new fetch.
		if (!TextUtils.isEmpty(mCache.getAsString(userLoginId+"myInfoDetail"))) {
			System.out.println("个人缓存" + mCache.getAsString(userLoginId+"myInfoDetail"));
			mEntity = mHttpUtils.jsonToObject(
					mCache.getAsString(userLoginId+"myInfoDetail"), UserforJson.class);
			// The views are filled only when parsing produces an object; otherwise they keep their
			// layout defaults.
			if (null != mEntity) {
				setText(mEntity);
			}
		} else {
			execAsyncTask(BaseUtils.getLoginUserId());
		}
	}
	
	/**
	 * Created on the main thread, so it runs there. what 1 matches the code given to callWebAsync
	 * in execAsyncTask, and 1001 is treated as a connection failure.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("msg.obj ="+msg.obj.toString());
				mEntity = mHttpUtils.jsonToObject(msg.obj.toString(),
						UserforJson.class);
				if (null != mEntity) {
					System.out.println("开始缓存");
					// The raw JSON text is cached rather than the object, so a later initData
					// parses the same text again.
					mCache.put(userLoginId+"myInfoDetail",
							msg.obj.toString());
					setText(mEntity);
				}
				break;
			case 1001:
				showToast("网络连接错误");
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	private void execAsyncTask(int userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The request sends a fixed sign value and the user id as a string; for example, id 42 is
		// sent as "42".
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		// The task receives the progress dialog; it is dismissed either in setText or in the 1001
		// branch of mHandler.
		mAsyncTask = new callWebAsync(this, mHandler, 1,mProgressDialog);
		mAsyncTask.execute("http://service.example:2015/users.asmx", "userDetail",
				list);
	}

	private void setText(UserforJson item) {
		mCommpnay.setText(item.getCompanyName());
		mUserName.setText(item.getUserNickname());
		mMobile.setText(item.getUserMobile());
		mChanPinKuNum.setText(item.getP_count() + "");
		mNewsNum.setText(item.getN_count() + "");
		mClubNum.setText(item.getC_count() + "");
		mActiveNum.setText(item.getE_count() + "");
		mBrotherNum.setText(item.getU_count() + "");
		mTieZiNum.setText(item.getT_count() + "");
		// The entity has no order count field, so this counter always shows 0.
		mShouDanNum.setText("0");
		// With an address, the job line is the formatted city, a slash and the position, for
		// example "<city>/<position>"; without an address, it shows only the position.
		if (!TextUtils.isEmpty(item.getCompanyAddress())) {
			mUserJob.setText(BaseUtils.cityFromat(item.getCompanyAddress())
					+ "/" + item.getUserPosition());
		} else {
			mUserJob.setText(item.getUserPosition());
		}
		// The phone can arrive as the literal text "null". That case is treated like empty and
		// replaced by the placeholder text.
		if (!TextUtils.isEmpty(item.getUserPhone())
				&& !"null".equals(item.getUserPhone())) {
			mPhone.setText(item.getUserPhone());
		} else {
			mPhone.setText("暂无");
		}
		// Only an exact match of the female marker selects the women icon; any other value, null
		// included, shows the men icon.
		if ("女".equals(item.getUserSex())) {
			mUserSex.setImageResource(R.drawable.women_ico);
		} else {
			mUserSex.setImageResource(R.drawable.men_ico);
		}
		userImg = item.getUserImage();
		ImageLoderUtils.displayImage(item.getUserImage(), mUserImg);
		// The isShowing guard lets setText serve both the cache path and the network path without
		// dismissing a dialog that isn't showing.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_tiezi:
			startActivity(new Intent(this, MyPostMainActivity.class).putExtra(
					"flag", "myClub"));
			break;
		case R.id.my_active:
			openActivity(MyCreateActiveNewActivity.class);
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// Opens the editor with the current entity under request code 1057, the code that
			// onActivityResult checks.
			Intent i = new Intent(this, BrotherUserEditActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("user", mEntity);
			i.putExtras(b);
			startActivityForResult(i, 1057);
			break;
		case R.id.my_img:
			Bundle bundle = new Bundle();
			bundle.putInt("position", 0);
			// The viewer starts at position 0 of a single-image array, with islong set to true.
			bundle.putStringArray("images", new String[] { userImg });
			bundle.putBoolean("islong", true);
			Intent intent = new Intent(mContext, ShowBigPictrue.class);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.my_brothre:
			openActivity(ContactListActivity.class);
			break;

		case R.id.my_news:
			openActivity(HisNewsActivity.class);
			break;
		case R.id.my_chanpinku:
			// The product row only shows a notice and opens nothing.
			ToastUtils.showToast(mContext, "开发中，期待更新噢");
			break;
		case R.id.my_club:
			openActivity(MyClubNewActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This fetch goes through mHandler, which overwrites the cached entry with the edited
		// profile.
		if (requestCode == 1057 && resultCode == RESULT_OK) {
			execAsyncTask(BaseUtils.getLoginUserId());
		}
	}

}
