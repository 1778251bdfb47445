/*
 * Splash screen that waits 2.5 seconds and then sends the user on. If a non-blank marker is stored
 * in the "guidepfs" preferences, it opens MainActivity. Otherwise it writes the marker and opens
 * GuideActivity. On the returning-user path, when the network is reachable, it also starts an
 * asynchronous version request that carries the UpdateApkHandler built in onCreate. JPush is
 * notified on each resume and pause.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.service.UpdateApkHandler;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EnterActivity extends InstrumentedActivity {
	private SharedPreferences applicationSpf;
	private UpdateApkHandler mUpdateHandler;
	private Context mContext;
	
	private SharedPreferences updateSp;
	private SharedPreferences.Editor updateEd;
	
private	 int  i ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; requesting it after the
		// content is set throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_enter);
		mContext=this;
		
		applicationSpf   = getSharedPreferences("guidepfs", Context.MODE_PRIVATE);
		updateSp         = getSharedPreferences("jpush", Context.MODE_PRIVATE);
		updateEd          = updateSp.edit();
		
		// Created before isFirstEnter runs, so it already exists when the delayed task calls
		// getCurrentVersion and passes it to the async call.
		mUpdateHandler= new UpdateApkHandler(mContext.getApplicationContext());
		isFirstEnter();  
	}
	private void isFirstEnter() {
		// The Handler is bound to the looper of the thread running onCreate, which is the main
		// thread, so run executes on the UI thread 2500 ms later.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run(){
				
				
				// Any non-blank stored value counts as a returning user. A missing key returns the
				// empty default and falls to the first-run branch.
				if(applicationSpf.getString("isfirst","")!=null && !applicationSpf.getString("isfirst","").trim().equalsIgnoreCase("")){
					
					if(NetUtlis.isNetOpen(mContext)){
						// The main screen opens right after this without waiting for the reply.
						getCurrentVersion(BaseUtils.getVersionCode(mContext)) ;
						LogUtils.d("当前版本号："+BaseUtils.getVersionCode(mContext));
					
					}
					Intent mainIntent = new Intent(EnterActivity.this,MainActivity.class);
					startActivity(mainIntent);
					EnterActivity.this.finish();
				}else{
					// commit writes synchronously, so the marker is saved before the guide opens,
					// and the next launch takes the first branch.
					SharedPreferences.Editor Edit = applicationSpf.edit();
					Edit.putString("isfirst", "no");
					Edit.commit();
					LogUtils.d("第一次进入系统");
					startActivity(new Intent(EnterActivity.this,GuideActivity.class));
					EnterActivity.this.finish();
				}

			}
		},2500);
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
	public void onStop(){
		super.onStop();
	}
	private void getCurrentVersion(int version) {
		// The final argument 1 goes to the async task together with the handler. The parameters
		// carry a sign and the installed version code as text, so version code 5 is sent as "5".
		callWebAsync mAsync=new callWebAsync(mContext,mUpdateHandler,1);
		List<NameValuePair> mParamList=new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign","YOUR_CLIENT_SIGN"));
		mParamList.add(new BasicNameValuePair("version",version+""));
		mAsync.execute("http://push.service.example:2015/jpush.asmx","Version",mParamList);
	}
}
