/*
 * Lets a user reset a password by account name or mobile number: the code link asks the server to
 * send a verification code and starts a 180-second countdown that blocks repeat requests, and the
 * confirm button checks the three fields before sending the code and new password. Both requests
 * go through callWebAsync with mhandler and a request code, 6001 for the code and 6600 for the
 * change, and mhandler parses the JSON reply by that code. sendFlag, count and the code link's
 * label are shared by onClick, MyCount and mhandler. A successful change clears the stored login
 * state and opens LoginActivity.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.ClearEditText;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView backBtn, titleTv, get_code_now;
	private ClearEditText verification_code, nameOrMobile_edittext;
	private EditText new_password;
	private ImageView watch_password_button; // 查看密码按钮
	/**
	 * Starts true because init masks the password field; each tap on the eye button flips this
	 * flag and the transformation together so they stay in step.
	 */
	private boolean isHidden = true; // 密码是否隐藏
	private Button Update_Acknowledge;
	private MyCount count;
	/**
	 * True while a code countdown runs; set on every tick and cleared by onFinish or a failed 6001
	 * reply, so it decides whether a new code request is allowed.
	 */
	private boolean sendFlag = false; 
	private SharedPreferences sp;
	/**
	 * Kept from sp so that a successful change can write the logged-out state.
	 */
	private SharedPreferences.Editor editor;
	private MyProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
	}

	private void init() {
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		backBtn.setBackgroundResource(R.drawable.return_left);
		dialog = new MyProgressDialog(this);
		nameOrMobile_edittext = (ClearEditText) findViewById(R.id.nameOrMobile_edittext);
		verification_code = (ClearEditText) findViewById(R.id.verification_code);
		new_password = (EditText) findViewById(R.id.new_password);
		Update_Acknowledge = (Button) findViewById(R.id.Update_Acknowledge);
		get_code_now = (TextView) findViewById(R.id.get_code_now);
		get_code_now.setTextColor(0xffDE6838);
		watch_password_button = (ImageView) findViewById(R.id.watch_password_button);
		new_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		titleTv.setText("修改密码");
		sp = getSharedPreferences("LoginInfor", MODE_PRIVATE);
		editor = sp.edit();
		backBtn.setOnClickListener(this);
		Update_Acknowledge.setOnClickListener(this);
		get_code_now.setOnClickListener(this);
		watch_password_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left: /* 退后按钮事件响应 */
				finish();
				break;
			case R.id.get_code_now:
	
				// A countdown is still running, so no second request is sent; the user only gets a
				// notice.
				if (sendFlag == true) {
					showShortToast("短信验证码正在发送到您的手机上");
				} else {
					String username1 = nameOrMobile_edittext.getText().toString();
					if (username1 == null || username1.equals("") ) {
						showShortToast("请输入手机号码或者用户名");
					} else {
						if (NetUtlis.isNetOpen(RetrievePasswordActivity.this)) {
							userGetCode(nameOrMobile_edittext.getText().toString().trim());
							// 180000 ms counted in 1000 ms steps, so the label runs from about
							// 179s down to 0 before onFinish re-enables requests.
							count = new MyCount(180000, 1000); // 在这里进行了倒计时的时间的设置
							count.start();
							get_code_now.setTextColor(0xff999999);
						} else {
							showShortToast("网络错误");
						}
					}			
				}
				break;
			case R.id.watch_password_button:
	
				if (isHidden) {
					new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isHidden = false;
				} else {
					new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isHidden = true;
				}	
				break;
			case R.id.Update_Acknowledge:

				String username = nameOrMobile_edittext.getText().toString();
				// Checks run in order and only the first failing one is reported. The length rule
				// uses the untrimmed text, so "12345" is rejected while "123456" passes.
				if (username == null || username.equals("")) {
					showShortToast("请输入正确的格式手机号码");
				} else if (TextUtils.isEmpty(verification_code.getText().toString())) {
					showShortToast("请填写验证码");
				} else if (TextUtils.isEmpty(new_password.getText().toString())) {
					showShortToast("请填写新密码");
				} else if (new_password.getText().toString().length() < 6) {
					showShortToast("新密码的长度不能小于6位数");
				} else {
					userEditPwd(nameOrMobile_edittext.getText().toString().trim(),
							verification_code.getText().toString().trim(),
							new_password.getText().toString().trim());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Drives the code link's label and keeps sendFlag true until the time runs out.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code_now.setText("从新获取");
			get_code_now.setTextColor(0xffDE6838);
			sendFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 179500 ms shows as 179s.
			get_code_now.setText("剩余" + millisUntilFinished / 1000 + "s");
			sendFlag = true;
		}
	}

	/**
	 * 
	 * @param nameOrMobile
	 *            用户名或手机号码
	 */
	public void userGetCode(String nameOrMobile) {
		// Request code 6001 picks the matching case in mhandler; no progress dialog is passed for
		// this request.
		callWebAsync mAsync = new callWebAsync(getApplicationContext(),
				mhandler, 6001);
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		mList.add(new BasicNameValuePair("nameOrMobile", nameOrMobile)); // 用户名或手机号码
		mAsync.execute("http://api.service.example:2015/users.asmx","userGetCode", mList);
	}
	/**
	 * 
	 * @param nameOrMobile 用户名或手机号码
	 * @param strCode 验证码
	 * @param userPwd 新的密码
	 */
	public void userEditPwd(String nameOrMobile, String strCode, String userPwd) {
		// Request code 6600 routes the reply to the password-change case; dialog is handed over
		// here, and every 6600 branch in mhandler dismisses it.
		callWebAsync mAsync = new callWebAsync(getApplicationContext(),
				mhandler, 6600, dialog);
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		mList.add(new BasicNameValuePair("nameOrMobile", nameOrMobile)); // 用户名或手机号码
		mList.add(new BasicNameValuePair("strCode", strCode)); // 验证码
		mList.add(new BasicNameValuePair("userPwd", userPwd)); // 新的密码
		mAsync.execute("http://api.service.example:2015/users.asmx", "userEditPwd",mList);
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsObj = null;
			try {
				// msg.what is the request code passed to callWebAsync, or 1001 for a network
				// error; msg.obj holds the reply text.
				switch (msg.what) {
					case 1001: // 网络错误

						showToast("网络错误！");
						break;
					case 6001:
						jsObj = new JSONObject(msg.obj.toString());
						String obj_method = jsObj.getString("method");
						// The reply's "method" field carries either SUCCESS or a message. Unknown
						// accounts and other failures cancel the countdown and reset the label and
						// sendFlag so the user can ask again right away; the already-sent message
						// leaves the countdown running.
						if (obj_method.equals("SUCCESS")) {
							showToast("短信验证码发送成功,请留意您的消息");
						} else if (obj_method.equals("您输入的账号不存在")) {
							showToast("您输入的账号不存在");
							count.cancel();
							get_code_now.setText("从新获取");
							get_code_now.setTextColor(0xffDE6838);	
							sendFlag = false;
						} else if (obj_method.equals("验证码已发送，无需重复发送，请耐心等待")) {
							showToast("验证码已发送，无需重复发送，请耐心等待");
						} else {
							showToast("短信验证码发送失败");
							count.cancel();
							get_code_now.setText("从新获取");
							get_code_now.setTextColor(0xffDE6838);	
							sendFlag = false;
						}
						break;
					case 6600:
						// The change reply may be a JSON array, whose first element holds
						// "method", or a single object holding an error message; the first
						// character chooses the parser, and text starting with neither is ignored.
						if (msg.obj.toString().startsWith("[")) {
							JSONArray submit = new JSONArray(msg.obj.toString());
							JSONObject submit_obj = submit.getJSONObject(0);
							String method = submit_obj.getString("method");
							if (method.equals("SUCCESS")) {
								showToast("恭喜您，修改成功！");
								// Marks the user as logged out and resets the stored id before
								// returning to the login screen, so the new password has to be
								// entered there.
								editor.putBoolean("hasLogin", false);
								editor.putString("userId", "0");
								editor.commit();
								dialog.dismiss();
								startActivity(new Intent(RetrievePasswordActivity.this, LoginActivity.class));
								finish();
							}else {
								showToast("抱歉，修改失败！");
								dialog.dismiss();
							}
						}else if(msg.obj.toString().startsWith("{")){
							JSONObject jsObj_s = new JSONObject(msg.obj.toString());
							String edit_method = jsObj_s.getString("method");
							if (edit_method.equals("验证码不正确，请重新输入")) {
								showToast("验证码不正确，请重新输入");	
								dialog.dismiss();
							} else if (edit_method.equals("验证码已过期，请重新获取验证码")) {
								showToast("请检查你的账号是否输入正确！");
								dialog.dismiss();
							} else {
								showToast("抱歉，修改失败！");
								dialog.dismiss();
							}
						}
						break;
					default:
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
