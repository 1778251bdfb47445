/*
 * Lets a user reset a password by asking the server to text a verification code for a username or
 * mobile number, then sending that code with a new password. onClick checks the fields and starts
 * callWebAsync calls tagged 6001 (send code) or 6600 (change password), and mhandler parses the
 * replies on the UI thread. mhandler is also given to the SmsContent observer on the SMS provider,
 * so a six-digit code can fill the code field by itself. MyCount and sendFlag lock the get-code
 * link for 180 seconds, and mhandler reopens it early when the server turns the request down. A
 * successful change clears the saved login in the LoginInfor preferences and opens LoginActivity.
 */
package jz.nfej.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import jz.nfej.service.SmsContent;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView backBtn, titleTv;
    private TextView get_code_now;
    private ImageView watch_password_button;
    private ClearEditText nameOrMobile_edittext, verification_code;
    private EditText new_password;
    private Button Update_Acknowledge;
    private boolean isHidden = true;
    /**
     * True while the countdown runs: onTick sets it on every tick, and onFinish or a rejected 6001
     * reply clears it. While it is set, a click on get_code_now only shows a toast and sends
     * nothing.
     */
    private boolean sendFlag = false;// 元开始设置成false,并且字体设置成为红色

    private MyProgressDialog dialog;
    private SharedPreferences sp;
    /**
     * Used only by the 6600 success path to clear the stored login.
     */
    private SharedPreferences.Editor editor;
    /**
     * A new timer is made on each accepted get-code click, so any 6001 reply that cancels it
     * follows a click that assigned it.
     */
    private MyCount count;
    private SmsContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
        // The observer is registered with notifyForDescendants true, so changes under any SMS
        // sub-URI reach it. onDestroy unregisters this same instance, so the field must not be
        // replaced in between.
        content = new SmsContent(ChangePasswordActivity.this, mhandler);
        // 注册短信变化监听
       getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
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
        watch_password_button = (ImageView) findViewById(R.id.watch_password_button);
        // The field starts masked, which matches the starting value isHidden = true.
        new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置成为密码格式
        titleTv.setText("修改密码");
        get_code_now.setTextColor(Color.parseColor("#DE6838"));
        // These are the same preferences the success branch of the 6600 case rewrites.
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
        case R.id.get_code_now:
            if (!sendFlag) {
                String username1 = nameOrMobile_edittext.getText().toString();
                if (username1 == null || username1.equals("")) {
                    showShortToast("请输入手机号码或者用户名");
                    return;
                }
                if (NetUtlis.isNetOpen(this)) {
                    userGetCode(nameOrMobile_edittext.getText().toString().trim());
                    // Counts 180,000 ms in 1,000 ms steps. A tick with 179,400 ms left shows 179,
                    // because of the integer division in onTick. The link reopens after three
                    // minutes unless the 6001 handler cancels the timer first.
                    count = new MyCount(180 * 1000, 1000);
                    count.start();
                    // The link turns grey at once, before any reply arrives. Only onFinish or a
                    // rejected 6001 reply sets the active colour back.
                    get_code_now.setTextColor(Color.parseColor("#999999"));
                } else {
                    showShortToast("网络错误");
                }
            } else {
                showShortToast("短信验证码正在发送到您的手机上");
                return;
            }
           break;
        case R.id.watch_password_button:// 切换之间
            // Each click switches between plain and masked text, and isHidden tracks which one is
            // shown.
            if (isHidden) {
                new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 明文显示
                isHidden = false;
            } else {
                new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏显示
                isHidden = true;
            }
            break;
        case R.id.Update_Acknowledge:// 修改确定
            String username = nameOrMobile_edittext.getText().toString();
            // The checks run in order and the first that fails shows its toast and stops. The
            // length test counts the untrimmed text, so "12345" fails and "123456" passes.
            if (username == null || username.equals("")) {
                showShortToast("请输入正确的格式手机号码");
                return;
            } else if (TextUtils.isEmpty(verification_code.getText().toString())) {
                showShortToast("请填写验证码");
                return;
            } else if (TextUtils.isEmpty(new_password.getText().toString())) {
                showShortToast("请填写新密码");
                return;
            }else if (new_password.getText().toString().length()<6){
            	showShortToast("新密码的长度不能小于6位数");    	
            	return;
            }
            // All three values are trimmed here, after the checks above.
            userEditPwd(nameOrMobile_edittext.getText().toString().trim(), verification_code.getText().toString().trim(), new_password.getText().toString().trim());
            break;
        case R.id.head_left:
            finish();
            break;
        }

    }

    // 获取短信的验证code
    public void userGetCode(String nameOrMobile) {
        // 6001 matches the case in mhandler that parses the send-code reply. No progress dialog is
        // passed, so the countdown is the only feedback while the call runs.
        callWebAsync mAsync = new callWebAsync(getApplicationContext(), mhandler,
                6001);
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
        mList.add(new BasicNameValuePair("nameOrMobile", nameOrMobile));
        mAsync.execute("http://api.example:2015/users.asmx", "userGetCode", mList);
    }

    // 修改密码
    public void userEditPwd(String nameOrMobile, String strCode, String userPwd) {
        // Only this call gets the progress dialog. The 6600 branches that recognise a reply are
        // the ones that dismiss it.
        callWebAsync mAsync = new callWebAsync(getApplicationContext(), mhandler,
                6600, dialog);
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
        mList.add(new BasicNameValuePair("nameOrMobile", nameOrMobile));
        mList.add(new BasicNameValuePair("strCode", strCode));
        mList.add(new BasicNameValuePair("userPwd", userPwd));
        mAsync.execute("http://api.example:2015/users.asmx", "userEditPwd", mList);
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate, so the SMS observer stops calling
        // mhandler once the activity is gone.
        getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }

    /**
     * The Handler is created on the UI thread, so handleMessage can update views and show toasts
     * directly.
     */
    private Handler mhandler = new Handler() {
        // 给callwebService所在的类传递信息 异步消息处理
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 291: // 收到短信
                // 接受短信内容，进行短信的截取
                ContentValues values = new ContentValues();
                values.put("read", "2");
                String code = msg.obj.toString();
                // Keeps only the last six characters. For a text ending "…is 482913" this gives
                // "482913", and the regex below lets it into the field only if all six are digits.
                code = code.substring(code.length() - 6, code.length());
                // 用正则表达式进行匹配验证吗
                if (code.matches("[0-9]{6}")) {
                    verification_code.setText(code);
                }
                break;
            case 1001: // 访问网络错误
                showToast("网络错误！");
                break;
            case 6001:// 获取短信验证码
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String method = jsonObject.getString("method");
                    // On success the countdown keeps running. The account-missing reply and any
                    // unknown reply cancel the timer and reopen the link. The already-sent reply
                    // leaves the lock in place.
                    if (method.equals("SUCCESS")) {
                        showToast("短信验证码发送成功,请留意您的消息");
                    } else if (method.equals("您输入的账号不存在")) {
                        showToast("您输入的账号不存在");
                        count.cancel();
                        get_code_now.setText("从新获取");
                        get_code_now.setTextColor(Color.parseColor("#DE6838"));
                        sendFlag = false;
                    } else if (method.equals("验证码已发送，无需重复发送，请耐心等待")) {
                        showToast("验证码已发送，无需重复发送，请耐心等待");
                    } else {
                        showToast("短信验证码发送失败");
                        count.cancel();
                        get_code_now.setText("从新获取");
                        get_code_now.setTextColor(Color.parseColor("#DE6838"));
                        sendFlag = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6600:// 修改密码结果
                System.out.println("更改密码"+msg.obj+"============================================");
                // The first character of the reply decides how it is read. An array carries the
                // result in its first element's "method", while an object carries one of the two
                // code-error messages.
                if (msg.obj.toString().startsWith("[")) {
                    try {
                        JSONArray jsonArr = new JSONArray(msg.obj.toString());
                        JSONObject jsonObject = jsonArr.getJSONObject(0);
                        if (jsonObject.getString("method").equals("SUCCESS")) {
                            showToast("恭喜您，修改成功！");
                            // Logs the user out by clearing hasLogin and setting userId to "0".
                            // commit writes the change before LoginActivity starts, and finish
                            // removes this screen from the back stack.
                            editor.putBoolean("hasLogin", false);
                            editor.putString("userId", "0");
                            editor.commit();
                            // 让dialog消失
                            dialog.dismiss();
                            // 页面的跳转
                            Intent mIntent = new Intent(ChangePasswordActivity.this,
                                    LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                        } else {
                            showToast("抱歉，修改失败！");
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.obj.toString().startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String method = jsonObject.getString("method");
                        if (method.equals("验证码不正确，请重新输入")) {
                            showToast("验证码不正确，请重新输入");
                            dialog.dismiss();
                        } else if (method.equals("验证码已过期，请重新获取验证码")) {
                            showToast("请检查你的账号是否输入正确！");
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    /**
     * Drives the resend lock. Each tick shows the seconds left and keeps sendFlag set, and
     * onFinish restores the label, the colour and the flag.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔.
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示.
            // The integer division turns 58,700 ms left into 58, so the label shows "剩余58s".
            get_code_now.setText("剩余" + millisUntilFinished / 1000 + "s");
            sendFlag = true;// 计数的过程中不能再次点击
        }

        @Override
        public void onFinish() {
            get_code_now.setText("从新获取");
            get_code_now.setTextColor(Color.parseColor("#DE6838"));
            sendFlag = false;// 计数结束可以再次点击
        }
    }
}
