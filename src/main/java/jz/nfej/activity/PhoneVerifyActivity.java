/*
 * A phone verification screen. The get-code view starts a 60-second countdown and shows a success
 * toast, the confirm view only shows a submitting toast, and the clear view empties the number
 * field. No request is sent from this class. While the countdown runs, the get-code view is
 * unclickable and shows the remaining seconds, and it becomes clickable again with a retry label
 * when the countdown ends.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener{
	private TextView mHeadLeft, mHeadRight, mHeadTitle,mClean,mHuoQu,mEnter;
	private EditText mPhone,mAuthCode;
	private TimeCount mTiemCount;
	private Context mContext;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify_activity);
		mContext=this;
		initView();
		setOnClickListener();
	}

	private void initView() {
		// The timer runs for 60000 ms with a tick every 1000 ms, so the label shows the remaining
		// seconds once a second for one minute.
		mTiemCount = new TimeCount(60*1000, 1000L);
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("手机验证");
		mPhone =(EditText) findViewById(R.id.brother_user_phonenum);
		mClean =(TextView) findViewById(R.id.brother_user_phone_clean);
		mEnter =(TextView) findViewById(R.id.brother_user_phone_enter);
		mHuoQu =(TextView) findViewById(R.id.brother_user_phone_huoqu);
		mAuthCode =(EditText) findViewById(R.id.brother_user_phone_yanzhenma);
	
		
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mHuoQu.setOnClickListener(this);
		mEnter.setOnClickListener(this);
	}
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.brother_user_phone_clean:
			mPhone.setText("");
			break;
		case R.id.brother_user_phone_huoqu:
			mTiemCount.start();
			showShortToast("获取验证码 成功");
			break;
		case R.id.brother_user_phone_enter:
			showShortToast("正在提交.....");
			break;
		default:
			break;
		}
	}
	/*--------------------------------获取倒计时------------------------------*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops pending callbacks, so onTick and onFinish do not update the view after
		// the activity is destroyed.
		mTiemCount.cancel();
	}
	class TimeCount extends CountDownTimer {   
	    public TimeCount(long millisInFuture, long countDownInterval) {   
	        super(millisInFuture, countDownInterval);   
	    }   
	    @Override   
	    public void onFinish() {   
	    	mHuoQu.setText("重新验证");    
	    	mHuoQu.setClickable(true);
	    }   
	    @Override   
	    public void onTick(long millisUntilFinished) {    
	    	// Keeping the view unclickable on every tick blocks another start until onFinish
	    	// re-enables it.
	    	mHuoQu.setClickable(false);  
	    	mHuoQu.setText(millisUntilFinished /1000+"秒");   
	    }   
	}  

}
