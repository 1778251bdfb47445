/*
 * Settings screen that shows the app version, cache size, push toggle and a login or logout
 * button, and routes taps to sub-screens. The push toggle is stored under the key "jpush" in its
 * own preferences file (default true) and drives JPush stop and resume. Logout clears the
 * "LoginInfor" preferences. An Umeng update check runs silently at start to show or hide a
 * new-version marker, while tapping the update row forces a check with a popup. The text-size
 * screen is opened for a result with code 1005, and the index it returns becomes a label. The
 * share row opens a OnekeyShare panel with content chosen per platform.
 */
package jz.nfej.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import jz.nfej.base.BaseActivity;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DataCleanManager;
import jz.nfej.utils.DialogUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout mCacheLay;
	private RelativeLayout mUpdateVersionLay;
	private RelativeLayout mAboutApplay;
	private RelativeLayout mAgreementLay;
	private RelativeLayout mCommentProblemLay;
	private Button exitLoginBtn;
	private RelativeLayout mTextSizeLayout;
	private TextView mBackBtn;
	private TextView mTitleTv;
	private TextView mCacheTv;
	private TextView mTextSize;
	private TextView mCurrentVersion;
	private RelativeLayout mDownloadUrl;
	private ImageView mIsNewsImageView;
	private TextView tv_updateSize;
	private TextView tv_updateDesc;
	private Button Cancel_update;
	private Button update;
	private AlertDialog dialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Button mJpushCheck;
	/**
	 * Boxed value read in onCreate before init, so it is never null when compared and unboxed.
	 */
	private Boolean isjpush;
	private RelativeLayout mAccountSecurityLay;
	private SharedPreferences sh;
	private SharedPreferences.Editor ed;
	private OnekeyShare oks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		sh = getSharedPreferences("jpush", android.content.Context.MODE_PRIVATE);
        ed = sh.edit();
        // Defaults to true, so push counts as on until the user first turns it off.
        isjpush = sh.getBoolean("jpush", true);
		// Order matters: init needs isjpush to pick the toggle drawable, and initData writes to
		// views that init looks up.
		init();
		initListener();
		initData();
	}

	private void init() {
		mBackBtn = (TextView) findViewById(R.id.head_left);
		mTitleTv = (TextView) findViewById(R.id.head_title);
		mCacheLay = (RelativeLayout) findViewById(R.id.setting_clean_cache_lay);
		mCacheTv = (TextView) findViewById(R.id.setting_cache_num);
		mCurrentVersion = (TextView) findViewById(R.id.setting_current_version_tv);
		mCurrentVersion.setText(BaseUtils.getVersion(this));
		mUpdateVersionLay = (RelativeLayout) findViewById(R.id.setting_update_version);
		mAboutApplay = (RelativeLayout) findViewById(R.id.setting_about_app_lay);
		mAgreementLay = (RelativeLayout) findViewById(R.id.setting_agreement_lay);
		mCommentProblemLay = (RelativeLayout) findViewById(R.id.setting_commant_problem);
		mTextSizeLayout = (RelativeLayout) findViewById(R.id.settings_text_size);
		mDownloadUrl = (RelativeLayout) findViewById(R.id.setting_download_url);
		mTextSize = (TextView) findViewById(R.id.setting_textsize_size);
		exitLoginBtn = (Button) findViewById(R.id.settings_exit_login);
		mJpushCheck = (Button) findViewById(R.id.setting_jpush_checkbox);
		mAccountSecurityLay = (RelativeLayout) findViewById(R.id.account_security_layout);
		mIsNewsImageView = (ImageView) findViewById(R.id.setting_is_new_version);
		// ts_thy marks push on and ts_thhy marks it off, matching how the toggle pairs them with
		// resumePush and stopPush.
		if(isjpush==true){
			mJpushCheck.setBackgroundResource(R.drawable.ts_thy);
		}else{
			mJpushCheck.setBackgroundResource(R.drawable.ts_thhy);
		}
	}

	private void initListener() {
		mUpdateVersionLay.setOnClickListener(this);
		mCacheLay.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mAboutApplay.setOnClickListener(this);
		mAgreementLay.setOnClickListener(this);
		mCommentProblemLay.setOnClickListener(this);
		exitLoginBtn.setOnClickListener(this);
		mTextSizeLayout.setOnClickListener(this);
		mAccountSecurityLay.setOnClickListener(this);
		mDownloadUrl.setOnClickListener(this);

		// With auto popup off, the startup check only updates the marker and the row's
		// clickability. Statuses other than 0–3 are ignored.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					mIsNewsImageView.setVisibility(View.VISIBLE);
					// The update row is clickable only when an update exists; status 1 turns it
					// off again even though a click listener is set.
					mUpdateVersionLay.setClickable(true);
					break;
				case 1: // has no update
					mIsNewsImageView.setVisibility(View.GONE);
					mUpdateVersionLay.setClickable(false);
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		// Runs after the listener is registered, so the result reaches it.
		UmengUpdateAgent.update(this);
		mJpushCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Each tap flips the state, swaps the drawable, calls JPush and commits
				// synchronously, so the next onCreate reads the new value.
				if(isjpush==true){
					mJpushCheck.setBackgroundResource(R.drawable.ts_thhy);
					JPushInterface.stopPush(getApplicationContext());
					isjpush=false;
					ed.putBoolean("jpush", isjpush);    //用putBoolean存储Boolean值
					ed.commit();
				}else{
					JPushInterface.resumePush(getApplicationContext());
					mJpushCheck.setBackgroundResource(R.drawable.ts_thy);
					isjpush=true;
					ed.putBoolean("jpush", isjpush);  
					ed.commit();
				}
				
				
			}
		});
	}

	private void initData() {
		mBackBtn.setBackgroundResource(R.drawable.return_left);
		mTitleTv.setText("设置");
		// If getTotalCacheSize throws, the label falls back to an "unknown" text.
		try {
			mCacheTv.setText(DataCleanManager
					.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
			mCacheTv.setText("未知");
		}
		// The same button serves as login when logged out. onClick tells the two cases apart by
		// its text.
		if(!BaseUtils.isLogin()){
			exitLoginBtn.setText("点击登陆");
		}
		// sp and editor are used only by the logout branch, and are ready before any click can
		// happen.
		sp = getSharedPreferences("LoginInfor", Context.MODE_PRIVATE);
    	editor = sp.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left: {
			finish();
			break;
		}

		case R.id.account_security_layout: {
			if(!BaseUtils.isLogin()){
				openActivity(LoginActivity.class);
			}else{
				openActivity(AccountSecurityActivity.class);
			}
			break;
		}
		case R.id.settings_text_size: {
			// 1005 must match the case in onActivityResult. No extras are passed to the text-size
			// screen.
			openActivityForResult(SettingTextSizeActivity.class, null, 1005);
			break;
		}
		case R.id.setting_clean_cache_lay: {
			// The size is re-read after sleepThread(50). If that throws, the label keeps its old
			// value.
			DataCleanManager.clearAllCache(getApplicationContext()); // 清除缓存
			try {
				sleepThread(50);
				mCacheTv.setText(DataCleanManager
						.getTotalCacheSize(getApplicationContext())); // 刷新手机缓存
				mCache = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.setting_update_version: {
			// A manual check turns the popup on so the user sees Umeng's dialog, unlike the silent
			// startup check.
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.forceUpdate(this);
			break;
		}
		case R.id.setting_download_url: {
			showShare();
			break;
		}
		case R.id.setting_about_app_lay:{
			// One protocol activity serves both rows; the "type" extra picks the page (2 here, 3
			// for the agreement).
			Intent intent = new Intent(mContext, ShunLuCheUserProtocol.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
		case R.id.setting_agreement_lay: {
			Intent intent = new Intent(mContext, ShunLuCheUserProtocol.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		}
		case R.id.setting_commant_problem: {
			openActivity(CommantProblemActivity.class);
			break;
		}
		case R.id.settings_exit_login: {
			// Only the exact text "退出登录" logs out. Any other text, including the login label set
			// in initData, opens the login screen.
			if(exitLoginBtn.getText().toString().equals("退出登录")){
				// Logout resets hasLogin and sets userId to "0", deletes the stored
				// BrotherHousEntity and VipClubEntity rows, then returns to MainActivity.
				this.editor.putBoolean("hasLogin", false);
				this.editor.putString("userId", "0");
				this.editor.commit();
				DBUtils.getInstance().deleteAll(BrotherHousEntity.class);
				DBUtils.getInstance().deleteAll(VipClubEntity.class);
				openActivity(MainActivity.class);
				finish();
			}else{
				
				openActivity(LoginActivity.class);
				finish();
				
				
			}
			break;
		}
		default:
			break;
		}
	}

	private void showShare() {

		// The SDK is initialised and a fresh OnekeyShare replaces oks each time the panel opens.
		ShareSDK.initSDK(this);

		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.getCallback();
		oks.setTitle("微时代过时了，大时代来临了！");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=jz.nfej.activity");
		oks.setText("【京兆特别贡献APP】2016全新6+1多功能聊天聚会顺路车服务购物中国亿万家庭大管家手机APP");
		oks.setImageUrl("http://www.app.example/images/ic_launcher.png");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=jz.nfej.activity");
		oks.setSite("南方e家");
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=jz.nfej.activity");

		oks.setInstallUrl("http://a.app.qq.com/o/simple.jsp?pkgname=jz.nfej.activity");

		Bitmap mCustomBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.custom_share_ico);
		// Adds a custom panel entry whose click runs MyShareClickListener type 1, the download
		// dialog.
		oks.setCustomerLogo(mCustomBitmap, mCustomBitmap, "二维码下载",
				new MyShareClickListener(1));
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Overrides are chosen by platform name: ShortMessage gets short text and an empty
				// image URL, SinaWeibo gets long text, and Wechat gets its own title and text.
				// Other platforms keep the defaults set above.
				LogUtils.d("平台名称"+platform.getName());
				if ("ShortMessage".equals(platform.getName())) {
					paramsToShare.setTitle("标题");
					paramsToShare.setText(getResources().getString(
							R.string.share_message_content));
					paramsToShare.setImageUrl("");
				}

				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(getResources().getString(
							R.string.share_message_content_long));
				}
				
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setTitle("微时代过时了，大时代来临了！【京兆特别贡献APP】");
					paramsToShare.setText("2016全新6+1多功能聊天聚会顺路车服务购物中国亿万家庭大管家手机APP");
				}

			}

		});
		oks.show(this);

	}

	// 分享的监听器
	class MyShareClickListener implements View.OnClickListener {
		private int type = -1;

		public MyShareClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case 1: {
				Dialog dialog = DialogUtil.showAlert(
						mContext,
						null,
						LayoutInflater.from(mContext).inflate(
								R.layout.dialog_download_url, null),
						null,
						null,
						null,
						null);
				
				dialog.show();
				break;
			}
			case 2: {
				// "smsto:" with no number leaves the recipient for the user to choose.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra(
						"sms_body",
						"南方e家APP "
								+ "全家人一起使用的APP，下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=jz.nfej.activity");
				startActivity(intent);
				break;
			}
			}
		}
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; backing out of the text-size screen leaves the label as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1005: {
				LogUtils.d("设置字体回调");
				if(data!=null){
					// A missing extra defaults to 1, giving "中". The values 0–3 follow the row
					// order of SettingTextSizeActivity, and others leave the label unchanged.
					int textSizeFlag = data.getIntExtra("textsize", 1);
					switch (textSizeFlag) {
					case 0: {
						mTextSize.setText("小");
						break;
					}

					case 1: {
						mTextSize.setText("中");
						break;
					}
					case 2: {
						mTextSize.setText("大");
						break;
					}
					case 3: {
						mTextSize.setText("超大");
						break;
					}

					default:
						break;
					}
				}
				

				break;
			}
			}

		}
	}
}
