/*
 * Shows a read-only profile of another user fetched from a web service. onCreate binds and
 * disables the profile layout's fields, then, if the intent carries extras, sends the "userId"
 * extra to the "userFriendDetail" call through callWebAsync. The reply reaches handler with what
 * code 1 and is parsed into a UserforJson kept in mEntity. setText then copies its fields into the
 * views, using 暂无 for empty values. Once mEntity is set, tapping the avatar opens the image in
 * ShowBigPictrue.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.UserforJson;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 查看好友信息
 */
public class BrotherinfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mHeadLeft, mHeadRight, mHeadTitle, brother_user_sex, brother_user_company, brother_user_position,
	        brother_user_address, brother_user_birthday;
	private EditText brother_user_name, brother_zhenshi_name, brother_user_idCard, brother_user_email;
	private CircleImageview brother_user_img;
	private int hisUserId;
	private UserforJson mEntity;// 好友信息实体类
	private CustomHttpUtils mHttpUtils;// 网络工具类
	private callWebAsync mAsyncTask;// 异步任务
	private MyProgressDialog mProgressDialog;// 自定义等待dialog

	/**
	 * Code 1 carries the reply text in msg.obj, and code 1001 signals a network error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 好友详细信息接口
				// If parsing yields null, mEntity stays null and the avatar tap does nothing.
				mEntity = mHttpUtils.jsonToObject(msg.obj.toString(), UserforJson.class);
				if (mEntity != null) {
					setText(mEntity);// 显示好友详细信息
				}
				break;
			case 1001:// 网络连接错误
				showToast("网络连接错误");
				// The check skips the dismiss when the dialog is absent or not showing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	private void setText(UserforJson mEntity) {
		ImageLoderUtils.displayImage(mEntity.getUserImage(), brother_user_img);
		// Only the nickname is shown for this user, so the real-name field is hidden.
		brother_zhenshi_name.setVisibility(View.GONE);
		brother_user_name.setText(mEntity.getUserNickname());
		if (TextUtils.isEmpty(mEntity.getUserSex())) {
			brother_user_sex.setText("暂无");
		} else {
			brother_user_sex.setText(mEntity.getUserSex());
		}
		if (TextUtils.isEmpty(mEntity.getCompanyName())) {
			brother_user_company.setText("暂无");
		} else {
			brother_user_company.setText(mEntity.getCompanyName());
		}
		if (TextUtils.isEmpty(mEntity.getUserPosition())) {
			brother_user_position.setText("暂无");
		} else {
			brother_user_position.setText(mEntity.getUserPosition());
		}
		if (TextUtils.isEmpty(mEntity.getCompanyAddress())) {
			brother_user_address.setText("暂无");
		} else {
			brother_user_address.setText(mEntity.getCompanyAddress());
		}
		// The idCard field is relabelled 公司类型 in init, so it carries the company type here.
		if (TextUtils.isEmpty(mEntity.getCompanyType())) {
			brother_user_idCard.setText("暂无");
		} else {
			brother_user_idCard.setText(mEntity.getCompanyType());
		}
		if (!TextUtils.isEmpty(mEntity.getUserBirthday())) {
			// Takes the text from index 5 up to the first "T" and turns dashes into 月. For
			// "1990-03-15T00:00:00" this gives "03-15", then "03月15", and the append below makes
			// "03月15日".
			brother_user_birthday.setText(mEntity.getUserBirthday().substring(5, mEntity.getUserBirthday().indexOf("T"))
			        .replace("-", "月"));
			brother_user_birthday.append("日");
		} else {
			brother_user_birthday.setText("暂无");
		}
		if (!TextUtils.isEmpty(mEntity.getUserEmail())) {
			brother_user_email.setText(mEntity.getUserEmail());
		} else {
			brother_user_email.setText("暂无");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brother_user_edit);
		init();
		mHttpUtils = CustomHttpUtils.getInstance();
		// Without extras no request is sent and the fields keep their layout defaults.
		if (getIntent().getExtras() != null) {
			hisUserId = getIntent().getExtras().getInt("userId");// 获取好友ID
			// getInt returns 0 when the extras lack "userId", and that 0 is still sent.
			getBrotherinfo(hisUserId + "");// 获取好友详细信息
		}
	}

	private void init() {
		mProgressDialog = new MyProgressDialog(this);
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("基本资料");
		// The arrow and mark icons are hidden because no field on this screen can be edited.
		findViewById(R.id.intoImg).setVisibility(View.INVISIBLE);
		findViewById(R.id.intoImg1).setVisibility(View.INVISIBLE);
		findViewById(R.id.intoImg2).setVisibility(View.INVISIBLE);
		findViewById(R.id.intoImg3).setVisibility(View.INVISIBLE);
		findViewById(R.id.intoImg4).setVisibility(View.INVISIBLE);
		findViewById(R.id.intoImg5).setVisibility(View.INVISIBLE);
		findViewById(R.id.sexXing).setVisibility(View.INVISIBLE);
		findViewById(R.id.XingHao).setVisibility(View.INVISIBLE);
		findViewById(R.id.PosXing).setVisibility(View.INVISIBLE);
		TextView id_card = (TextView) findViewById(R.id.id_card);
		brother_user_img = (CircleImageview) findViewById(R.id.brother_user_img);
		brother_zhenshi_name = (EditText) findViewById(R.id.brother_zhenshi_name);
		findViewById(R.id.username_RelativeLayout).setVisibility(View.GONE);
		brother_user_name = (EditText) findViewById(R.id.brother_user_name);
		brother_user_sex = (TextView) findViewById(R.id.brother_user_sex);
		brother_user_company = (TextView) findViewById(R.id.brother_user_company);
		brother_user_position = (TextView) findViewById(R.id.brother_user_position);
		brother_user_address = (TextView) findViewById(R.id.brother_user_address);
		brother_user_idCard = (EditText) findViewById(R.id.brother_user_idCard);
		brother_user_birthday = (TextView) findViewById(R.id.brother_user_birthday);
		brother_user_email = (EditText) findViewById(R.id.brother_user_email);
		// Reuses the ID-card row label for the company type that setText writes into
		// brother_user_idCard.
		id_card.setText("公司类型");
		brother_zhenshi_name.setEnabled(false);
		brother_user_name.setEnabled(false);
		brother_user_idCard.setEnabled(false);
		brother_user_email.setEnabled(false);
		brother_user_img.setOnClickListener(this);
	}

	/**
	 * 获取好友详细信息
	 */
	private void getBrotherinfo(String userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		list.add(new BasicNameValuePair("userId", userId));
		// The 1 here is the what code that handler reads as the friend-detail reply.
		mAsyncTask = new callWebAsync(this, handler, 1);
		mAsyncTask.execute("http://service.example:2015/users.asmx", "userFriendDetail", list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.brother_user_img:
			// 好友信息尚未加载时不打开大图
			if (mEntity == null) {
				break;
			}
			Bundle bundle = new Bundle();
			// ShowBigPictrue receives a one-image array, so the starting position is 0.
			bundle.putInt("position", 0);
			bundle.putStringArray("images", new String[] { mEntity.getUserImage() });
			bundle.putBoolean("islong", true);
			openActivity(ShowBigPictrue.class, bundle);
			break;
		default:
			break;
		}
	}
}
