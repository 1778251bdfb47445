/*
 * Drives the account screens under Robolectric against the stub server: password login, SMS-code
 * login, phone registration, password change and retrieval, countdowns and screen switches.
 * Results are read from three places: the latest toast, the LoginInfor shared preferences, and the
 * server's log. codeFor finds the verification code the server recorded as sent in that log.
 * newUser and setPassword prepare accounts by calling the back end directly, so each test drives
 * only the screen step it checks. SmsInbox is a small content provider registered under the sms
 * authority, so the phone-login screen can read an inserted message.
 */
package jz.nfej.account;

import static jz.nfej.Screens.call;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.BrotherUserEditActivity;
import jz.nfej.activity.ChangePasswordActivity;
import jz.nfej.activity.LoginActivity;
import jz.nfej.activity.PhoneLoginActivity;
import jz.nfej.activity.PhoneVerifyActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.RetrievePasswordActivity;
import jz.nfej.activity.VaildatePhoneActivity;

/**
 * 账号: 密码登录, 验证码登录 (短信自动填写), 注册, 改密码和找回密码, 倒计时与页面切换, 对着后端替身.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Endpoint for the direct calls that set up or check accounts outside the screens.
	 */
	private static final String USERS = "http://api.example:2015/users.asmx";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// This also rebinds the app's static login preferences to this test's Application, which
		// every LoginInfor assertion below relies on.
		StubServer.ensureRunning();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginWithNameAndPasswordSavesUserAndCloses() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This name and password must already exist in the server data; the asserts below fix its
		// user id to 1.
		logIn(login, "zhangsan", "123456");

		SharedPreferences sp = app.getSharedPreferences("LoginInfor", Context.MODE_PRIVATE);
		assertEquals("1", sp.getString("userId", null));
		assertEquals("zhangsan", sp.getString("username", null));
		assertTrue(sp.getBoolean("hasLogin", false));
		assertEquals(1, sp.getInt("isPerInfo", -1));
		// 1122 is the result code asserted after every successful login, for both password and
		// phone login.
		assertEquals(1122, shadowOf(login).getResultCode());
		// Index 0 expects the login broadcast to be the first one sent in this test's Application.
		assertEquals("jz.nfej.all", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void loginRefusesEmptyShortAndWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = login.findViewById(R.id.LgUserName_edt);
		EditText pass = login.findViewById(R.id.LgPassword_edt);
		// Called directly with a null view. With both fields empty the screen refuses with a toast
		// and sends nothing.
		login.loginButton(null);
		assertEquals("请输入用户名或者密码！", ShadowToast.getTextOfLatestToast());
		name.setText("lisi");
		// Five characters pass the empty check but fail the six-character minimum. The log check
		// below confirms no login call went out.
		pass.setText("12345");
		login.loginButton(null);
		assertEquals("密码个数不能少于六位数", ShadowToast.getTextOfLatestToast());
		assertFalse(logHas("userLogin {sign=YOUR_SIGN, userName=lisi, userPwd=12345}"));

		pass.setText("654321");
		login.loginButton(null);
		// The wrong-password reply arrives asynchronously, so the test waits for the toast instead
		// of asserting right after the click.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void phoneLoginFillsCodeFromSmsAndLogsIn() throws Exception {
		String phone = newUser();
		// Registers SmsInbox under the sms authority, so the inbox URI resolves to it.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		EditText code = screen.findViewById(R.id.validate_code_et);
		((EditText) screen.findViewById(R.id.validate_phone_et)).setText(phone);
		requestCode(screen, R.id.validate_get_now);

		// 网关发来的短信进收件箱, SmsContent 读出验证码填进输入框
		String sent = codeFor(phone);
		ContentValues sms = new ContentValues();
		sms.put("body", "您的验证码是" + sent + "，三分钟内有效");
		// insert notifies observers of the inbox URI. The field only fills once the screen queries
		// the inbox after that notification.
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		waitFor(() -> sent.equals(code.getText().toString()));
		assertEquals(sent, code.getText().toString());

		screen.findViewById(R.id.validate_sure_btn).performClick();
		waitFor(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertEquals(1122, shadowOf(screen).getResultCode());
		assertEquals(phone, app.getSharedPreferences("LoginInfor", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("jz.nfej.all", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void registerByPhoneCreatesAccountAndOpensProfile() throws Exception {
		// A fresh number from newPhone, not newUser, because registration needs a number the
		// server does not know yet.
		String phone = newPhone();
		app.getSharedPreferences("locationInfo", Context.MODE_PRIVATE).edit().putString("cityInfo", "广东省广州市天河区").commit();
		VaildatePhoneActivity screen = Robolectric.buildActivity(VaildatePhoneActivity.class).setup().get();
		// a typo first: no code is sent, and the button stays usable for the corrected number
		((EditText) screen.findViewById(R.id.validate_phone_et)).setText(phone.substring(1));
		screen.findViewById(R.id.validate_get_now).performClick();
		// Runs the click's posted work, so the format toast exists before it is read.
		idle();
		assertEquals("请输入正确的数据格式手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.validate_phone_et)).setText(phone);
		requestCode(screen, R.id.validate_get_now);
		((EditText) screen.findViewById(R.id.validate_code_et)).setText(codeFor(phone));
		screen.findViewById(R.id.validate_sure_btn).performClick();
		waitFor(screen::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = app.getSharedPreferences("LoginInfor", Context.MODE_PRIVATE);
		// The default "0" makes a missing id fail the greater-than-zero check; a non-numeric id
		// throws.
		assertTrue(Integer.parseInt(sp.getString("userId", "0")) > 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BrotherUserEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("Phone"));
		// A second code request for the same number is refused, which shows the account now exists
		// on the server.
		assertEquals("{\"method\":\"该手机号已注册\"}", call(USERS, "userRegGetCode", "sign", "YOUR_SIGN", "mobile", phone));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		String phone = newUser();
		// The password is set through the back end directly, so the screen only performs the
		// change.
		setPassword(phone, "oldpass1");
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.nameOrMobile_edittext)).setText(phone);
		requestCode(screen, R.id.get_code_now);
		((EditText) screen.findViewById(R.id.verification_code)).setText(codeFor(phone));
		((EditText) screen.findViewById(R.id.new_password)).setText("newpass1");
		screen.findViewById(R.id.Update_Acknowledge).performClick();
		waitFor(screen::isFinishing);

		assertEquals("恭喜您，修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The change logs the user out. The default is true, so a missing key fails as well.
		assertFalse(app.getSharedPreferences("LoginInfor", Context.MODE_PRIVATE).getBoolean("hasLogin", true));
		// The old password is checked on the server directly; the new one is checked through the
		// login screen.
		assertTrue(call(USERS, "userLogin", "sign", "YOUR_SIGN", "userName", phone, "userPwd", "oldpass1").contains("用户名或密码错误"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, phone, "newpass1");
		assertEquals(1122, shadowOf(login).getResultCode());
	}

	@Test
	public void retrievePasswordRefusesUnknownAccountAndWrongCode() throws Exception {
		RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		EditText account = screen.findViewById(R.id.nameOrMobile_edittext);
		TextView getCode = screen.findViewById(R.id.get_code_now);
		// A prefix on random digits gives an account name the server does not know.
		account.setText("nobody_" + newPhone());
		getCode.performClick();
		waitFor(() -> "您输入的账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您输入的账号不存在", ShadowToast.getTextOfLatestToast());
		// When the server refuses the account, the button goes back to its retry label instead of
		// counting down.
		assertEquals("从新获取", getCode.getText().toString());

		String phone = newUser();
		setPassword(phone, "oldpass1");
		account.setText(phone);
		requestCode(screen, R.id.get_code_now);
		String sent = codeFor(phone);
		((EditText) screen.findViewById(R.id.verification_code)).setText(sent.equals("000000") ? "111111" : "000000");
		((EditText) screen.findViewById(R.id.new_password)).setText("newpass1");
		screen.findViewById(R.id.Update_Acknowledge).performClick();
		waitFor(() -> "验证码不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The old password still logs in, so the rejected attempt changed nothing on the server.
		assertTrue(call(USERS, "userLogin", "sign", "YOUR_SIGN", "userName", phone, "userPwd", "oldpass1").contains("\"userId\""));
	}

	@Test
	public void codeButtonsCountDownAndGateConfirm() throws Exception {
		PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		TextView getCode = screen.findViewById(R.id.validate_get_now);
		screen.findViewById(R.id.validate_sure_btn).performClick();
		// Confirming before any code request is refused locally, with a toast.
		assertEquals("请点击立即获取按钮获取短信验证码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.validate_phone_et)).setText(newUser());
		requestCode(screen, R.id.validate_get_now);
		// The regex accepts 170 to 189 seconds left right after the request. Moving the looper
		// clock on by 181 s must then bring back the retry label.
		assertTrue(getCode.getText().toString().matches("剩余1[78][0-9]s"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("从新获取", getCode.getText().toString());

		PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
		TextView huoqu = verify.findViewById(R.id.brother_user_phone_huoqu);
		huoqu.performClick();
		idle();
		// PhoneVerifyActivity shows 60 and makes the button unclickable during the countdown; 61 s
		// later it is clickable again with its retry label.
		assertEquals("60秒", huoqu.getText().toString());
		assertFalse(huoqu.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", huoqu.getText().toString());
		assertTrue(huoqu.isClickable());
	}

	@Test
	public void passwordEyeAndScreenSwitches() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText pass = login.findViewById(R.id.LgPassword_edt);
		android.view.View eye = login.findViewById(R.id.watch_password_im);
		// The eye icon stays hidden until the password field has text.
		assertFalse(eye.isShown());
		pass.setText("secret1");
		assertTrue(eye.isShown());
		// Each tap toggles between showing and masking the password, checked through the field's
		// transformation method.
		eye.performClick();
		assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		eye.performClick();
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

		assertSwitch(LoginActivity.class, R.id.login_switch_phone, PhoneLoginActivity.class);
		assertSwitch(LoginActivity.class, R.id.LgFgPassword_tv, ChangePasswordActivity.class);
		assertSwitch(PhoneLoginActivity.class, R.id.head_right, LoginActivity.class);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// regeist is called directly rather than through a view click. It must open the phone
		// registration screen.
		again.regeist(null);
		assertEquals(VaildatePhoneActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a fresh from screen and clicks viewId. It expects that screen to start the to
	 * activity and to finish itself.
	 */
	private static void assertSwitch(Class<? extends Activity> from, int viewId, Class<? extends Activity> to) {
		Activity screen = Robolectric.buildActivity(from).setup().get();
		screen.findViewById(viewId).performClick();
		assertEquals(to.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** 在登录页填入账号密码, 点登录, 等页面关闭 */
	private static void logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.LgUserName_edt)).setText(name);
		((EditText) login.findViewById(R.id.LgPassword_edt)).setText(password);
		login.loginButton(null);
		// The login reply is asynchronous, so the helper waits for the screen to finish and then
		// asserts that it did.
		waitFor(login::isFinishing);
		assertTrue(login.isFinishing());
	}

	/** 点获取验证码, 等提示 (替身的网关把验证码写进日志) */
	private static void requestCode(Activity screen, int buttonId) {
		screen.findViewById(buttonId).performClick();
		// The null check covers the time before any toast appears. The final assert carries the
		// toast text as its message, so a refusal shows what was said.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("发送"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("发送"));
	}

	/** 替身的短信网关最后发给这个手机号的验证码 */
	private static String codeFor(String phone) throws Exception {
		// Keeps the last match, so a second request for the same number gives the newer code. \D*
		// skips non-digit text after the colon; for example "SMS to 13912345678: code 123456"
		// yields 123456.
		Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})").matcher(StubServer.log());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no code sent to " + phone, code);
		return code;
	}

	private static String newPhone() {
		// 139 followed by eight zero-padded digits always gives 11 digits; for example, nextInt
		// returning 4521 gives 13900004521.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** 直接调后端注册一个新手机号 (还没有密码), 返回手机号 */
	private static String newUser() throws Exception {
		String phone = newPhone();
		// Registration takes two calls: request a code, then register with the code read from the
		// log, with an empty area.
		assertEquals("{\"method\":\"SUCCESS\"}", call(USERS, "userRegGetCode", "sign", "YOUR_SIGN", "mobile", phone));
		assertTrue(call(USERS, "userReg", "sign", "YOUR_SIGN", "mobile", phone, "strCode", codeFor(phone), "area", "").contains("SUCCESS"));
		return phone;
	}

	private static void setPassword(String phone, String password) throws Exception {
		// Same two-step pattern: request a code by name or mobile, then set the password with the
		// logged code.
		assertEquals("{\"method\":\"SUCCESS\"}", call(USERS, "userGetCode", "sign", "YOUR_SIGN", "nameOrMobile", phone));
		assertEquals("[{\"method\":\"SUCCESS\"}]",
				call(USERS, "userEditPwd", "sign", "YOUR_SIGN", "nameOrMobile", phone, "strCode", codeFor(phone), "userPwd", password));
	}

	/** 收件箱 content://sms/inbox 的替身 (设备上由系统的短信应用提供): 插入即通知观察者, 按时间倒序查询 */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Rows hold id, body and date, in insertion order.
		 */
		private final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids start at 1 and follow the list size, which stays consistent because delete
			// removes nothing.
			long id = rows.size() + 1;
			rows.add(new Object[] { id, values.getAsString("body"), System.currentTimeMillis() });
			// Without this notification, an observer on the inbox never learns of the message and
			// never queries.
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> columns = java.util.Arrays.asList("_id", "body", "date");
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = rows.size() - 1; i >= 0; i--) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = rows.get(i)[columns.indexOf(projection[c])];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
