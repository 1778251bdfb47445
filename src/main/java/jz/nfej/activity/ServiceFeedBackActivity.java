/*
 * Collects free-text feedback, shows its trimmed length while the user types, and posts it to a
 * web service. Tapping the header's right button checks that the trimmed text is not empty, then
 * calls userFeedBack with the logged-in user id, or "0" when nobody is logged in. userFeedBack
 * starts callWebAsync with mHandler and the request code 6500. mHandler matches that same code,
 * reads the reply as a JSON array, and uses the first object's "method" field to choose a success
 * toast and close, or a failure toast. Code 1001 shows a network error toast instead.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView backBtn;
	private TextView titleTv;
	private TextView settingBtn;
	private TextView mWordNum;
	private EditText mContentEt;
	private LinearLayout mClearLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_feedback);
		init();
	}

	private void init() {
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		settingBtn = (TextView) findViewById(R.id.head_right);
		backBtn.setBackgroundResource(R.drawable.return_left);
		settingBtn.setText("提交");
		titleTv.setText("服务反馈");
		backBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		mWordNum = (TextView) findViewById(R.id.word_num);
		mContentEt = (EditText) findViewById(R.id.problem_et);
		mClearLay = (LinearLayout) findViewById(R.id.clear_layout);
		mClearLay.setOnClickListener(this);
		// Only afterTextChanged does work. The counter shows the trimmed length, so "  ab " shows
		// 2, the same text that would be sent.
		mContentEt.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			String numStr=mContentEt.getText().toString().trim();
			mWordNum.setText(numStr.length()+"");

				
			}
			
		});
	}

	 //userId  0 未登录
	 public void userFeedBack(String userId,String detail){
		 // The 6500 passed here must equal the case in mHandler, or the reply falls to the default
		 // branch and is dropped.
		 callWebAsync webAsync=new callWebAsync(getApplicationContext(),mHandler,6500);
		 List<NameValuePair> userFeedBackList=new ArrayList<NameValuePair>();
		 userFeedBackList.add(new BasicNameValuePair("sign","YOUR_APP_SIGN"));
		 userFeedBackList.add(new BasicNameValuePair("userId",userId));
		 userFeedBackList.add(new BasicNameValuePair("detail",detail));
		 userFeedBackList.add(new BasicNameValuePair("type", "用户反馈"));
		 // The call returns at once; the outcome arrives later as a message to mHandler.
		 webAsync.execute("http://api.example:2015/users.asmx", "userFeedBack",userFeedBackList);
		 
	 }
	/**
	 * Created as a field during construction, so the handler runs its messages on the thread that
	 * built the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 6500: {

				System.out.println(msg.obj.toString()
						+ "======================================");

			
				try {
					// A malformed reply, an empty array or a missing "method" key throws
					// JSONException, which is only printed, so the user then sees no toast.
					JSONArray jArray=new JSONArray(msg.obj.toString());
					JSONObject obj=jArray.getJSONObject(0);
					String methodResult=obj.getString("method");
				
				 // The match is exact and case-sensitive; any other value, such as "success",
				 // counts as a failure.
				 if(methodResult.equals("SUCCESS")){
					 showShortToast("反馈成功，感谢谢您的反馈!");
					 finish();
				  }else{
					 showShortToast("反馈失败!");
				   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
			
			case 1001: {
				showShortToast("网络错误!");
				break;
			}
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left: {
			finish();
			break;
		}
		case R.id.head_right: {
			// Whitespace-only input is rejected here, and the same trimmed text is what gets sent.
			if(TextUtils.isEmpty(mContentEt.getText().toString().trim())){
				showShortToast("请输入反馈！");
			}else{
				if(!BaseUtils.isLogin()){
					
					userFeedBack("0", mContentEt.getText().toString().trim());
				}else{
					userFeedBack(BaseUtils.getLoginUserId()+"", mContentEt.getText().toString().trim());
					
				}
				
			}
			break;
		}
		case R.id.clear_layout:{
			// Clearing the field fires the TextWatcher, so the counter drops back to 0.
			mContentEt.setText("");
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the JPush call in onPause, so each visible period is reported once.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
