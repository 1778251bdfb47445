/*
 * Fragment counterpart of the payment flow: it fetches a tn, hands it to the listener with mode
 * "01", and reports the payment result. onActivityCreated sets the host activity as context and
 * this fragment as the Handler callback. startThread shows a progress dialog and starts getTn,
 * whose reply arrives in handleMessage. An empty reply shows an error dialog here. After payment,
 * success finishes the host activity and opens the success screen, while fail or cancel only show
 * a dialog and keep the user on this page.
 */
package jz.nfej.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

import jz.nfej.activity.PaymentSuccessActivity;
import jz.nfej.orders.fragment.BaseOrderFragment;
import jz.nfej.utils.callWebAsync;

/**
 * 支付基本类
 * @description <p>处理网络请求等通用支付方式</p>
 *
 */
public abstract class PayBaseFragment extends BaseOrderFragment  implements Handler.Callback {
	public final static int PLUGIN_VALID = 0;
	public final static int PLUGIN_NOT_INSTALLED = -1;
	public final static int PLUGIN_NEED_UPGRADE = 2;
	private Context mContext = null;
	private final String mMode = "01";
	private int mGoodsIdx = 0;
	private Handler mHandler = null;	
	private ProgressDialog mLoadingDialog = null;
	public doUnionPayPluginListener mPayListener;
	
	public interface doUnionPayPluginListener{
		public void payPlugin(String tn, String mode);
	}
	/**
	 * Must run after onActivityCreated, because getTn uses mContext and mHandler.
	 */
	public void startThread(){
		mLoadingDialog = ProgressDialog.show(mContext, "", "正在努力的获取tn中,请稍候...", true);
		getTn();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mHandler = new Handler(this);
	}
	
	//处理获取tn结果
	@Override
	public boolean handleMessage(Message msg) {
		LogUtils.e(" "+msg.obj);
		// Assumes startThread created mLoadingDialog before the reply arrived.
		if(mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		if(msg.obj == null || msg.obj.toString().length() == 0 ){
			AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
			 mDialog.setTitle("错误提示");
			 mDialog.setMessage("网络连接失败,请重试!");
			 mDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			Dialog dialog = mDialog.create();
			dialog.show();
		}else{
			String tn = msg.obj.toString();
			if(mPayListener != null){
				LogUtils.d("tn"+tn);
					// The mode passed is the literal "01", the same value as mMode.
					mPayListener.payPlugin(tn, "01");
			}
		}
		return false;
	}
	/**
	 * 支付后回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("PayBaseActivity REQUEST_CODE" + requestCode);
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str != null && !str.equals("")) {
			if (str.equalsIgnoreCase("success")) {
				Intent intent;
				// Unlike PayBaseActivity, no orderInfo is passed to the success screen.
				getActivity().finish();
				intent = new Intent();
				intent.setClass(getActivity(), PaymentSuccessActivity.class);
				startActivity(intent);
			} else {
				// Values other than fail or cancel show nothing.
				String msg = "";
				if (str.equalsIgnoreCase("fail")) {
					msg = ("支付失败");
					showErrorOrCancelDialog(msg);
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = ("用户取消了支付");
					showErrorOrCancelDialog(msg);;
				}
			}
		}

	}
	/**
	 * Builds and shows a one-button dialog for the payment result. The button only dismisses it.
	 */
	public void showErrorOrCancelDialog(String msg){
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle("支付结果通知");
		build.setMessage(msg);
		build.setInverseBackgroundForced(true);
		build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = build.create();
		dialog.show();
	
	}
	public void setOnDoUnionPayListener(doUnionPayPluginListener payListener){
		this.mPayListener = payListener;
	}
	//获取tn
	public void getTn(){
		// handleMessage ignores msg.what and treats any message on mHandler as the tn reply.
		callWebAsync mAsync = new callWebAsync(mContext, mHandler,1);
		mAsync.execute("http://pay.example:2015/test.asmx","TestOrder", null);
	}
	
}
