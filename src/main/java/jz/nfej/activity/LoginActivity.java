/*
 * Signs a user in with a user name and password against a web service and remembers the session in
 * SharedPreferences. loginButton validates the fields and posts the userLogin call through
 * callWebAsync, whose reply reaches mHandler as LOGIN_CALLBACK_CODE. mHandler screens the raw text
 * and hands user data to LoginVerificaBack, which on a positive user id calls saveToSp, broadcasts
 * a refresh intent, sets result 1122 and finishes. The rest of the screen toggles password
 * visibility, opens registration, password-change and phone-login screens, and forwards resume and
 * pause to JPush.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.ClearEditText;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.TestGetUserList;
import jz.nfej.entity.TestUser;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 登录操作的回调码
     */
    private static final int LOGIN_CALLBACK_CODE = 11;
    /**
     * Message code whose handler only logs each user's name and phone from the parsed list.
     */
    private static final int GET_USERLIST_CODE = 22;
    /**
     * 忘记密码和修改密码
     */
    private TextView forgetPwdTv,modifyPwdTv;
    /**
     * 用户名和密码编辑
     */
    private String nameValue,passValue;
    /**
     * 用户名和密码
     */
    private ClearEditText userName;
    private EditText userPass;
    /**
     * 网络请求工具
     */
    private CustomHttpUtils mhttpUtils;
    /**
     * 验证过程中的对话框
     */
    private MyProgressDialog mDialog;
    /**
     * 切换登录方式
     */
    private TextView mSwitchLogin;
    
    /**
     * 自定义查看密码的按钮
     */
    private ImageView watch_password_im;
    /**
     * 初始化为输入的密码
     */
    private boolean isHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_login);
        initView();
    }
    
    /**登录按钮**/
    public void loginButton(View view){
    	// Both fields are trimmed, so a password with leading or trailing spaces is checked and
    	// sent without them.
    	nameValue=userName.getText().toString().trim();
		passValue=userPass.getText().toString().trim();
		
		// Checks run in order: empty fields, then a password under six characters, then the
		// network; each failure shows a toast and sends nothing.
		if (nameValue==null||passValue==null||nameValue.equals("")||passValue.equals("")) {
			showLongToast("请输入用户名或者密码！");
			return;
		} else if (passValue.length() < 6) {
			showShortToast("密码个数不能少于六位数");
			return;
		}
		if (!NetUtlis.isNetOpen(this)) {
			showShortToast(getString(R.string.netword_error));
			return;
		}

		// Passing mDialog lets the request show progress; mHandler dismisses it when any reply
		// arrives.
		callWebAsync mAsync = new callWebAsync(this, mHandler, LOGIN_CALLBACK_CODE,mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("userName", nameValue));
		mParamList.add(new BasicNameValuePair("userPwd", passValue));
		mAsync.execute("http://service.example:2015/users.asmx", "userLogin", mParamList);
    }
    
    /**注册按钮**/
    public void regeist(View view){
    	
    	LogUtils.d("registere");
    	// Registration replaces this screen rather than stacking on top of it.
    	openActivity(VaildatePhoneActivity.class );
    	finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        	 case R.id.watch_password_im:
        		 // isHidden tracks the current mode; swapping the transformation method shows or
        		 // masks the typed characters.
        		 if(isHidden){//得到最新的状态
        			 //输入正常的密码
        			 userPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        			 isHidden = false;
        		 }else{
        			 //将密码隐藏
        			 userPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        			 isHidden = true;
        		 }
        		 break;
            case R.id.LgFgPassword_tv : // 点击忘记密码
                // The forgot and modify links both open ChangePasswordActivity and close the login
                // screen.
                startActivity(new Intent(this, ChangePasswordActivity.class));
                finish();
                break;
            case R.id.LgCorrect_tv:   // 点击修改密码
                startActivity(new Intent(this, ChangePasswordActivity.class));
                finish();
                break;
            case R.id.login_switch_phone:
            	openActivity(PhoneLoginActivity.class);
            	finish();
            default:
                break;
        }
    }

    /**
     * 对View实例化操作
     */
    private void initView() {
        userName = (ClearEditText) findViewById(R.id.LgUserName_edt);
        userPass = (EditText) findViewById(R.id.LgPassword_edt);
        forgetPwdTv = (TextView) findViewById(R.id.LgFgPassword_tv);
        modifyPwdTv = (TextView) findViewById(R.id.LgCorrect_tv);
        mSwitchLogin= (TextView) findViewById(R.id.login_switch_phone);
        watch_password_im=(ImageView)findViewById(R.id.watch_password_im);
        forgetPwdTv.setOnClickListener(this);
        modifyPwdTv.setOnClickListener(this);
        mSwitchLogin.setOnClickListener(this);
        watch_password_im.setOnClickListener(this);
        //加入监听密码输入
        userPass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The eye icon is visible only while the password field holds text.
				if(TextUtils.isEmpty(userPass.getText().toString())){
					watch_password_im.setVisibility(View.GONE);
				}else{
					watch_password_im.setVisibility(View.VISIBLE);
				}
				
			}
		});
        mDialog = new MyProgressDialog(this);
    }

    /**
     * Handler机制接受子线程中的数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes an open progress dialog, after calling sleepThread(50).
            if (mDialog != null && mDialog.isShowing()) {
                sleepThread(50);
                mDialog.dismiss();
            }
            switch (msg.what) {
                case LOGIN_CALLBACK_CODE:
                	LogUtils.d(msg.obj.toString());
                	// Only replies starting with "[" are treated as a JSON array; anything else is
                	// reported as a server connection error.
                	if(msg.obj.toString().startsWith("[")){
                		String result =CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
                    	// A getNetStat result of 异常 is taken here to mean the array holds user
                    	// data rather than a status, so it is parsed as a login; any other status
                    	// text is shown directly.
                    	if (result.equals("异常")) {
                    		LoginVerificaBack(msg.obj.toString());
                        } else {
                            showLongToast(result);
                        }
                	}else{
                		showShortToast("服务器连接错误，请稍后重试！");
                	}
                    break;
                case GET_USERLIST_CODE:
                	LogUtils.d(msg.obj.toString());
                	ArrayList<TestGetUserList> mUserList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), TestGetUserList.class);
                	for(TestGetUserList t: mUserList){
                		LogUtils.d("用户名"+t.getUserName()+"手机"+t.getUserMobile());
                	}
                	break;
                case 1111://jpush
                	LogUtils.d("JPUCH返回"+msg.obj.toString());
                	break;
                default:
                    break;
            }
        }
    };

    /**
     * 登录验证的回调接口
     */
    private void LoginVerificaBack(String result) {
        // Only the first parsed user is inspected.
        ArrayList<TestUser> mTestUserList = CustomHttpUtils.getInstance().jsonToList(result, TestUser.class);
        //判断一下是否正确
        if(mTestUserList != null && mTestUserList.size() > 0){
        	TestUser user = mTestUserList.get(0);
        	// A null method with a user id present means a login answer; a non-null method carries
        	// a message for the user and is shown instead.
        	if(user.getMethod() == null && user.getUserId() != null){
        		// Only an id above 0 counts as success; a returned id of 0 leaves the screen open
        		// with no message.
        		if (Integer.parseInt(user.getUserId()) > 0) {  //证明成功
                    //保存登录信息
                    saveToSp(user.getUserId() , user.getUserName(),user.getCertified());
                    //返回刷新主页的用户资料广播
                    sendBroadcast(new Intent("jz.nfej.all"));
                    //数据返回
                    setResult(1122);
                    // Setting result 1122 before finish tells the calling screen that login
                    // succeeded.
                    finish();
        		}
        	}else if(user.getMethod() != null){
        		showShortToast(user.getMethod());
        	}
        }else{
        	showShortToast("返回数据有误");
        }
    }

    @Override
    protected void onResume() {
        // Forwards the resume to JPushInterface, paired with the onPause call, so the push library
        // can track when this screen is in the foreground.
        super.onResume();
      //JPUSH
      JPushInterface.onResume(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
		
	  //Jpush
	  JPushInterface.onPause(this);
	}

    /**
     * SharedPreferences
     * @param userid,username,isPerInfo
     */
    private void saveToSp(String userid, String username,int isPerInfo) {
        /**
                     * 保存登录的信息
                     */
        SharedPreferences sp = getSharedPreferences("LoginInfor", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("username", username);
        // hasLogin and isUpdate are always written as true here, and userId is stored as the
        // string the server returned.
        et.putBoolean("hasLogin", true);
        et.putString("userId", userid);
        et.putBoolean("isUpdate", true);
        et.putInt("isPerInfo", isPerInfo);
        // commit writes synchronously, so the values are stored before LoginVerificaBack
        // broadcasts and finishes.
        et.commit();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
