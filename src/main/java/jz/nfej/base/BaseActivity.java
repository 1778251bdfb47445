/*
 * Base activity that gives every screen a file cache, the user id read at creation, and helpers
 * for starting activities, toasts and one shared progress dialog. The dialog is created on first
 * use, reused after that, and closed in onDestroy.
 */
package jz.nfej.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import jz.nfej.customview.MyProgressDialog;
import jz.nfej.utils.ACache;
import jz.nfej.utils.BaseUtils;

/**
 * 所有界面的基类：跳转、Toast、加载框和文件缓存
 */
public class BaseActivity extends Activity {

	/**
	 * 界面的文件缓存，onCreate 时取得
	 */
	protected ACache mCache;
	/**
	 * showProgressDialog 显示的加载框
	 */
	protected MyProgressDialog progressDialog;
	/**
	 * 登录用户的 id（未登录为 0），onCreate 时取得
	 */
	protected int userLoginId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(this);
		userLoginId = BaseUtils.getLoginUserId();
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the window goes away keeps a showing dialog from outliving its
		// activity.
		closeProgressDialog();
		super.onDestroy();
	}

	/**
	 * 打开界面
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开界面并带上参数
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 打开界面并等待返回结果，结果回到 onActivityResult(requestCode...)
	 */
	protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void showToast(String text) {
		showShortToast(text);
	}

	/**
	 * 显示加载框
	 */
	protected void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * 显示带提示文字的加载框
	 */
	protected void showProgressDialog(String message) {
		// One dialog per activity is created lazily and reused, so repeated calls never stack
		// dialogs.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this);
		}
		// A null or empty message leaves the earlier text in place, so a message from a previous
		// call stays.
		if (!TextUtils.isEmpty(message)) {
			progressDialog.setMessage(message);
		}
		// Showing a dialog on a finishing activity can fail, and show() is skipped when the dialog
		// is already visible.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	protected void closeProgressDialog() {
		// This is safe to call when no dialog was ever created or it is already hidden, which lets
		// handlers call it on every reply.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 当前线程休眠 time 毫秒
	 */
	protected void sleepThread(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so code further up can still see it. The sleep blocks
			// whatever thread calls it, including the UI thread.
			Thread.currentThread().interrupt();
		}
	}
}
