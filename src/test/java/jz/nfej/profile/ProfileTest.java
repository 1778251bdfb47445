/*
 * Exercises the side menu, personal-detail editing, settings, account security, feedback, common
 * problems and the first-use notes under Robolectric, against the StubServer's users service.
 * Screens are built from the intents their callers record, and picker screens' result intents are
 * fed back with receiveResult, so multi-screen flows run one step at a time. userDetail calls the
 * server through the app's own callWebAsync, so tests compare what a screen shows or saves with
 * what the server returns. saveZhouqi saves a known profile for user 10 first, so edit tests start
 * from the same values. No login is made in setUp; each test that needs one logs in itself.
 */
package jz.nfej.profile;

import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.AccountSecurityActivity;
import jz.nfej.activity.BrotherDetailActivity;
import jz.nfej.activity.BrotherUserAddressActivity;
import jz.nfej.activity.BrotherUserCompanyActivity;
import jz.nfej.activity.BrotherUserEditActivity;
import jz.nfej.activity.BrotherUserPositionActivity;
import jz.nfej.activity.BrotherinfoActivity;
import jz.nfej.activity.ChangePasswordActivity;
import jz.nfej.activity.CommantProblemActivity;
import jz.nfej.activity.ContactListActivity;
import jz.nfej.activity.Firstnewsactivity;
import jz.nfej.activity.HisInfoActivity;
import jz.nfej.activity.LoginActivity;
import jz.nfej.activity.MainActivity;
import jz.nfej.activity.MyClubNewActivity;
import jz.nfej.activity.MyCreateActiveNewActivity;
import jz.nfej.activity.PublishNewsActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ServiceFeedBackActivity;
import jz.nfej.activity.SettingActivity;
import jz.nfej.activity.SettingTextSizeActivity;
import jz.nfej.activity.ShunLuCheUserProtocol;
import jz.nfej.club.MyPostMainActivity;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.UserforJson;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.JPushUtil;
import jz.nfej.utils.callWebAsync;

