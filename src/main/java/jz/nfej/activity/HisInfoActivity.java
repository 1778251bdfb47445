/*
 * Shows another user's profile, which is fetched by the user id passed in the launching intent.
 * onCreate binds the views and creates the HTTP helper and progress dialog, then starts a
 * "userDetail" request whose reply comes back to mHandler with what 1. The handler parses the
 * reply into mEntity, and setText fills the screen and records mobile, isFriend and userImg.
 * onClick reads that shared state, along with hisUserId, to decide which screen to open, whether a
 * call is allowed and whether to send a friend request, which replies with what 3.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.UserforJson;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HisInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mHeadLeft, mHeadRight, mHeadTitle, mUserName, mUserJob,
			mPhone, mCommpnay, mBrotherNum, mShouDanNum, mTieZiNum,
			mChanPinKuNum, mNewsNum, mClubNum, mActiveNum, mAddBrother,mMobile,mSendMessage;
	private ImageView mUserSex;
	private RelativeLayout mRlNews, mRlChanPin, mRlHuoDong, mRlClub,
			mCallPhone, mCompanyDesc;
	private LinearLayout mBrother, mShouDan, mTieZi;
	private CircleImageview mUserImg;
	private Context mContext;
	/**
	 * Stays null until the first reply with what 1 parses, so click handlers that read it must
	 * check for null first.
	 */
	private UserforJson mEntity;
	/**
	 * Stays 0 when the intent carries no extras, because initData then never assigns it.
	 */
	private int hisUserId;
	private callWebAsync mAsyncTask;
	private CustomHttpUtils mHttpUtils;
	private MyProgressDialog mProgressDialog;
	private String userImg;
	/**
	 * Set only by setText from the server's isfriends flag; the call row dials only while this is
	 * true.
	 */
	private boolean isFriend;
	private String mobile;

	/**
	 * Dispatches on msg.what: 1 is the userDetail reply passed to callWebAsync, 3 is the
	 * add-friend reply given to FreerideAnys, and 1001 shows a network error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("msg.obj =" + msg.obj.toString());
				mEntity = mHttpUtils.jsonToObject(msg.obj.toString(),
						UserforJson.class);
				if (mEntity != null) {
					setText(mEntity);
				}

				break;
			case 3:
				LogUtils.d("msg.obj =" + msg.obj.toString());
				// Toasts the status text parsed from the reply unless it equals the "异常" marker,
				// so nothing is shown in that case; the dialog is dismissed either way.
				if (!mHttpUtils.getNetStat(msg.obj.toString()).equals("异常")) {
					Toast.makeText(mContext,
							mHttpUtils.getNetStat(msg.obj.toString()),
							Toast.LENGTH_SHORT).show();
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1001:
				showToast("网络连接错误");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		};
	};

	/**
	 * Fills every profile view from one parsed reply and dismisses the loading dialog at the end,
	 * so the dialog closes only once the data has been drawn.
	 */
	private void setText(UserforJson item) {
		mCommpnay.setText(item.getCompanyName());
		mUserName.setText(item.getUserNickname());
		mobile = item.getUserMobile();
		// An isfriends value of exactly 1 counts as a friend; any other value takes the non-friend
		// branch.
		if (item.getIsfriends() == 1) {
			mAddBrother.setText("更多资料");
			if(!TextUtils.isEmpty(mobile)){
				mMobile.setText(mobile);
			}else{
				mMobile.setText("");
			}
			isFriend = true;
		}else{
			// onClick later reads this label to choose between sending a friend request and
			// opening BrotherinfoActivity, so the two label strings must match the ones it
			// compares against.
			mAddBrother.setText("加好友");
			isFriend = false;
			// non-friends only see a masked mobile number
			if(!TextUtils.isEmpty(mobile) && mobile.length()==11){
				mMobile.setText(mobile.substring(0, 3)+"******"+mobile.substring(mobile.length()-3, mobile.length()));
			}
		}
		mChanPinKuNum.setText(item.getP_count() + "");
		mNewsNum.setText(item.getN_count() + "");
		mClubNum.setText(item.getC_count() + "");
		mActiveNum.setText(item.getE_count() + "");
		// The job line is the formatted company address, then "/", then the position; an empty
		// position falls back to a fixed title.
		if (!TextUtils.isEmpty(item.getUserPosition())) {
			mUserJob.setText(BaseUtils.cityFromat(item.getCompanyAddress())
					+ "/" + item.getUserPosition());
		} else {
			mUserJob.setText(BaseUtils.cityFromat(item.getCompanyAddress())
					+ "/ 职员");
		}
		// The phone value is also checked against the literal text "null", so that string gets the
		// placeholder just as an empty value does.
		if (!TextUtils.isEmpty(item.getUserPhone())
				&& !item.getUserPhone().equals("null")) {
			mPhone.setText(item.getUserPhone());
		} else {
			mPhone.setText("暂无");
		}
		// Only an exact "女" selects the women icon; any other value, including null, gets the men
		// icon.
		if ("女".equals(item.getUserSex())) {
			mUserSex.setImageResource(R.drawable.women_ico);
		} else {
			mUserSex.setImageResource(R.drawable.men_ico);
		}
		// Saved so the avatar click can pass it to ShowBigPictrue as a one-element image array.
		userImg = item.getUserImage();
		ImageLoderUtils.displayImage(item.getUserImage(), mUserImg);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.his_info_activity);
		mContext = this;
		// Views must be found before setOnClickListener runs, and initUtils must run before
		// initData, because the request uses mProgressDialog and the reply handler uses
		// mHttpUtils.
		initTitle();
		initView();
		initUtils();
		setOnClickListener();
		initData(getIntent());
	}

	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("更多");
		mHeadTitle.setText("详细资料");
	}

	private void initUtils() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
	}

	private void initView() {
		mRlNews = (RelativeLayout) findViewById(R.id.his_news);
		mRlChanPin = (RelativeLayout) findViewById(R.id.his_chanpinku);
		mRlHuoDong = (RelativeLayout) findViewById(R.id.his_active);
		mRlClub = (RelativeLayout) findViewById(R.id.his_club);

		mUserImg = (CircleImageview) findViewById(R.id.his_img);
		mUserSex = (ImageView) findViewById(R.id.his_sex);

		mUserName = (TextView) findViewById(R.id.his_name);
		mUserJob = (TextView) findViewById(R.id.his_job);
		mPhone = (TextView) findViewById(R.id.his_phone);
		mMobile = (TextView) findViewById(R.id.his_mobile);
		mCommpnay = (TextView) findViewById(R.id.his_commpany_name);

		mBrother = (LinearLayout) findViewById(R.id.his_brothre);
		mShouDan = (LinearLayout) findViewById(R.id.his_shoudan);
		mTieZi = (LinearLayout) findViewById(R.id.his_tiezi);

		mBrotherNum = (TextView) findViewById(R.id.his_borther_num);
		mShouDanNum = (TextView) findViewById(R.id.his_shoudan_num);
		mTieZiNum = (TextView) findViewById(R.id.his_tiezi_num);
		mNewsNum = (TextView) findViewById(R.id.his_news_num);
		mChanPinKuNum = (TextView) findViewById(R.id.his_chanpinku_num);
		mClubNum = (TextView) findViewById(R.id.his_club_num);
		mActiveNum = (TextView) findViewById(R.id.his_active_num);
		mCompanyDesc = (RelativeLayout) findViewById(R.id.his_compnay_desc);
		mCallPhone = (RelativeLayout) findViewById(R.id.his_call_phone);

		mAddBrother = (TextView) findViewById(R.id.add_brother);
		mSendMessage = (TextView) findViewById(R.id.send_message);
	}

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
		mCompanyDesc.setOnClickListener(this);
		mCallPhone.setOnClickListener(this);
		mAddBrother.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
	}

	private void initData(Intent intent) {
		// When there are no extras, no request is made and the screen keeps its layout defaults.
		if (intent.getExtras() != null) {
			hisUserId = intent.getExtras().getInt("userId");
			execAsyncTask(hisUserId);
		}
	}

	private void execAsyncTask(int userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends the viewed user's id together with the logged-in user's id as "friend", so the
		// reply's isfriends flag is relative to the current viewer.
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		list.add(new BasicNameValuePair("friend", BaseUtils.getLoginUserId()
				+ ""));
		// The 1 given here is the msg.what that mHandler later receives for this reply.
		mAsyncTask = new callWebAsync(this, mHandler, 1, mProgressDialog);
		mAsyncTask.execute("http://service.example:2015/users.asmx", "userDetail",
				list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Bundle bd1 = new Bundle();
			bd1.putInt("userId", hisUserId);
			openActivity(BrotherinfoActivity.class, bd1);
			break;
		case R.id.his_img:
			Bundle hisBundle = new Bundle();
			hisBundle.putInt("position", 0);
			hisBundle.putStringArray("images", new String[] { userImg });
			hisBundle.putBoolean("islong", true);
			Intent his = new Intent(mContext, ShowBigPictrue.class);
			his.putExtras(hisBundle);
			startActivity(his);
			break;
		case R.id.his_brothre:
			showShortToast("兄弟");
			break;
		case R.id.his_shoudan:
			showShortToast("收单");
			break;
		case R.id.his_tiezi:
			showShortToast("帖子");
			break;
		case R.id.his_compnay_desc:
			// Does nothing until the profile reply has loaded.
			if (mEntity == null) {
				break;
			}
			Bundle bu = new Bundle();
			bu.putString("comName", mEntity.getCompanyName());
			bu.putString("comDetail", mEntity.getCompanyDesc());
			bu.putString("comAds", mEntity.getCompanyAddress());
			openActivity(CommpanyDetailActivity.class, bu);
			break;
		case R.id.his_call_phone:
			// Dials directly with ACTION_CALL, which Android allows only when the app holds the
			// call-phone permission; non-friends and users without a number get no action.
			if(isFriend && !TextUtils.isEmpty(mobile)){
			Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mobile));
			startActivity(it);		
			}
			break;
		case R.id.his_news:
			Bundle mBundle = new Bundle();
			mBundle.putInt("userId", hisUserId);
			mBundle.putBoolean("isMyNews", false);
			openActivity(HisNewsActivity.class, mBundle);
			break;
		case R.id.his_chanpinku:
			startActivity(new Intent(this, ShopDetailActivity.class).putExtra("userId",hisUserId));
			break;
		case R.id.his_club:
			Bundle bd = new Bundle();
			bd.putInt("userId", hisUserId);
			bd.putString("userName", mUserName.getText().toString());
			openActivity(HisClubActivity.class, bd);
			break;
		case R.id.his_active:
			Bundle activeBundler = new Bundle();
			activeBundler.putInt("userId", hisUserId);
			openActivity(HisActiveActivity.class, activeBundler);
			break;
		case R.id.add_brother:
			// Decides by the button's current label, which setText sets, rather than by isFriend.
			if("加好友".equals(((TextView)v).getText().toString())){
				// 加好友			
				if(BaseUtils.isLogin()){
					// The 3 makes the reply arrive in mHandler's case 3, which toasts the result
					// and closes the dialog.
					FreerideAnys.getInstance().addFriendExecAsyncTask(
							HisInfoActivity.this, mHandler, mProgressDialog, 3,
							BaseUtils.getLoginUserId() + "", hisUserId + "", "1",
							"", "");					
				}else{
					// Users who are not logged in are sent to LoginActivity with request code 273
					// instead of having the friend request sent.
					startActivityForResult(new Intent(HisInfoActivity.this, LoginActivity.class), 273);
				}
			}else{
				Bundle bd2 = new Bundle();
				bd2.putInt("userId", hisUserId);
				openActivity(BrotherinfoActivity.class, bd2);	
			}
			break;
		case R.id.send_message:
			Bundle bundle=new Bundle();
			// If the profile has not loaded yet, ChatActivity opens without a "hisId" extra.
			if(mEntity!=null){
				bundle.putInt("hisId", mEntity.getUserId());
			}
			if(BaseUtils.isLogin()){
				openActivity(ChatActivity.class, bundle);
			}else{
				// Request code 819 marks a login that was started from the send-message button.
				startActivityForResult(new Intent(mContext, LoginActivity.class), 819);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the userDetail request started in execAsyncTask; a friend request started
		// through FreerideAnys is not cancelled here.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("HisInfoActivity  onPause");
	}

}
