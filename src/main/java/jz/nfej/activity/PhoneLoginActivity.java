/*
 * Logs a user in with a phone number and an SMS code. Tapping the get-code view sends the number
 * to the users web service, and a successful reply starts a three-minute countdown that keeps
 * sendFlag set. The confirm button requires sendFlag before it sends the number and code for
 * login. Both requests go through callWebAsync with ids that mHandler handles: 1004 for the code
 * and 1003 for login. mHandler also takes 0x123 with SMS text from the observer and fills in the
 * code. A successful login saves the user to the "LoginInfor" preferences, broadcasts
 * "jz.nfej.all" and closes with result 1122.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.TestUser;
import jz.nfej.service.SmsContent;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView headLeft, headRight, headTitle,getCodeTv;
	private EditText phoneNumEt, codeNumEt;
	private ImageView mClearBtn;
	private Button sureBtn;
	private MyProgressDialog mDialog;
	/**
	 * Set on each countdown tick and cleared when the countdown ends. It gates the confirm button
	 * and blocks requesting another code.
	 */
	private boolean sendFlag = false;
	private SharedPreferences sp = null;
	private SmsContent content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validata_phone);

		init();
		initListener();
		content = new SmsContent(PhoneLoginActivity.this,
				mHandler);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	@Override
	protected void onDestroy() {
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}

	private void init() {
		headLeft = (TextView) findViewById(R.id.head_left);
		headRight = (TextView) findViewById(R.id.head_right);
		headTitle = (TextView) findViewById(R.id.head_title);
		headLeft.setBackgroundResource(R.drawable.return_left);
		headTitle.setText("手机登陆");
		
		getCodeTv=(TextView) findViewById(R.id.validate_get_now);
		mClearBtn=(ImageView) findViewById(R.id.validate_delete_btn);
		phoneNumEt=(EditText) findViewById(R.id.validate_phone_et);
		codeNumEt=(EditText) findViewById(R.id.validate_code_et);
		sureBtn=(Button) findViewById(R.id.validate_sure_btn);
		mDialog = new MyProgressDialog(this);
		
		phoneNumEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// This callback only warns; the actual trimming happens in afterTextChanged.
				if (s.toString().length() > 11) {
					showLongToast("手机号码长度超出范围，请检查...");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Past 11 characters, the character just before the cursor (the one just typed) is
				// removed and the text is set back, keeping the field at 11 characters.
				if (phoneNumEt.getText().toString().length() > 11) {
					s.delete(phoneNumEt.getSelectionStart() - 1,
							phoneNumEt.getSelectionEnd());
					phoneNumEt.setText(s);
				}
			}
		});
	}

	private void initListener() {
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			openActivity(LoginActivity.class);
			finish();
			break;
		case R.id.validate_delete_btn:
			phoneNumEt.setText("");
			break;
		case R.id.validate_get_now:
			// A code is requested only when no countdown is running and the number has exactly 11
			// characters.
			if(!sendFlag){
				if(phoneNumEt.getText().toString().length()==11){
					getMessageCode(phoneNumEt.getText().toString());
				}else{
					showShortToast("请输入正确的数据格式手机号码");
				}
			}else{
				showShortToast("请先获取短信验证码，如过期请从新获取！");
			}
			break;
		case R.id.validate_sure_btn:
			if(sendFlag){
				String phoneStr=phoneNumEt.getText().toString().trim();
				String codeStr=codeNumEt.getText().toString().trim();
				if(!phoneStr.equals("")&&!codeStr.equals("")){
					registerByPhone(phoneStr, codeStr);
				 	// The button stays grey and unclickable while the login request runs; the
				 	// failure paths of resolveJsonLogin and resolveJsonCode turn it orange and
				 	// clickable again.
				 	sureBtn.setBackgroundColor(getResources().getColor(R.color.grey_color3));
					sureBtn.setClickable(false);
				}else{
					showLongToast("请输入完整的信息");
				}
			}else{
				showLongToast("请点击立即获取按钮获取短信验证码");
			}
			break;
		}
	}
	
	public void getMessageCode(String phone){
	 	callWebAsync mAsync = new callWebAsync(this, mHandler,1004,mDialog);
		List<NameValuePair>  mParamList = new ArrayList<NameValuePair>();
		// The web method userGetCode receives a sign value and the number as nameOrMobile, and its
		// reply comes back to mHandler as 1004.
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("nameOrMobile", phone));
		mAsync.execute("http://service.example:2015/users.asmx", "userGetCode",mParamList);
	}
	
	public void registerByPhone(String phone,String code){
	 	// The reply to the userCodeLogin call, which takes mobile and strCode, reaches mHandler as
	 	// 1003.
	 	callWebAsync mAsync = new callWebAsync(this, mHandler,1003,mDialog);
		List<NameValuePair>  mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("mobile", phone));
		mParamList.add(new BasicNameValuePair("strCode", code));
		mAsync.execute("http://service.example:2015/users.asmx", "userCodeLogin",mParamList);
	}
	
	public void resolveJsonLogin(String result){
		// The reply is parsed as a JSON array of TestUser. mHandler wraps a reply that does not
		// start with "[" in brackets before calling here, so a single object also parses.
		List<TestUser> mTestUserList = CustomHttpUtils
				.getInstance().jsonToList(result,
						TestUser.class);
		if (mTestUserList != null && mTestUserList.size() > 0) {
			TestUser user=mTestUserList.get(0); 
			//解析方法判断是否执行成功
			if(user.getMethod()==null&&user.getUserId()!=null){
				if(Integer.parseInt(user.getUserId())>0){
					showShortToast("登陆成功,用户名"+user.getUserName());
					//数据共享保存
					if(sp==null){
						sp = getSharedPreferences("LoginInfor", MODE_PRIVATE); // 私有数据
					}
					SharedPreferences.Editor et = sp.edit();
					et.putBoolean("hasLogin", true);
					et.putString("userId", user.getUserId());
					et.putString("username", user.getUserName());
					et.putBoolean("isUpdate", true);
					et.commit();
					setResult(1122);
					
					finish();
				
					Intent mIntent=new Intent("jz.nfej.all");
					// The implicit "jz.nfej.all" broadcast is sent after the login is saved, and
					// result code 1122 reaches the caller if it started this screen for a result.
					sendBroadcast(mIntent);
					setResult(1122);
					finish();
				}
			}else if(user.getMethod()!=null){
				showShortToast(user.getMethod());
				sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
				sureBtn.setClickable(true);
			}
		} else {
			showShortToast("返回数据有误");
			sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
			sureBtn.setClickable(true);
		}
	}
	
	public void resolveJsonCode(String result){
		JSONObject json;
		try {
			json = new JSONObject(result);
			// A "method" value of "SUCCESS" means the code was sent; any other value is shown to
			// the user as the error message. A reply without a "method" key throws JSONException
			// and is handled in the catch block.
			if(json!=null&&json.getString("method").equals("SUCCESS")){
				showLongToast("手机验证码已经发送到您的手机上，请注意查收");
				// Runs for 3*60*1000 = 180000 ms with a tick every 1000 ms, so the view shows the
				// remaining seconds once a second for three minutes.
				new MyCount(3*60*1000 , 1000).start();
			}else if(json!=null&&!json.getString("method").equals("SUCCESS")){
				showLongToast(json.getString("method"));
				sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
				sureBtn.setClickable(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("JSON解析异常");
			sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
			sureBtn.setClickable(true);
		}
	}

	/**
	 * Greys the get-code view when constructed, shows the remaining whole seconds on each tick
	 * while keeping sendFlag true, and on finish restores the color, shows a retry label and
	 * clears sendFlag.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			getCodeTv.setTextColor(getResources().getColor(R.color.grey_color2));
		}

		@Override
		public void onFinish() {
			getCodeTv.setText("从新获取");
			getCodeTv.setTextColor(getResources().getColor(R.color.head_bg_color));
			sendFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeTv.setText("剩余"+ millisUntilFinished / 1000 + "s");
			sendFlag = true;
		}
	}
	
	/**
	 * 处理相关事件
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		 
		public void handleMessage(Message msg) {
			// The progress dialog handed to callWebAsync is dismissed for every message, including
			// SMS ones.
			if(mDialog!=null){
			 mDialog.dismiss();	
			}
			switch (msg.what) {
			case 1004:
				LogUtils.i("获得验证码返回结果"+msg.obj.toString());
				// The code reply is parsed only when it begins with "{"; anything else shows a
				// generic error toast.
				if(msg.obj.toString().startsWith("{")){
					resolveJsonCode(msg.obj.toString());
				}else{
					showLongToast("返回数据有误，请稍后重试");
				}
				
				break;
			case 1003:
				if(msg.obj.toString().startsWith("[")){
					resolveJsonLogin(msg.obj.toString());
				}else{
					String str="["+msg.obj.toString()+"]";
					resolveJsonLogin(str);
				}
				break;
			case 0x123:// 读取到短信
				ContentValues values = new ContentValues();
				values.put("read", "2");
				String code = msg.obj.toString();
				// The last six characters of the SMS are taken as the code and filled in only if
				// all six are digits, so "...code 482913" yields "482913". A text shorter than six
				// characters makes substring throw.
				code = code.substring(code.length() - 6, code.length());
				String regex1 = "[0-9]{6}"; //验证码正则
				//验证码填充
				if(code.matches(regex1)){
				 	codeNumEt.setText(code);
				}
				break;
			}
		}

	};
	
	

}
