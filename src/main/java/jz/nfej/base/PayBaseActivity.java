/*
 * Fetches a payment tn over the network, hands it to a listener set by the subclass, and then
 * routes the user by the payment result. onCreate sets the context and a Handler whose callback is
 * this activity. startThread shows a progress dialog and asks PayUtils for the tn. handleMessage
 * dismisses that dialog and either shows a network error or calls payPlugin with mode "00".
 * onActivityResult reads the pay_result extra and finishes this screen in favour of a success
 * screen or the main screen.
 */
package jz.nfej.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

import jz.nfej.activity.PaymentSuccessActivity;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.utils.PayUtils;
import jz.nfej.utils.callWebAsync;

/**
 * 支付基本类
 * @description <p>处理网络请求等通用支付方式</p>
 *
 */
public abstract class PayBaseActivity extends BaseActivity  implements Handler.Callback {
	public final static int PLUGIN_VALID = 0;
	public final static int PLUGIN_NOT_INSTALLED = -1;
	public final static int PLUGIN_NEED_UPGRADE = 2;
	private Context mContext = null;
	private int mGoodsIdx = 0;
	private Handler mHandler = null;	
	private ProgressDialog mLoadingDialog = null;
	public doUnionPayPluginListener mPayListener;
	private String orderInfo="";
	public interface doUnionPayPluginListener{
		public void payPlugin(String tn, String mode);
	}
	/**
	 * Must run after onCreate, because it uses mContext and mHandler. It also creates the dialog
	 * that handleMessage later dismisses.
	 */
	public void startThread(){
		mLoadingDialog = ProgressDialog.show(mContext, "", "正在努力的获取tn中,请稍候...", true);
		PayUtils.getInStance().getTn(mContext, mHandler);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler(this);
	}
	
	//处理获取tn结果
	@Override
	public boolean handleMessage(Message msg) {
		LogUtils.e(" "+msg.obj);
		// mLoadingDialog is only created in startThread, so any message here assumes startThread
		// ran first.
		if(mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		if(msg.obj == null || msg.obj.toString().length() == 0 ){
			PayUtils.getInStance().netErrorDialog(mContext);
		}else{
			String tn = msg.obj.toString();
			if(mPayListener != null){
				LogUtils.d("tn"+tn);
				mPayListener.payPlugin(tn, "00");
			}
		}
		return false;
	}
	/**
	 * 支付后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("PayBaseActivity REQUEST_CODE" + requestCode);
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		LogUtils.d("支付 返回结果：" + str);
		// Matching is case-insensitive. Any other value, or a missing pay_result, leaves this
		// screen open.
		if (str != null && !str.equals("")) {
			if (str.equalsIgnoreCase("success")) {
				Bundle bundle=new Bundle();
				// orderInfo is whatever setIntentData stored last, or empty if it was never
				// called.
				bundle.putString("orderInfo", orderInfo);
				finish();
				openActivity(PaymentSuccessActivity.class, bundle);
			} else if (str.equalsIgnoreCase("fail")) {
				finish();
				openActivity(MainFragmentActivity.class);
				
			} else if (str.equalsIgnoreCase("cancel")) {
				finish();
				openActivity(MainFragmentActivity.class);
			}
		}

	}
	public void setOnDoUnionPayListener(doUnionPayPluginListener payListener){
		this.mPayListener = payListener;
	}
	public void getTn(){
		// handleMessage treats any message on mHandler as the tn result without checking what, so
		// the code 1 here does not change how the reply is handled.
		callWebAsync mAsync = new callWebAsync(mContext, mHandler,1);
		mAsync.execute("http://pay.example:2015/test.asmx","TestOrder", null);
	}
	
	protected void setIntentData(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
