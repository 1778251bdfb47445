/*
 * Runs a web service call off the main thread and reports the result to a Handler. onPreExecute
 * shows the optional progress dialog, and doInBackground optionally waits two seconds, then calls
 * WebServiceUtil.callWebservice. onPostExecute, on the main thread, posts a Message whose what is
 * the caller's flag on success or 1001 otherwise.
 */
package jz.nfej.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.apache.http.NameValuePair;

import jz.nfej.customview.MyProgressDialog;

/**
 * 异步调用WebService webservice调用是耗时操作，这里单独写一个类
 * 
 */
public class callWebAsync extends AsyncTask<Object, Integer, Object> {
	private boolean threadFlag = false;
	private Context context;
	/**
	 * -1 means no flag was given, which sends even non-null results as the 1001 message.
	 */
	private int returnFlag = -1;
	private Handler mHandler;
	private MyProgressDialog myProgressDialog;

	public callWebAsync(Context context) {
		this.context = context;
	}

	public callWebAsync(Context context, Handler mHandler, int returnFlag) {
		this.context = context;
		this.mHandler = mHandler;
		this.returnFlag = returnFlag;
	}
	public callWebAsync(Context context, Handler mHandler, int returnFlag,
			MyProgressDialog mpd) {
		this.context = context;
		this.mHandler = mHandler;
		this.returnFlag = returnFlag;
		this.myProgressDialog = mpd;
	}

	@Override
	protected void onPreExecute() {
		if (myProgressDialog != null) {
			myProgressDialog.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (threadFlag) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// params must be the URL, the method name and a List<NameValuePair> or null, in that
		// order.
		Object result = WebServiceUtil.callWebservice(params[0].toString(),
				params[1].toString(),(List<NameValuePair>) params[2]);
		LogUtils.i("async result ----"+result);
		return result == null ? null : result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message message;
		if (result != null && mHandler != null && returnFlag != -1) {
			message = new Message();
			message.what = returnFlag;
			message.obj = result;
			mHandler.sendMessage(message);
		} else if (mHandler != null) {
			message = new Message();
			message.what = 1001;
			message.obj = result;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 设置调用WebService接口前是否需要先sleep 2s
	 * 
	 * @param flag
	 */
	public void setSellp(boolean flag) {
		this.threadFlag = flag;
	}
}
