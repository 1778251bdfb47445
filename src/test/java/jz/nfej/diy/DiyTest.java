/*
 * Drives the custom-order flow against StubServer. The round menu opens a product list or a search
 * dialog. NowDiyActivity collects quantity, price, region, quote date and delivery address, then
 * submits. DiySucceedActivity shows the order, and DiyListData reads it back. Other tests cover
 * the product library tabs, the publish form's check for missing data, and the weekday wheel
 * picker. Tests that submit orders log a user in with StubServer.login before building the
 * activity.
 */
package jz.nfej.diy;

import static jz.nfej.Screens.fragment;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.DiySucceedActivity;
import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.NowDiyActivity;
import jz.nfej.activity.ProductMainActivity;
import jz.nfej.activity.PublishProductActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SendAddressActivity;
import jz.nfej.customview.GossipView;
import jz.nfej.customview.WheelMainWeek;
import jz.nfej.customview.WheelView;
import jz.nfej.data.DiyListData;
import jz.nfej.entity.SendAddressEntity;
import jz.nfej.myproduct.fragment.ProductFragmentActivity;
import jz.nfej.myproduct.fragment.SellFragmen;
import jz.nfej.orders.fragment.MainFragmentActivity;

/** 家庭100 的定制 (DIY) 菜单、定制下单 (CustomEnregister / CustomizedList), 我的产品库和发布产品. */
@RunWith(RobolectricTestRunner.class)
public class DiyTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The stub server has to be reachable before any activity built in a test sends a request.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/** 在圆盘上 index 那一块的中间 (或 -1: 正中央) 抬起手指 */
	private static void tapPiece(GossipView view, int index) {
		// Pieces are 60-degree sectors measured clockwise from the top, and adding 30 degrees aims
		// at a sector's middle. r is 0.7 of the shorter half-side, which keeps the point on the
		// disc. For example, index 4 gives 270 degrees, so x = cx − r and y = cy, straight left of
		// centre.
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.7f;
		double angle = Math.toRadians(index * 60 + 30);
		float x = index < 0 ? cx : cx + (float) (r * Math.sin(angle));
		float y = index < 0 ? cy : cy - (float) (r * Math.cos(angle));
		// Only ACTION_UP is sent, because the test relies on the view reacting when the finger
		// lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void diyMenuOpensFamilyLifeAndSearch() {
		Family100Activity family = Robolectric.buildActivity(Family100Activity.class,
				new Intent(context, Family100Activity.class).putExtra("page", 0)).setup().get();
		GossipView gossip = (GossipView) family.findViewById(R.id.gossipview);
		// A positive width shows that setup laid the view out. With zero size, tapPiece would aim
		// every tap at the origin.
		assertTrue(gossip.getWidth() > 0);

		// Piece 4 is the only one that opens a product list. The other five pieces must only show
		// a toast.
		tapPiece(gossip, 4);
		Intent list = shadowOf(family).getNextStartedActivity();
		assertEquals(ProductMainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("56", list.getStringExtra("menuId"));
		assertEquals("家庭生活", list.getStringExtra("typeName"));
		for (int piece : new int[] { 0, 1, 2, 3, 5 }) {
			ShadowToast.reset();
			tapPiece(gossip, piece);
			assertEquals("招商中，试下家庭生活吧！", ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity removes what it returns from the queue, so null here means
			// this tap started nothing.
			assertNull(shadowOf(family).getNextStartedActivity());
		}
		family.findViewById(R.id.dz_tv_homevip).performClick();
		assertEquals("暂未实现,期待更新噢", ShadowToast.getTextOfLatestToast());

		// 正中央的 "我要定制": 搜索框, 搜索打开定制页
		tapPiece(gossip, -1);
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search.isShowing());
		((EditText) search.findViewById(R.id.diy_search_content)).setText("空调清洗");
		search.findViewById(R.id.diy_search_ico).performClick();
		Intent diy = shadowOf(family).getNextStartedActivity();
		assertEquals(NowDiyActivity.class.getName(), diy.getComponent().getClassName());
		NowDiyActivity now = Robolectric.buildActivity(NowDiyActivity.class, diy).setup().get();
		// The search key typed in the dialog travels in the intent and shows up in
		// NowDiyActivity's message that nothing was found.
		assertEquals("没有找到空调清洗，现在定制", text(now, R.id.no_things_tv));
	}

	/** 区域 (CityPicker), 报价日期 (WheelMain, 先试一个早于今天的), 配送地址 (SendAddressActivity 的结果) */
	private void pickRegionDateAddress(NowDiyActivity now, Calendar date) {
		// The region dialog is confirmed with whatever the CityPicker starts on. The test only
		// needs some non-empty region.
		now.findViewById(R.id.its_regional_RelativeLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_address_city_ok).performClick();

		now.findViewById(R.id.price_time_RelativeLayout).performClick();
		Dialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView year = (WheelView) dateDialog.findViewById(R.id.year);
		// Moving the year back one gives a quote date before today. That date must be refused with
		// a toast, and the dialog must stay open.
		year.setCurrentItem(year.getCurrentItem() - 1);
		dateDialog.findViewById(R.id.date_dialog_ok_tv).performClick();
		assertEquals("请输入报价的日期大于或等于今天的日期", ShadowToast.getTextOfLatestToast());
		assertTrue(dateDialog.isShowing());
		// The year wheel's first item is taken to be 1900, so the wanted year minus 1900 is its
		// item index. For example, 2030 becomes item 130.
		year.setCurrentItem(date.get(Calendar.YEAR) - 1900);
		dateDialog.findViewById(R.id.date_dialog_ok_tv).performClick();
		assertFalse(dateDialog.isShowing());

		now.findViewById(R.id.Shipping_Address_RelativeLayout).performClick();
		Intent pick = shadowOf(now).getNextStartedActivity();
		assertEquals(SendAddressActivity.class.getName(), pick.getComponent().getClassName());
		SendAddressEntity address = new SendAddressEntity();
		address.adsArea = "广东省广州市天河区体育西路1号";
		Bundle bundle = new Bundle();
		bundle.putSerializable("sendAddress", address);
		// This feeds the address back as though SendAddressActivity had returned it. 3001 is
		// passed as the result code, and the entity travels inside a Bundle under sendAddress.
		shadowOf(now).receiveResult(pick, 3001, new Intent().putExtra("sendAddress", bundle));
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void customOrderIsStoredAndListed() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		// The nanoTime suffix makes the key unique for each run, so the later list query filtered
		// by key finds exactly one order.
		final String key = "钢琴调音" + System.nanoTime();
		final NowDiyActivity now = Robolectric.buildActivity(NowDiyActivity.class,
				new Intent(context, NowDiyActivity.class).putExtra("searchKey", key)).setup().get();
		fill(now, R.id.quantity_required_et, "2");
		fill(now, R.id.expected_price_edit, "300");
		fill(now, R.id.Candicine_edit, "周末上门");
		// the name is edited from the search key
		fill(now, R.id.diy_list_content_et, key + "立式");
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		pickRegionDateAddress(now, nextYear);
		// %1$tm-%1$td prints the month and day with two digits each, such as 03-07. The same
		// string appears on both the form and the success page.
		String day = String.format("%1$tm-%1$td", nextYear);
		assertEquals(nextYear.get(Calendar.YEAR) + "-" + day + "之前",
				text(now, R.id.price_time_tv));
		final String region = text(now, R.id.its_regional);
		assertFalse(region.isEmpty());

		now.findViewById(R.id.now_diy).performClick();
		final Intent[] next = new Intent[1];
		// The submit goes over the network, so the test polls until an activity start is recorded.
		// The one-element array carries the intent out of the lambda.
		waitFor(() -> (next[0] = shadowOf(now).getNextStartedActivity()) != null);
		assertEquals(DiySucceedActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("反馈定制成功，示例服务中心会尽快与您取得联系", ShadowToast.getTextOfLatestToast());
		String orderid = next[0].getStringExtra("orderid");
		assertFalse(orderid.isEmpty());

		DiySucceedActivity succeed = Robolectric.buildActivity(DiySucceedActivity.class, next[0]).setup().get();
		assertEquals(key + "立式", text(succeed, R.id.diy_order_name_tv));
		assertEquals("¥300", text(succeed, R.id.diy_order_price_tv));
		assertEquals(orderid, text(succeed, R.id.diy_order_reference_tv));
		// The success text repeats the quote day without the year, the same string the form showed
		// after its year.
		assertEquals("1、提交成功，示例公司全国服务中心将在" + day + "之前联系您",
				text(succeed, R.id.diy_order_time_tv));
		succeed.findViewById(R.id.diy_order_cancle_tv).performClick();
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(succeed).getNextStartedActivity().getComponent().getClassName());

		// CustomizedList 列出刚登记的定制
		final Message[] reply = new Message[1];
		// The handler on the main looper receives DiyListData's reply. Message.obtain(msg) copies
		// it so its what and obj stay readable after handleMessage returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		};
		// 7 is passed in and must come back as msg.what. Filtering by the unique key leaves a
		// single row to check field by field.
		DiyListData.getInstance().getDiyList(context, handler, 7, null, 1, key);
		waitFor(() -> reply[0] != null);
		assertEquals(7, reply[0].what);
		JSONArray rows = new JSONArray(reply[0].obj.toString());
		assertEquals(1, rows.length());
		JSONObject row = rows.getJSONObject(0);
		assertEquals(orderid, row.getString("orderid"));
		assertEquals(key + "立式", row.getString("title"));
		assertEquals("300", row.getString("price"));
		assertEquals(region, row.getString("area"));
		assertEquals("广东省广州市天河区体育西路1号", row.getString("address"));
		// sales holds the quantity typed into the form.
		assertEquals(2, row.getInt("sales"));
	}

	@Test
	public void emptyFieldIsAskedForAndAnEmptyNameIsRefused() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final NowDiyActivity now = Robolectric.buildActivity(NowDiyActivity.class,
				new Intent(context, NowDiyActivity.class).putExtra("searchKey", "")).setup().get();
		now.findViewById(R.id.now_diy).performClick();
		// With nothing filled in, the quantity is the first field asked for.
		assertEquals("请输入商品的数量", ShadowToast.getTextOfLatestToast());

		fill(now, R.id.quantity_required_et, "1");
		fill(now, R.id.expected_price_edit, "50");
		fill(now, R.id.Candicine_edit, "无");
		pickRegionDateAddress(now, Calendar.getInstance());
		// The reset clears the toasts from the date check, so waitFor only sees the toast that
		// answers this submit.
		ShadowToast.reset();
		now.findViewById(R.id.now_diy).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("反馈定制失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(now).getNextStartedActivity());
	}

	@Test
	public void productLibraryTabsAndPublish() throws Exception {
		final ProductFragmentActivity products = Robolectric.buildActivity(ProductFragmentActivity.class).setup().get();
		final ListView list = refreshableList(fragment(products, SellFragmen.class).getView(), R.id.order_all_listview);
		// The sell tab loads its list asynchronously. Waiting for at least three rows shows it has
		// loaded before the tabs are switched.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

		products.findViewById(R.id.tv_collect).performClick();
		assertEquals(3, ((ViewPager) products.findViewById(R.id.vp_my_viewpage)).getCurrentItem());
		// The selected tab's text takes the text_price colour, and the other tabs must not keep
		// it.
		int selected = products.getResources().getColor(R.color.text_price);
		assertEquals(selected, ((TextView) products.findViewById(R.id.tv_collect)).getCurrentTextColor());
		assertFalse(selected == ((TextView) products.findViewById(R.id.tv_chushouzhong)).getCurrentTextColor());

		products.findViewById(R.id.head_right).performClick();
		Intent publish = shadowOf(products).getNextStartedActivity();
		assertEquals(PublishProductActivity.class.getName(), publish.getComponent().getClassName());
		PublishProductActivity publishActivity = Robolectric.buildActivity(PublishProductActivity.class, publish).setup().get();
		// Publishing an empty form must stop at the completeness check without starting anything.
		publishActivity.findViewById(R.id.btn_enterpub).performClick();
		assertEquals("资料不完全", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weekWheelGivesTheChosenDayAndTime() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_slc_datetime, null);
		WheelMainWeek week = new WheelMainWeek(view);
		((WheelView) view.findViewById(R.id.day_week)).setCurrentItem(1);
		((WheelView) view.findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) view.findViewById(R.id.min)).setCurrentItem(5);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// getYMD runs year, month and day together, then hour and minute, with no separators. For
		// example, item 9 and item 5 give the suffix 0905.
		assertEquals(String.format("%1$tY%1$tm%1$td0905", tomorrow), week.getYMD());
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the seven weekday
		// characters starting from Sunday.
		String weekday = "日一二三四五六".charAt(tomorrow.get(Calendar.DAY_OF_WEEK) - 1) + "";
		// The year part of the pattern is optional, so getTime passes whether or not it prints the
		// year.
		assertTrue(week.getTime(), week.getTime().matches("(\\d{4}年)?"
				+ String.format("%1$tm月%1$td日 星期", tomorrow) + weekday + " 09:05"));
	}
}
