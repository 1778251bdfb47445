/*
 * Registers a user by phone number and SMS code. Requesting a code checks for an 11-character
 * number, starts a three-minute countdown on the request label and sends the code request; replies
 * with code 1004 go to resolveJsonCode. A content observer on the SMS provider, given the same
 * handler, feeds message text under code 291, and a trailing six-digit code is copied into the
 * code field. Submitting sends phone, code and stored city with code 1003 and disables the button
 * until the reply. On success, login data is saved and the profile screen opens.
 */
package jz.nfej.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.service.SmsContent;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaildatePhoneActivity extends BaseActivity implements View.OnClickListener
{
	private TextView headLeft,headRight,headTitle,getCodeTv;
	private ImageView mClearBtn;
	private EditText phoneNumEt ,codeNumEt;
	private Button sureBtn;
	private Context context;
	private MyProgressDialog mDialog;
	/**
	 * A new countdown is created for each code request; it is cancelled when the server rejects
	 * the request.
	 */
	private MyCount mCouthThread;  // 计时器
	/**
	 * True once the countdown ticks; it blocks further code requests until onFinish or a failed
	 * code reply resets it.
	 */
	private boolean sendFlag = false;   // 获取验证码按钮状态
	/**
	 * Loaded lazily on the first successful registration.
	 */
	private SharedPreferences sp=null;
	private SmsContent content;  // 短信变化监听
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validata_phone);
		init();
		initListener();
		// The observer is registered with descendants set to true, so changes anywhere under the
		// SMS URI notify it; onDestroy unregisters it.
		content = new SmsContent(this,mHandler); 
        //注册短信变化监听    
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),true, content);
	}

	private void init()
	{
		headLeft = (TextView) findViewById(R.id.head_left);
		headRight = (TextView) findViewById(R.id.head_right);
		headTitle = (TextView) findViewById(R.id.head_title);
		headLeft.setBackgroundResource(R.drawable.return_left);
		headTitle.setText("用户注册");
		headRight.setText("登陆");
		getCodeTv = (TextView) findViewById(R.id.validate_get_now);
		mClearBtn = (ImageView) findViewById(R.id.validate_delete_btn);
		phoneNumEt = (EditText) findViewById(R.id.validate_phone_et);
		codeNumEt =  (EditText) findViewById(R.id.validate_code_et);
		sureBtn = (Button) findViewById(R.id.validate_sure_btn);
		context =this;
		mDialog = new MyProgressDialog(this);
	}
	
	public void initListener()
	{
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.head_left:   // 返回
			this.finish();
			break;
		case R.id.head_right:
			this.openActivity(LoginActivity.class);
			this.finish();
			break;
		case R.id.validate_delete_btn:
			phoneNumEt.setText("");
			break;
		case R.id.validate_get_now:  // 获取验证码
			if(!sendFlag)
			{
				// Counts characters only, so any 11 characters pass; "1381234567" with 10 digits
				// shows the format toast instead.
				if(phoneNumEt.getText().toString().length()==11)
				{
					// 3*60*1000 = 180000 ms with one tick per 1000 ms, so the label counts down
					// from about 179 seconds.
					mCouthThread =new MyCount(3*60*1000, 1000);
					mCouthThread.start();
					getMessageCode(phoneNumEt.getText().toString());
				}
				else
				{
					this.showShortToast("请输入正确的数据格式手机号码");
				}
			}
			
			break;
		case R.id.validate_sure_btn:
			String phoneStr = phoneNumEt.getText().toString().trim();
			String codeStr = codeNumEt.getText().toString().trim();
			if (phoneStr.equals("")||codeStr.equals(""))
			{
				showLongToast("请输入完整的信息");
			} else
			{
				// The area comes from stored preferences under cityInfo, defaulting to an empty
				// string.
				String area= BaseUtils.getLoaPreferences(context).getString("cityInfo", "");
				registerByPhone(phoneStr, codeStr, area);
				// The button stays greyed out and unclickable until a failure path in
				// resolveJsonRegister or resolveJsonCode restores it.
				sureBtn.setBackgroundColor(getResources().getColor(R.color.grey_color3));
				sureBtn.setClickable(false);
			}
			break;
		default:
			break;
		}
	}
	
	public void registerByPhone(String phone,String code, String area)
	{
		callWebAsync mAsync = new callWebAsync(this, mHandler, 1003, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("mobile", phone));
		mParamList.add(new BasicNameValuePair("strCode", code));
		mParamList.add(new BasicNameValuePair("area", area));
		mAsync.execute("http://api.example:2015/users.asmx", "userReg", mParamList);
	}
	
	public void getMessageCode(String phone)
	{
		callWebAsync mAsync = new callWebAsync(this, mHandler, 1004, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("mobile", phone));
		mAsync.execute("http://api.example:2015/users.asmx", "userRegGetCode", mParamList);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there; it dismisses the progress dialog
	 * first for every message, SMS text included.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(mDialog != null)
			{
				mDialog.dismiss();
			}
			switch (msg.what)
			{
			case 1004:  // 验证码
				LogUtils.i("获得验证码返回结果"+msg.obj.toString());
				resolveJsonCode(msg.obj.toString());
				break;
			case 1003: // 注册返回结果
				// A bare object reply such as {...} is wrapped as [{...}], so resolveJsonRegister
				// can always read element 0.
				if(msg.obj.toString().startsWith("["))
				{
					resolveJsonRegister(msg.obj.toString());
				}
				else
				{
					String result="["+msg.obj.toString()+"]";
					resolveJsonRegister(result);
				}
				break;
			case 291: // 获取短信验证码
				// 获取短信数据
				ContentValues values = new ContentValues();
				values.put("read", "2");
				String messageStr=msg.obj.toString();
				// Takes the last six characters of the message: a body ending in "123456" fills
				// the code field, while one ending in punctuation fails the digit pattern and
				// leaves the field as it is.
				String numberCode= messageStr.substring(messageStr.length()-6,messageStr.length());
				// 正则表达式解析 获取到验证码(纯数字)
				if(numberCode.matches("[0-9]{6}"))
				{
					codeNumEt.setText(numberCode);
				}
				break;
			case 1006: // 判断返回短信代码
				String codeResult=msg.obj.toString();
				// Only a numeric, positive code counts as sent: "1" shows the success toast, and
				// "-2" shows the failure toast with that code.
				if(BaseUtils.isChangeToNum(codeResult) && Integer.parseInt(codeResult)>0)
				{
					LogUtils.i(codeResult);
					showLongToast("短信验证码发送成功,请留意您的消息");
				}
				else
				{
					showLongToast("短信验证码发送失败，错误代码"+codeResult);
				}
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Success needs both method SUCCESS and a positive userId; the login flags, user id and phone
	 * are then saved, and the profile screen opens with isEdit false.
	 */
	public void resolveJsonRegister(String result)
	{
		try {
			JSONArray jsonArray = new JSONArray(result);
			JSONObject json=jsonArray.getJSONObject(0);
			if(json!=null)
			{
				if(json.getString("method").equals("SUCCESS"))
				{
					if(json.getInt("userId")>0)
					{
						showLongToast("注册成功");
				    	// 当注册成功以后 跳转个人资料页面
						if(sp == null)
						{
							sp =getSharedPreferences("LoginInfor", MODE_PRIVATE);
						}
						SharedPreferences.Editor et =sp.edit();
						et.putBoolean("hasLogin", true);
						et.putString("userId", json.getInt("userId")+"");
						et.putString("username","");
						et.putBoolean("isUpdate", true);
						et.putString("Phone", phoneNumEt.getText().toString());
						// commit writes synchronously, so the saved login data is on disk before
						// the next screen starts.
						et.commit();
						Bundle bd =new Bundle();
						bd.putString("Phone", phoneNumEt.getText().toString());
						bd.putBoolean("isEdit", false);
						this.openActivity(BrotherUserEditActivity.class,bd);
				    	this.finish();
					}
					else
					{
						showLongToast("注册失败");
					}
				}
				else
				{
					showLongToast("注册失败"+json.getString("method"));
					sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
					sureBtn.setClickable(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showLongToast("注册失败,json解析错误");
			sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
			sureBtn.setClickable(true);
		}
	}
	
	/**
	 * 此方法的作用是
	 * 判断手机验证码获取是否成功
	 * @param result
	 */
	public void resolveJsonCode(String result)
	{
		try
		{
		    // The code reply is parsed as a single object, unlike the register reply, which is
		    // wrapped in an array.
		    JSONObject json=new JSONObject(result);
		    if(json!=null && json.getString("method").equals("SUCCESS"))
		    {
		    	showLongToast("手机验证码已经发送到您的手机上，请注意查收");
		    } 
		    else if(json!=null&&!json.getString("method").equals("SUCCESS"))
		    {
		    	// cancel does not trigger onFinish, so the label, its colour and sendFlag are
		    	// reset here by hand to allow a new request.
		    	mCouthThread.cancel();
		    	getCodeTv.setText("从新获取");
	    		getCodeTv.setClickable(true);
	    		getCodeTv.setTextColor(getResources().getColor(R.color.head_bg_color));
	    		sendFlag = false;
		    	showLongToast(json.getString("method"));
		    	sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
				sureBtn.setClickable(true);
		    }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			showToast("JSON解析异常");
			sureBtn.setBackgroundColor(getResources().getColor(R.color.orange_color));
			sureBtn.setClickable(true);
			
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		if(content != null)
		{
			// Stops SMS notifications from reaching the handler after the activity is destroyed.
			this.getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}
	
	/******
	 *定义一个倒计时的内部类
	 */
	class MyCount extends CountDownTimer {
	    /**
	     * An inner, non-static class, so it can update getCodeTv and sendFlag directly; the
	     * constructor greys the label before the first tick.
	     */
	    public MyCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	        getCodeTv.setTextColor(getResources().getColor(R.color.grey_color2));
	    }
	    @Override
	    public void onFinish() {
	    	getCodeTv.setText("从新获取");
	    	getCodeTv.setClickable(true);
	    	getCodeTv.setTextColor(getResources().getColor(R.color.head_bg_color));
	    	sendFlag = false;
	    }
	    @Override
	    public void onTick(long millisUntilFinished) {
	    	getCodeTv.setClickable(false);
	    	// Shows whole seconds left, truncated: 179500 ms shows 179.
	    	getCodeTv.setText("剩余"+millisUntilFinished / 1000);
	    	sendFlag = true;
	    }
	}
}