/**
 * Side menu, personal details (userDetail, userBaseEdit, userImageEdit), settings, account security,
 * feedback (userFeedBack), common problems and the first-use notes, against the stand-in server.
 * User 10 (zhouqi, stubs/server/data-profile.json) is this area's own user for edits.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Takes the next recorded start from the shadow's queue and returns its class name. Each call
	 * consumes one start, so successive calls check successive starts. If nothing was started,
	 * getComponent is called on null and the call throws.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static View menu(MainActivity main) {
		// The side menu is the fragment held in main_menu_frame.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame).getView();
	}

	/** Logs user 10 in and saves the profile from the editor with sex, company and position filled, and the address given (null keeps it). */
	private void saveZhouqi(String address) throws Exception {
		// Sex, company and position are set as text directly, skipping their picker screens. The
		// editor gets its starting values from the user object fetched from the server.
		StubServer.login(context, "10", "zhouqi");
		Intent intent = new Intent(context, BrotherUserEditActivity.class).putExtra("user", userDetail("10"));
		BrotherUserEditActivity edit = Robolectric.buildActivity(BrotherUserEditActivity.class, intent).setup().get();
		((TextView) edit.findViewById(R.id.brother_user_sex)).setText("男");
		((TextView) edit.findViewById(R.id.brother_user_company)).setText("七号");
		((TextView) edit.findViewById(R.id.brother_user_position)).setText("顾问");
		if (address != null) {
			((TextView) edit.findViewById(R.id.brother_user_address)).setText(address);
		}
		edit.findViewById(R.id.head_right).performClick();
		// The editor finishes only after a successful save, so the wait also waits for the
		// server's answer.
		waitFor(edit::isFinishing);
	}

	/** userDetail as the app sends it, parsed as the screens parse it */
	private UserforJson userDetail(String userId) throws Exception {
		// A one-element array, because the anonymous Handler can only write into an effectively
		// final variable.
		final String[] reply = new String[1];
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		params.add(new BasicNameValuePair("userId", userId));
		// The handler runs on the main looper, so the reply only arrives once that looper runs.
		callWebAsync task = new callWebAsync(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// String.valueOf turns a null obj into the text "null", which then reaches
				// jsonToObject.
				reply[0] = String.valueOf(msg.obj);
			}
		}, 1);
		task.execute("http://api.service.example:2015/users.asmx", "userDetail", params);
		// Waits up to 20 seconds for the background call. idle() then runs the main looper, so the
		// posted message reaches handleMessage; without it reply[0] would still be null when it is
		// parsed.
		task.get(20, TimeUnit.SECONDS);
		idle();
		return CustomHttpUtils.getInstance().jsonToObject(reply[0], UserforJson.class);
	}

	// ---- side menu ----

	@Test
	public void loggedOutMenuItemOpensLoginThenItsScreen() {
		// No one is logged in here, so the menu shows the logged-out name.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = menu(main);
		assertEquals("你还未登录", text(menu, R.id.name));
		menu.findViewById(R.id.itemTwo).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// LoginActivity answers 1122 after a login
		shadowOf(main).receiveResult(login, 1122, null);
		// Once the login result arrives, the menu goes on to the screen of the item that was
		// clicked first.
		assertEquals(MyClubNewActivity.class.getName(), next(main));
	}

	@Test
	public void loggedInMenuShowsUserDetailAndOpensItsScreens() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View menu = menu(main);
		// The name only appears after the menu has loaded user 1's details from the server.
		waitFor(() -> "张三".equals(text(menu, R.id.name)));
		assertEquals("广州市/总经理", text(menu, R.id.loc_job));
		// After that load, isUpdate is false and the phone number has been stored.
		assertFalse(context.getSharedPreferences("LoginInfor", 0).getBoolean("isUpdate", true));
		assertEquals("13800000001", BaseUtils.getPhone());

		// Parallel arrays: clicking items[i] must start screens[i]. next consumes each start, so
		// the loop pairs every click with its own start.
		int[] items = { R.id.head_pic, R.id.itemTwo, R.id.itemThree, R.id.itemFour, R.id.itemFive, R.id.Setting_LinearLayout };
		Class<?>[] screens = { BrotherDetailActivity.class, MyClubNewActivity.class, MyCreateActiveNewActivity.class,
				MainFragmentActivity.class, ContactListActivity.class, SettingActivity.class };
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}
		menu.findViewById(R.id.itemOne).performClick();
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPostMainActivity.class.getName(), news.getComponent().getClassName());
		// The first item opens the post screen with flag myNews.
		assertEquals("myNews", news.getStringExtra("flag"));
		menu.findViewById(R.id.about_LinearLayout).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(ShunLuCheUserProtocol.class.getName(), about.getComponent().getClassName());
		ShunLuCheUserProtocol page = Robolectric.buildActivity(ShunLuCheUserProtocol.class, about).setup().get();
		assertEquals("关于APP", text(page, R.id.head_title));
		// The about page shows the about_app string resource.
		assertEquals(context.getString(R.string.about_app), text(page, R.id.user_protocol_webview));
	}

	@Test
	public void menuShowsACompanyAddressWithoutACityAsNoCity() throws Exception {
		// A company address that names no city leaves the part before the slash empty. loc_job
		// then reads "/" followed by the position that saveZhouqi set.
		saveZhouqi("广东省博罗县罗阳镇1号");
		final View menu = menu(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitFor(() -> "/顾问".equals(text(menu, R.id.loc_job)));
	}

	@Test
	public void loginBroadcastReloadsFriendAndClubLists() throws Exception {
		StubServer.login(context, "2", "lisi");
		final DBUtils db = DBUtils.getInstance();
		// Rows with id 99 that the server doesn't know, so their disappearance shows the stored
		// lists were replaced, not merged.
		db.insert(new BrotherHousEntity(99, "旧好友", "", "", "", "男", ""));
		db.insert(new VipClubEntity(99, 2, "旧俱乐部", "", 1, "", "", "", 1));
		// The jz.nfej.all broadcast is what triggers reloading both lists.
		context.sendBroadcast(new Intent("jz.nfej.all"));
		// the stored lists are replaced by the server's (lisi's friends and clubs in the stand-in's data)
		waitFor(() -> db.queryById(BrotherHousEntity.class, "userNickname", "旧好友") == null
				&& db.queryById(VipClubEntity.class, "clubId", 99) == null);
		// Both tables must be non-empty after the reload, so clearing them alone wouldn't pass.
		assertTrue(db.count(BrotherHousEntity.class) > 0);
		assertTrue(db.count(VipClubEntity.class) > 0);
		// The request log shows the friend list was asked for as user 2, page 1, with size 200.
		assertTrue(logHas("users.asmx friendList {sign=YOUR_APP_SIGN, userId=2, page=1, size=200}"));
	}

	// ---- personal details ----

	@Test
	public void editedDetailsAreWhatUserDetailReturns() throws Exception {
		StubServer.login(context, "10", "zhouqi");
		final BrotherDetailActivity detail = Robolectric.buildActivity(BrotherDetailActivity.class).setup().get();
		// The expected nickname is taken from the server, not fixed in the test, so it matches
		// whatever earlier tests saved.
		final String nickname = userDetail("10").getUserNickname();
		waitFor(() -> nickname.equals(text(detail, R.id.my_name)));
		detail.findViewById(R.id.head_right).performClick();
		Intent editIntent = shadowOf(detail).getNextStartedActivity();
		final BrotherUserEditActivity edit = Robolectric.buildActivity(BrotherUserEditActivity.class, editIntent).setup().get();

		((EditText) edit.findViewById(R.id.brother_user_name)).setText("周小七");
		((EditText) edit.findViewById(R.id.brother_zhenshi_name)).setText("周七七");
		edit.findViewById(R.id.brother_user_sex).performClick();
		// Sex is chosen through its dialog, using the woman option; the server later returns "女".
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dag_sex_wman).performClick();
		((EditText) edit.findViewById(R.id.brother_user_idCard)).setText("440106199003071231");
		// The birthday is derived from the ID card: characters 7 to 14 of 440106199003071231 are
		// 19900307, shown as 1990-03-07.
		assertEquals("1990-03-07", text(edit, R.id.brother_user_birthday));

		// company
		edit.findViewById(R.id.brother_user_company).performClick();
		// Each picker is started for a result. The test builds it from the recorded intent, acts
		// on it, and hands its result intent back to the editor.
		Intent companyIntent = shadowOf(edit).getNextStartedActivity();
		BrotherUserCompanyActivity company = Robolectric.buildActivity(BrotherUserCompanyActivity.class, companyIntent).setup().get();
		((EditText) company.findViewById(R.id.brother_user_company_name)).setText("深圳七号科技");
		((EditText) company.findViewById(R.id.brother_user_company_describe)).setText("做软件");
		company.findViewById(R.id.head_right).performClick();
		shadowOf(edit).receiveResult(companyIntent, Activity.RESULT_OK, shadowOf(company).getResultIntent());

		// position from the list
		edit.findViewById(R.id.brother_user_position).performClick();
		Intent positionIntent = shadowOf(edit).getNextStartedActivity();
		BrotherUserPositionActivity position = Robolectric.buildActivity(BrotherUserPositionActivity.class, positionIntent).setup().get();
		ListView list = (ListView) position.findViewById(R.id.lv_bro_user_position);
		// Clicks position 2, the third entry in the list, which is expected to give the position
		// "总监".
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		position.findViewById(R.id.head_right).performClick();
		shadowOf(edit).receiveResult(positionIntent, Activity.RESULT_OK, shadowOf(position).getResultIntent());

		// address: the city from the picker, the street typed
		edit.findViewById(R.id.brother_user_address).performClick();
		Intent addressIntent = shadowOf(edit).getNextStartedActivity();
		BrotherUserAddressActivity address = Robolectric.buildActivity(BrotherUserAddressActivity.class, addressIntent).setup().get();
		address.findViewById(R.id.brother_user_address_shengshi).performClick();
		// The dialog's finish button accepts the city the picker currently holds. It must be
		// neither empty nor the location-failure text.
		ShadowDialog.getLatestDialog().findViewById(R.id.brother_user_addre_finsh).performClick();
		String city = text(address, R.id.brother_user_address_shengshi);
		assertFalse(city.isEmpty() || "定位失败".equals(city));
		((TextView) address.findViewById(R.id.brother_user_address_jiedao)).setText("科技园1号");
		address.findViewById(R.id.head_right).performClick();
		shadowOf(edit).receiveResult(addressIntent, Activity.RESULT_OK, shadowOf(address).getResultIntent());

		assertEquals("深圳七号科技", text(edit, R.id.brother_user_company));
		assertEquals("总监", text(edit, R.id.brother_user_position));
		// The address is the picked city followed directly by the typed street.
		assertEquals(city + "科技园1号", text(edit, R.id.brother_user_address));

		edit.findViewById(R.id.head_right).performClick();
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// the detail screen fetches again and shows what was saved
		shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
		waitFor(() -> "周小七".equals(text(detail, R.id.my_name)));
		assertEquals("深圳七号科技", text(detail, R.id.my_commpany_name));
		UserforJson saved = userDetail("10");
		assertEquals("周七七", saved.getUserName());
		assertEquals("女", saved.getUserSex());
		assertEquals("440106199003071231", saved.getUserIdCard());
		// The server keeps the birthday as a date-time at midnight.
		assertEquals("1990-03-07T00:00:00", saved.getUserBirthday());
		assertEquals("做软件", saved.getCompanyDesc());
		assertEquals("总监", saved.getUserPosition());
		assertEquals(city + "科技园1号", saved.getCompanyAddress());

		// 更多资料 of the saved user shows the birthday's month and day
		HisInfoActivity his = Robolectric.buildActivity(HisInfoActivity.class,
				new Intent(context, HisInfoActivity.class).putExtra("userId", 10)).setup().get();
		// The user page's head_right opens BrotherinfoActivity. There the birthday is shown as
		// month and day only, so 1990-03-07 becomes 03月07日.
		his.findViewById(R.id.head_right).performClick();
		Activity info = Robolectric.buildActivity(BrotherinfoActivity.class, shadowOf(his).getNextStartedActivity()).setup().get();
		waitFor(() -> "03月07日".equals(text(info, R.id.brother_user_birthday)));
	}

	/** Picks the company on its own screen, as the edit screen starts it */
	private static void pickCompany(BrotherUserEditActivity edit, String name, String desc) {
		edit.findViewById(R.id.brother_user_company).performClick();
		Intent companyIntent = shadowOf(edit).getNextStartedActivity();
		BrotherUserCompanyActivity company = Robolectric.buildActivity(BrotherUserCompanyActivity.class, companyIntent).setup().get();
		((EditText) company.findViewById(R.id.brother_user_company_name)).setText(name);
		((EditText) company.findViewById(R.id.brother_user_company_describe)).setText(desc);
		company.findViewById(R.id.head_right).performClick();
		shadowOf(edit).receiveResult(companyIntent, Activity.RESULT_OK, shadowOf(company).getResultIntent());
	}

	@Test
	public void companyAloneChangedIsSaved() throws Exception {
		// A baseline save first, so the following save changes the company alone.
		saveZhouqi(null);

		Intent intent = new Intent(context, BrotherUserEditActivity.class).putExtra("user", userDetail("10"));
		BrotherUserEditActivity edit = Robolectric.buildActivity(BrotherUserEditActivity.class, intent).setup().get();
		pickCompany(edit, "七号工作室", "只改企业");
		edit.findViewById(R.id.head_right).performClick();
		waitFor(edit::isFinishing);
		// Each userDetail call is a fresh request, so both values are read from the server.
		assertEquals("七号工作室", userDetail("10").getCompanyName());
		assertEquals("只改企业", userDetail("10").getCompanyDesc());
	}

	@Test
	public void completingTheProfileSavesAndOpensMain() throws Exception {
		StubServer.login(context, "10", "zhouqi");
		// isPerInfo is reset to 0, so the assertion below shows the save turned it on.
		context.getSharedPreferences("LoginInfor", 0).edit().putInt("isPerInfo", 0).commit();
		// isEdit false opens the editor in complete-profile mode. The Phone extra is what ends up
		// stored as userName.
		Intent intent = new Intent(context, BrotherUserEditActivity.class).putExtra("Phone", "13800000010").putExtra("isEdit", false);
		final BrotherUserEditActivity edit = Robolectric.buildActivity(BrotherUserEditActivity.class, intent).setup().get();
		assertEquals("完善资料", text(edit, R.id.head_title));
		((EditText) edit.findViewById(R.id.brother_user_name)).setText("阿七");
		((TextView) edit.findViewById(R.id.brother_user_sex)).setText("男");
		pickCompany(edit, "七号车行", "");
		((TextView) edit.findViewById(R.id.brother_user_address)).setText("广州市天河区");
		// a position typed in, not from the list
		edit.findViewById(R.id.brother_user_position).performClick();
		Intent positionIntent = shadowOf(edit).getNextStartedActivity();
		BrotherUserPositionActivity position = Robolectric.buildActivity(BrotherUserPositionActivity.class, positionIntent).setup().get();
		((EditText) position.findViewById(R.id.et_bro_user_zidingyi)).setText("店长");
		position.findViewById(R.id.head_right).performClick();
		shadowOf(edit).receiveResult(positionIntent, Activity.RESULT_OK, shadowOf(position).getResultIntent());

		edit.findViewById(R.id.head_right).performClick();
		waitFor(edit::isFinishing);
		// After completing the profile, the editor goes on to MainActivity rather than only
		// finishing.
		assertEquals(MainActivity.class.getName(), next(edit));
		assertTrue(BaseUtils.isPerInfo());
		UserforJson saved = userDetail("10");
		assertEquals("阿七", saved.getUserNickname());
		assertEquals("13800000010", saved.getUserName());
		assertEquals("七号车行", saved.getCompanyName());
		assertEquals("店长", saved.getUserPosition());
	}

	@Test
	public void editRefusesEmptyNameAndBadIdCard() throws Exception {
		StubServer.login(context, "10", "zhouqi");
		UserforJson user = userDetail("10");
		Intent intent = new Intent(context, BrotherUserEditActivity.class).putExtra("user", user);
		BrotherUserEditActivity edit = Robolectric.buildActivity(BrotherUserEditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.brother_user_name)).setText(" ");
		edit.findViewById(R.id.head_right).performClick();
		assertEquals("姓名还没填勒", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.brother_user_name)).setText("周七");
		((TextView) edit.findViewById(R.id.brother_user_sex)).setText("男");
		((TextView) edit.findViewById(R.id.brother_user_company)).setText("七号");
		((TextView) edit.findViewById(R.id.brother_user_position)).setText("顾问");
		((EditText) edit.findViewById(R.id.brother_user_idCard)).setText("440106199003071232");
		edit.findViewById(R.id.head_right).performClick();
		assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void avatarIsStoredAndServedAtTheUrlUserDetailGives() throws Exception {
		StubServer.login(context, "10", "zhouqi");
		Intent intent = new Intent(context, BrotherUserEditActivity.class).putExtra("user", userDetail("10"));
		BrotherUserEditActivity edit = Robolectric.buildActivity(BrotherUserEditActivity.class, intent).setup().get();
		edit.findViewById(R.id.brother_user_img).performClick();
		// Choosing the album option starts the picture selector. Its result is a list of paths
		// under select_result.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dag_select_pic).performClick();
		Intent album = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList("/sdcard/DCIM/me.jpg"))));
		// The picked path leads to a crop request. The cropped image comes back as a Bitmap in the
		// data extra.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		// Only the start of the log entry is matched, since the image field carries the encoded
		// picture.
		waitFor(() -> logHas("users.asmx userImageEdit {sign=YOUR_SIGN, userId=10, image="));
		waitFor(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
		String url = userDetail("10").getUserImage();
		assertTrue(url, url.startsWith("http://api.example:2015/imgages/"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at end of stream. The > 0 test would also stop on a
			// 0-byte read.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		Bitmap served = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		// The served file decodes to a 32-pixel-wide image, so the uploaded picture itself was
		// stored.
		assertEquals(32, served.getWidth());
	}

	// ---- settings ----

	@Test
	public void settingsClearCacheSwitchPushAndCheckUpdate() throws Exception {
		File cached = new File(context.getCacheDir(), "old.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 300 × 1024 bytes, so the cache size shown starts with "300" before the cache is
			// cleared.
			out.write(new byte[300 * 1024]);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(text(settings, R.id.setting_cache_num).startsWith("300"));
		settings.findViewById(R.id.setting_clean_cache_lay).performClick();
		// After clearing, the size reads "0K" and the file is gone from the cache directory.
		assertEquals("0K", text(settings, R.id.setting_cache_num));
		assertFalse(cached.exists());

		// Clicking the push checkbox twice turns push off, then on again, as read back through
		// JPushUtil.
		settings.findViewById(R.id.setting_jpush_checkbox).performClick();
		assertFalse(JPushUtil.getJPushState(context));
		settings.findViewById(R.id.setting_jpush_checkbox).performClick();
		assertTrue(JPushUtil.getJPushState(context));

		// the UMeng stand-in finds no update: no badge, and the row stops answering
		settings.findViewById(R.id.setting_update_version).performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.setting_is_new_version).getVisibility());
		assertFalse(settings.findViewById(R.id.setting_update_version).isClickable());

		// sharing: the panel's own entry opens the download dialog
		settings.findViewById(R.id.setting_download_url).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		List<View> found = new ArrayList<View>();
		// The share entry is found by its label. The cast is needed because findViewsWithText
		// takes an ArrayList.
		panel.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, "二维码下载", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The entry opens a second dialog, distinct from the panel and showing.
		assertTrue(ShadowDialog.getLatestDialog() != panel && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsTextSizeAndPages() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logged out, the logout row offers to log in instead.
		assertEquals("点击登陆", text(settings, R.id.settings_exit_login));
		settings.findViewById(R.id.settings_text_size).performClick();
		Intent sizeIntent = shadowOf(settings).getNextStartedActivity();
		SettingTextSizeActivity size = Robolectric.buildActivity(SettingTextSizeActivity.class, sizeIntent).setup().get();
		ListView list = (ListView) size.findViewById(R.id.textsize_listview);
		// Item 3 closes the picker at once with textsize 3, which the settings screen shows as
		// "超大".
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertTrue(size.isFinishing());
		assertEquals(3, shadowOf(size).getResultIntent().getIntExtra("textsize", -1));
		shadowOf(settings).receiveResult(sizeIntent, Activity.RESULT_OK, shadowOf(size).getResultIntent());
		assertEquals("超大", text(settings, R.id.setting_textsize_size));

		settings.findViewById(R.id.setting_agreement_lay).performClick();
		ShunLuCheUserProtocol page = Robolectric.buildActivity(ShunLuCheUserProtocol.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("用户协议", text(page, R.id.head_title));
		settings.findViewById(R.id.setting_commant_problem).performClick();
		assertEquals(CommantProblemActivity.class.getName(), next(settings));
		// logged out, account security asks for a login
		settings.findViewById(R.id.account_security_layout).performClick();
		assertEquals(LoginActivity.class.getName(), next(settings));
	}

	@Test
	public void logoutClearsLoginAndStoredListsThenMain() {
		StubServer.login(context, "1", "zhangsan");
		// Stored rows are inserted first, so the counts of 0 show that logout clears them.
		DBUtils.getInstance().insert(new BrotherHousEntity(2, "李四", "", "主管", "越秀物流", "女", "广东省广州市"));
		DBUtils.getInstance().insert(new VipClubEntity(7, 1, "读书会", "文化", 10, "", "广州", "", 1));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settings_exit_login).performClick();
		// Logout clears the login flag and the user id, empties both tables, opens MainActivity
		// and finishes the settings screen.
		assertFalse(BaseUtils.isLogin());
		assertEquals(0, BaseUtils.getLoginUserId());
		assertEquals(0, DBUtils.getInstance().count(BrotherHousEntity.class));
		assertEquals(0, DBUtils.getInstance().count(VipClubEntity.class));
		assertEquals(MainActivity.class.getName(), next(settings));
		assertTrue(settings.isFinishing());
	}

	// ---- account security, feedback, common problems, first-use notes ----

	@Test
	public void accountSecurityShowsUserAndOpensPasswordChange() {
		StubServer.login(context, "1", "zhangsan");
		AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
		// The account screen shows the login name given at login.
		assertEquals("zhangsan", text(account, R.id.login_user_name));
		account.findViewById(R.id.modify_password_RelativeLayout).performClick();
		assertEquals(ChangePasswordActivity.class.getName(), next(account));
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
		StubServer.login(context, "3", "wangwu");
		final ServiceFeedBackActivity feedback = Robolectric.buildActivity(ServiceFeedBackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.problem_et);
		// Feedback of spaces only is refused before any request is sent.
		content.setText("   ");
		feedback.findViewById(R.id.head_right).performClick();
		assertEquals("请输入反馈！", ShadowToast.getTextOfLatestToast());

		content.setText(" 希望增加夜间模式 ");
		// The text is 10 characters with its surrounding spaces, and 8 are counted. The logged
		// request also shows the trimmed text.
		assertEquals("8", text(feedback, R.id.word_num));
		feedback.findViewById(R.id.head_right).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功，感谢谢您的反馈!", ShadowToast.getTextOfLatestToast());
		// Matches the whole log entry, including the server's success reply.
		assertTrue(logHas("users.asmx userFeedBack {sign=YOUR_APP_SIGN, userId=3, detail=希望增加夜间模式, type=用户反馈} -> [{\"method\":\"SUCCESS\"}]"));
	}

	@Test
	public void commonProblemsAndFirstUseNotes() {
		CommantProblemActivity problems = Robolectric.buildActivity(CommantProblemActivity.class).setup().get();
		ListView list = (ListView) problems.findViewById(R.id.commant_problem_listview);
		assertEquals(5, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The first of the 5 common-problem entries is a question about supported payment methods.
		assertTrue(text(first, R.id.problem_tv).matches("问：.*支持的付款方式"));

		Firstnewsactivity notes = Robolectric.buildActivity(Firstnewsactivity.class).setup().get();
		// Agreeing clears the first-use flag, opens PublishNewsActivity and finishes the notes
		// screen.
		notes.findViewById(R.id.you_Agree).performClick();
		assertFalse(BaseUtils.isFirstCreate());
		assertEquals(PublishNewsActivity.class.getName(), next(notes));
		assertTrue(notes.isFinishing());
	}
}
