/*
 * Shows the account security screen, with a back arrow, a title, a label with the username or a
 * "未登录" label, and rows that lead to login or password screens. onCreate calls init once to find
 * the views, attach listeners and fill the label. onResume fills the label again, so it matches
 * the login state each time the screen returns to the front, such as after LoginActivity closes.
 * Push tracking is kept in step with the lifecycle by pairing JPushInterface.onResume and onPause.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import jz.nfej.base.BaseActivity;
import jz.nfej.utils.BaseUtils;

/**
 * 账户安全**/

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
	private TextView  backBtn,titleTv;
	private TextView login_user_name;
	private RelativeLayout  Login_RelativeLayout, modify_password_RelativeLayout,look_for_password_RelativeLayout
	,username_modify_title_RelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		init();
	}

	private void init() {
		//返回按钮
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		login_user_name = (TextView) findViewById(R.id.login_user_name);
		//登录入口
		Login_RelativeLayout = (RelativeLayout) findViewById(R.id.Login_RelativeLayout);
		//修改密码入口
		modify_password_RelativeLayout = (RelativeLayout) findViewById(R.id.modify_password_RelativeLayout);
		//找回密码入口
		look_for_password_RelativeLayout = (RelativeLayout) findViewById(R.id.look_for_password_RelativeLayout);
		//修改用户名
		username_modify_title_RelativeLayout = (RelativeLayout) findViewById(R.id.username_modify_title_RelativeLayout);
		

		
		
		
		backBtn.setBackgroundResource(R.drawable.return_left);
		titleTv.setText("账户安全");
		
		
		// The activity is the one listener for all five views, and onClick tells them apart by
		// view id.
		backBtn.setOnClickListener(this);
		Login_RelativeLayout.setOnClickListener(this);
		modify_password_RelativeLayout.setOnClickListener(this);
		look_for_password_RelativeLayout.setOnClickListener(this);
		username_modify_title_RelativeLayout.setOnClickListener(this);
		
		// The stored username is shown only when BaseUtils.isLogin() is true. Otherwise a fixed
		// "未登录" label is shown. getUsername falls back to an empty string when no username has
		// been saved.
		if (BaseUtils.isLogin()) {
			login_user_name.setText(getUsername());
		}else {
			login_user_name.setText("未登录");
		}
	}

	@Override
	public void onClick(View v) {
		// 获取id
		switch (v.getId()) {
		// Login opens LoginActivity without finishing, so this screen stays on the back stack and
		// onResume refreshes the username label when the user comes back.
		case R.id.Login_RelativeLayout:
			startActivity(new Intent(AccountSecurityActivity.this, LoginActivity.class));
			break;
		// Both password rows open the same ChangePasswordActivity and finish this screen, so
		// pressing back from there skips this page.
		case R.id.modify_password_RelativeLayout:
			startActivity(new Intent(AccountSecurityActivity.this, ChangePasswordActivity.class));
			finish();
			break;
		case R.id.look_for_password_RelativeLayout:
			startActivity(new Intent(AccountSecurityActivity.this, ChangePasswordActivity.class));
			finish();
			break;
		case R.id.username_modify_title_RelativeLayout:
			// Changing the username only shows a toast; no screen is opened.
			showLongToast("该版本暂时不支持修改用户名");
			break;
		case R.id.head_left:
			finish();
			break;		
		default:
			break;
		}
	}
	
	/**
	 * 获取已登录用户名
	 * 
	 * @return
	 */
	public String getUsername() {
		// Reads "username" from the private "LoginInfor" preferences without checking login state;
		// callers gate it with BaseUtils.isLogin().
		SharedPreferences sp = this.getSharedPreferences("LoginInfor",
				Context.MODE_PRIVATE);
		return sp.getString("username", "");
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// onResume also runs right after onCreate, so on first start the label is set twice with
		// the same result.
		if (BaseUtils.isLogin()) {
			login_user_name.setText(getUsername());
		}else {
			login_user_name.setText("未登录");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
