/*
 * Fixes the fragment lifecycle so subclasses only build a view in initView and load data in
 * initData. onAttach stores the host as context; onCreateView calls initView; onActivityCreated
 * calls initData, so the view exists and the activity is ready when data loading starts. One
 * loading dialog per fragment is created on demand and closed again when the view is destroyed.
 */
package jz.nfej.orders.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import jz.nfej.customview.MyProgressDialog;

/**
 * 所有页面碎片的基类：initView 建立界面，界面所属的 Activity 建好后 initData 载入数据；
 * 另有加载框和 Toast
 */
public abstract class BaseFragment extends Fragment {
	/** 所属的 Activity，onAttach 时取得 */
	protected Context context;
	private MyProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so showToast can still work after getActivity has been cleared.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after initView, so initData can touch views it built.
		initData();
	}

	@Override
	public void onDestroyView() {
		// Closes the dialog before the view goes, so it does not stay on screen over a dead page.
		dismissDialog();
		super.onDestroyView();
	}

	/**
	 * 建立并返回这个碎片的界面
	 */
	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	/**
	 * 界面建好后载入数据
	 */
	public abstract void initData();

	/**
	 * 显示加载框
	 */
	protected void showDialog() {
		// Without a host activity there is no window for a dialog, so nothing is shown.
		if (getActivity() == null) {
			return;
		}
		// Created once and reused, so repeated calls do not stack dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(getActivity());
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	protected void dismissDialog() {
		// Safe to call when no dialog was ever created or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void showToast(String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
