/*
 * Drives the cart, address and order screens under Robolectric. It checks what they show, what the
 * stub server then holds, and what the local DBUtils store then holds. setUp starts the server,
 * initialises DBUtils with this test's Application and empties the cart table, so each test seeds
 * its own rows before opening a screen. To follow one screen into another, started catches the
 * started intent, the target is built with it, and its result is fed back with receiveResult.
 * Server state is read directly through callWebAsync or Screens.call. tearDown puts the payment
 * plugin's test result back to cancel.
 */
package jz.nfej.cart;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.Screens;
import jz.nfej.StubServer;
import jz.nfej.activity.AddAddressActivity;
import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.MultipleProductActivity;
import jz.nfej.activity.PayNowActivity;
import jz.nfej.activity.PaymentSuccessActivity;
import jz.nfej.activity.ProductMainActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SendAddressActivity;
import jz.nfej.activity.SendMethodActivity;
import jz.nfej.activity.SendTimeActivity;
import jz.nfej.activity.SureOrderActivity;
import jz.nfej.adapter.SendAddressAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.entity.SendAddressEntity;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.callWebAsync;

/**
 * Cart, delivery addresses, confirm order and UnionPay payment against the stand-in
 * back end (order.asmx / test.asmx: OrderCartService, TestPayService; products from shopItems).
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {
	/** The cart's rows are laid out on the looper's frames: its waits move the clock on by this each round. */
	private static final Duration FRAME = Duration.ofMillis(50);

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		// init must come before deleteAll and every insert. The Application changes with each
		// test, so it is done again every time.
		DBUtils.getInstance().init(RuntimeEnvironment.getApplication());
		DBUtils.getInstance().deleteAll(BuyCartEntity.class);
	}

	@After
	public void tearDown() throws Exception {
		// setTestResult is called on the class, so a success set by one test would otherwise carry
		// over into later tests in the same JVM.
		UPPayAssistEx.setTestResult("cancel");
	}

	/** Waits until {@code screen} has started an activity of {@code type} and returns its intent. */
	private static Intent started(Activity screen, Class<?> type) {
		// A one-element array, because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		waitFor(FRAME, () -> {
			Intent next;
			// Intents of other types are consumed and dropped. Once the wanted one is found the
			// loop stops consuming, so later intents stay queued for the next call.
			while (found[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null) {
				if (next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Item 1 at 128 with count 1. Its last value, 0, adds nothing to an order total.
	 */
	private static BuyCartEntity oil() {
		return new BuyCartEntity(1, 2, "", "李四粮油店", "金龙鱼花生油 5L", 128f, 1, "5L/桶", 0f);
	}

	/**
	 * Item 7 at 22.5 with count 2. With oil the cart total is 128 + 2 × 22.5 = 173, and the
	 * confirm screen adds this row's last value, 6, giving 179. Flour alone gives 2 × 22.5 + 6 =
	 * 51.
	 */
	private static BuyCartEntity flour() {
		return new BuyCartEntity(7, 3, "", "王五粮店", "高筋面粉 2.5kg", 22.5f, 2, "2.5kg", 6f);
	}

	/** The cart screen as the bottom tab opens it, with its rows laid out and all checked. */
	private Family100Activity openCart(int rows) {
		// The page extra selects the cart tab of the main screen.
		Family100Activity main = Robolectric.buildActivity(Family100Activity.class, new Intent().putExtra("page", 2)).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listview_cart);
		// Waits on the laid-out child count rather than the adapter, so row() finds views. The
		// footer text confirms that every row is checked.
		waitFor(FRAME, () -> list.getChildCount() == rows && text(main, R.id.tv_cart_select_num).equals("已选" + rows + "件商品"));
		return main;
	}

	private static View row(Activity activity, int position) {
		// A laid-out child, so positions count from the first visible row; null past the last one.
		return ((ListView) activity.findViewById(R.id.listview_cart)).getChildAt(position);
	}

	@Test
	public void cartTotalFollowsCountAndSelectionAndCheckoutTakesCheckedRows() throws Exception {
		DBUtils.getInstance().insert(oil());
		DBUtils.getInstance().insert(flour());
		Family100Activity main = openCart(2);
		// 128 + 2 × 22.5 = 173.00, and 1 + 2 = 3 items.
		assertEquals("￥173.00", text(main, R.id.tv_cart_total));
		assertEquals("3", text(main, R.id.tv_cart_number));

		// One more flour: 3 × 22.5 = 67.5 added to 128 gives 195.50 and 4 items. The new count is
		// also written back to the store.
		row(main, 1).findViewById(R.id.tv_add).performClick();
		idle();
		assertEquals("3", text(row(main, 1), R.id.tv_num));
		assertEquals("￥195.50", text(main, R.id.tv_cart_total));
		assertEquals("4", text(main, R.id.tv_cart_number));
		assertEquals(3, DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 7).getNum());

		// Unchecking oil leaves only flour at 67.50. Checkout then passes only that checked row.
		row(main, 0).findViewById(R.id.cb_choice).performClick();
		assertEquals("￥67.50", text(main, R.id.tv_cart_total));
		main.findViewById(R.id.tv_cart_buy_or_del).performClick();

		Intent next = started(main, SureOrderActivity.class);
		@SuppressWarnings("unchecked")
		ArrayList<BuyCartEntity> ordered = (ArrayList<BuyCartEntity>) next.getSerializableExtra("buycart");
		assertEquals(1, ordered.size());
		assertEquals(7, ordered.get(0).getItemId());
		assertEquals(3, ordered.get(0).getNum());
	}

	@Test
	public void longPressDeleteRemovesRowFromCartAndStore() throws Exception {
		DBUtils.getInstance().insert(oil());
		DBUtils.getInstance().insert(flour());
		Family100Activity main = openCart(2);
		ListView list = (ListView) main.findViewById(R.id.listview_cart);

		// The long-click listener is invoked directly for row 0, oil. The dialog's delete button
		// then removes it from both the list and the store.
		list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cart_del).performClick();
		waitFor(FRAME, () -> list.getChildCount() == 1);

		// With oil gone: 2 × 22.5 = 45.00, and 2 items.
		assertEquals("￥45.00", text(main, R.id.tv_cart_total));
		assertNull(DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 1));
		assertEquals("2", text(main, R.id.tv_cart_number));

		// 编辑 -> 移入收藏: the checked row becomes the user's favourite and leaves the cart
		StubServer.login(RuntimeEnvironment.getApplication(), "3", "wangwu");
		// head_right puts the cart into edit mode, where the footer offers the move-to-favourites
		// action.
		main.findViewById(R.id.head_right).performClick();
		main.findViewById(R.id.tv_cart_move_favorite).performClick();
		assertNull(DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 7));
		// The favourite is saved on the server asynchronously, so the list is polled until the
		// item appears.
		waitFor(() -> Screens.call("http://api.example:2015/favorites.asmx", "FavoritesList", "sign", "SIGN", "userId", "3",
				"page", "1", "size", "20", "type", "", "time", "").contains("高筋面粉 2.5kg"));
	}

	@Test
	public void editDeleteAfterALongPressDialogTouchedAwayTakesTheCheckedRows() throws Exception {
		DBUtils.getInstance().insert(oil());
		DBUtils.getInstance().insert(flour());
		Family100Activity main = openCart(2);
		ListView list = (ListView) main.findViewById(R.id.listview_cart);
		list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 0, 0);
		// The dialog is cancelled, as a touch outside does. Edit-mode delete must still act on the
		// checked rows afterwards.
		ShadowDialog.getLatestDialog().cancel();
		idle();

		main.findViewById(R.id.head_right).performClick();
		// All rows start checked. Clicking row 0 unchecks oil, so the delete takes only flour, and
		// oil keeps its count of 1.
		row(main, 0).findViewById(R.id.cb_choice).performClick();
		main.findViewById(R.id.tv_cart_buy_or_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cart_del).performClick();
		waitFor(FRAME, () -> list.getChildCount() == 1);
		assertNull(DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 7));
		assertEquals(1, DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 1).getNum());
	}

	@Test
	public void checkoutWithNothingCheckedOnlyWarns() throws Exception {
		DBUtils.getInstance().insert(oil());
		Family100Activity main = openCart(1);

		// The select-all box unchecks the only row, bringing the total to 0.00. Checkout then
		// warns and starts nothing.
		main.findViewById(R.id.cb_cart_all).performClick();
		assertEquals("￥0.00", text(main, R.id.tv_cart_total));
		main.findViewById(R.id.tv_cart_buy_or_del).performClick();

		assertEquals("上帝,能不能选个商品再去结算", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void emptiedCartShowsTheWayToTheProducts() throws Exception {
		DBUtils.getInstance().insert(oil());
		// The table is empty when the screen opens, so the state view must settle on EMPTY.
		DBUtils.getInstance().deleteById(BuyCartEntity.class, "itemId", 1);
		Family100Activity main = Robolectric.buildActivity(Family100Activity.class, new Intent().putExtra("page", 2)).setup().get();
		MultiStateView state = (MultiStateView) main.findViewById(R.id.cart_mlstview);
		waitFor(FRAME, () -> state.getViewState() == MultiStateView.ViewState.EMPTY);

		state.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.tv_cart_empty).performClick();
		// The empty view's link must open the product list with the menuId the test expects.
		assertEquals("56", started(main, ProductMainActivity.class).getStringExtra("menuId"));
	}

	private static ListView addressList(Activity screen) {
		return refreshableList(screen, R.id.activity_sendaddress_info);
	}

	/** The address screen's own adapter (the list wraps it with the pull-to-refresh header). */
	private static SendAddressAdapter addresses(Activity screen) {
		return (SendAddressAdapter) adapter(addressList(screen));
	}

	/** The laid-out row view of address {@code index}. */
	private static View addressRow(Activity screen, int index) {
		ListView list = addressList(screen);
		// Adds the header rows of the pull-to-refresh wrapper, so index 0 is the first address.
		// Returns null when that row is not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	/** Picks entry {@code which} of the item dialog the region row opens. */
	private static void pick(Activity screen, int rowId, int which) {
		screen.findViewById(rowId).performClick();
		// clickOnItem picks by list position. In these tests, positions 1, 1, 2 give the area
		// asserted in the new-address test.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
	}

	private static List<SendAddressEntity> serverAddresses(String userId) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The same parameters the address screen sends. Page 1 of size 20 covers the few addresses
		// these tests check.
		params.add(new BasicNameValuePair("sign", "SIGN"));
		params.add(new BasicNameValuePair("id", "0"));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("size", "20"));
		Object reply = call("http://api.example:2015/order.asmx", "AddressList ", params);
		ArrayList<SendAddressEntity> list = CustomHttpUtils.getInstance().jsonToList(reply.toString(), SendAddressEntity.class);
		// jsonToList can return null, which becomes an empty list so callers can always check its
		// size.
		return list == null ? new ArrayList<SendAddressEntity>() : list;
	}

	private static Object call(String url, String method, List<NameValuePair> params) throws Exception {
		// Runs the app's own callWebAsync task and blocks on get. A reply slower than 30 s throws
		// instead of hanging the test.
		callWebAsync task = new callWebAsync(RuntimeEnvironment.getApplication());
		task.execute(url, method, params);
		return task.get(30, TimeUnit.SECONDS);
	}

	@Test
	public void newAddressFromEditorIsSavedAndListed() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "3", "wangwu");
		SendAddressActivity list = Robolectric.buildActivity(SendAddressActivity.class).setup().get();
		MultiStateView state = (MultiStateView) list.findViewById(R.id.send_address_multistateview);
		// The list must settle on EMPTY before the add button in the header is used.
		waitFor(FRAME, () -> state.getViewState() == MultiStateView.ViewState.EMPTY);
		list.findViewById(R.id.head_right).performClick();
		Intent editorIntent = started(list, AddAddressActivity.class);

		AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, editorIntent).setup().get();
		((EditText) editor.findViewById(R.id.add_address_username)).setText("王五收");
		((EditText) editor.findViewById(R.id.add_add_phone_et)).setText("13900000003");
		pick(editor, R.id.select_provice_layout, 1);
		pick(editor, R.id.select_city_layout, 1);
		pick(editor, R.id.select_town_layout, 2);
		((EditText) editor.findViewById(R.id.add_add_detail)).setText("新建路3号");
		editor.findViewById(R.id.add_add_sure_btn).performClick();
		waitFor(FRAME, editor::isFinishing);

		// 3004 is the result code the editor sets after saving. It is handed to the list with
		// receiveResult, because separately built activities do not pass results to each other
		// here.
		assertEquals(3004, shadowOf(editor).getResultCode());
		// The editor joins province, city, district and detail with dashes.
		String area = "广东省-深圳市-南山区-新建路3号";
		shadowOf(list).receiveResult(editorIntent, 3004, shadowOf(editor).getResultIntent());
		assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
		assertEquals("王五收", addresses(list).getItem(0).getAdsUserName());
		assertEquals(area, addresses(list).getItem(0).getAdsArea());
		List<SendAddressEntity> saved = serverAddresses("3");
		// Exactly one saved address, so user 3 must have none on the server when the test starts.
		assertEquals(1, saved.size());
		assertEquals(area, saved.get(0).getAdsArea());
		assertEquals("13900000003", saved.get(0).getAdsMobile());
	}

	@Test
	public void addressEditorRefusesEmptyFieldsAndBadPhone() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "3", "wangwu");
		AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// With every field empty, the editor refuses with the incomplete-form toast before any
		// phone check.
		editor.findViewById(R.id.add_add_sure_btn).performClick();
		assertEquals("请完善收货信息后，再按确定", ShadowToast.getTextOfLatestToast());

		((EditText) editor.findViewById(R.id.add_address_username)).setText("王五");
		((EditText) editor.findViewById(R.id.add_add_phone_et)).setText("12345");
		pick(editor, R.id.select_provice_layout, 2);
		pick(editor, R.id.select_city_layout, 0);
		pick(editor, R.id.select_town_layout, 0);
		((EditText) editor.findViewById(R.id.add_add_detail)).setText("某路1号");
		editor.findViewById(R.id.add_add_sure_btn).performClick();
		assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void editedAndDeletedAddressesChangeOnServer() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "2", "lisi");
		SendAddressActivity list = Robolectric.buildActivity(SendAddressActivity.class).setup().get();
		// User 2 has two addresses in the server data. The first row must also be laid out before
		// its views are used.
		waitFor(FRAME, () -> addresses(list).getCount() == 2 && addressRow(list, 0) != null);
		View first = addressRow(list, 0);
		// The area text reads province-city-district-detail, so index 3 is the detail.
		assertEquals("北京路2号", text(first, R.id.listitem_send_address).split("-")[3]);

		// The row's own edit control opens the editor, prefilled with that address.
		first.findViewById(R.id.add_address).performClick();
		Intent editorIntent = started(list, AddAddressActivity.class);
		AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, editorIntent).setup().get();
		assertEquals("越秀区", text(editor, R.id.add_add_town_et));
		((EditText) editor.findViewById(R.id.add_address_username)).setText("李四改");
		editor.findViewById(R.id.add_add_sure_btn).performClick();
		waitFor(FRAME, editor::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Only the name was changed. The postcode already stored must survive the edit.
		assertEquals("李四改", serverAddresses("2").get(0).getAdsUserName());
		assertEquals("510030", serverAddresses("2").get(0).getAdsPostCode());

		ListView rows = addressList(list);
		// The position includes the header count, so this targets the first address.
		rows.getOnItemLongClickListener().onItemLongClick(rows, first, rows.getHeaderViewsCount(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cart_del).performClick();
		waitFor(FRAME, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		List<SendAddressEntity> left = serverAddresses("2");
		assertEquals(1, left.size());
		// The second address must be the one left, both on the server and in the adapter.
		assertEquals("湖南省-长沙市-岳麓区-麓山路6号", left.get(0).getAdsArea());
		assertEquals(1, addresses(list).getCount());
		assertEquals("湖南省-长沙市-岳麓区-麓山路6号", addresses(list).getItem(0).getAdsArea());
	}

	@Test
	public void pullUpAppendsTheNextAddressesAndARowPicksItsOwn() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "162", "qianjiu");
		// 21 addresses are one more than a page of 20. The first load shows 20, and the pull from
		// the end must fetch the 21st.
		for (int i = 1; i <= 21; i++) {
			Screens.call("http://api.example:2015/order.asmx", "CreateAddress", "sign", "S", "id", "0", "userId", "162", "userName", "钱九",
					"mobile", "13900000162", "tel", "", "def", "false", "postCode", "", "address", "广东省-广州市-天河区-路" + i + "号");
		}
		SendAddressActivity list = Robolectric.buildActivity(SendAddressActivity.class).setup().get();
		waitFor(FRAME, () -> addresses(list).getCount() == 20);
		Screens.pullList((PullToRefreshListView) list.findViewById(R.id.activity_sendaddress_info), false);
		waitFor(FRAME, () -> addresses(list).getCount() > 20);
		// Runs any remaining posted work before the exact count is checked.
		idle();
		assertEquals(21, addresses(list).getCount());
		assertEquals("广东省-广州市-天河区-路21号", addresses(list).getItem(20).getAdsArea());

		ListView rows = addressList(list);
		// Clicking the first address must set it as the screen's result, inside a bundle under
		// sendAddress.
		rows.getOnItemClickListener().onItemClick(rows, null, rows.getHeaderViewsCount(), 0);
		SendAddressEntity picked = (SendAddressEntity) shadowOf(list).getResultIntent().getBundleExtra("sendAddress").getSerializable("sendAddress");
		assertEquals("广东省-广州市-天河区-路1号", picked.getAdsArea());
	}

	@Test
	public void addressPickedFromListGoesIntoTheOrder() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		// openSureOrder stores the row and waits until the default address is shown.
		SureOrderActivity order = openSureOrder(oil());
		order.findViewById(R.id.sure_order_address_lay).performClick();
		Intent pickIntent = started(order, SendAddressActivity.class);

		SendAddressActivity list = Robolectric.buildActivity(SendAddressActivity.class, pickIntent).setup().get();
		waitFor(FRAME, () -> addresses(list).getCount() == 2 && addressRow(list, 1) != null);
		ListView rows = addressList(list);
		// The list was opened from the order screen to pick an address. Clicking the second
		// address must return it and close the list.
		rows.getOnItemClickListener().onItemClick(rows, addressRow(list, 1), rows.getHeaderViewsCount() + 1, 1);
		assertTrue(list.isFinishing());
		shadowOf(order).receiveResult(pickIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

		assertEquals("广东省-广州市-越秀区-中山路8号", text(order, R.id.order_send_address_et));
	}

	/** Confirm-order screen for the cart rows given, as CartBuyFragment opens it. */
	private SureOrderActivity openSureOrder(BuyCartEntity... rows) {
		ArrayList<BuyCartEntity> list = new ArrayList<BuyCartEntity>();
		for (BuyCartEntity row : rows) {
			DBUtils.getInstance().insert(row);
			list.add(row);
		}
		Bundle bd = new Bundle();
		// The rows go under buycart together with flag 4371, the same extras the cart sends.
		bd.putInt("flag", 4371);
		bd.putSerializable("buycart", list);
		SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class).putExtras(bd)).setup().get();
		// A non-empty address field means the screen's address request has been answered.
		waitFor(FRAME, () -> !text(order, R.id.order_send_address_et).isEmpty());
		return order;
	}

	/** Lets the UnionPay stand-in answer the payment the screen started, and hands its answer back. */
	private static void answerPayment(Activity screen, Intent pay) {
		// A transaction number longer than ten characters shows the screen got one from the server
		// before starting the plugin.
		assertTrue(pay.getStringExtra("tn").length() > 10);
		// The plugin activity reports the outcome set through setTestResult. Its result is then
		// delivered back to the screen that started it.
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadowOf(screen).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
	}

	@Test
	public void orderFromCartIsCreatedUnpaidWhenPaymentIsCancelled() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		SureOrderActivity order = openSureOrder(oil(), flour());
		// User 1's default address is filled in without any pick.
		assertEquals("广东省-广州市-天河区-天河路1号", text(order, R.id.order_send_address_et));
		// Each row's price times count plus its last value: 128 + 0 + 45 + 6 = 179.00.
		assertEquals("￥179.00", text(order, R.id.produce_total_pay));

		order.findViewById(R.id.load_more_product_iv).performClick();
		Intent products = started(order, MultipleProductActivity.class);
		MultipleProductActivity productList = Robolectric.buildActivity(MultipleProductActivity.class, products).setup().get();
		assertEquals(2, ((ListView) productList.findViewById(R.id.multiple_product_listview)).getAdapter().getCount());

		order.findViewById(R.id.sure_order_send_method_lay).performClick();
		Intent methodIntent = started(order, SendMethodActivity.class);
		SendMethodActivity method = Robolectric.buildActivity(SendMethodActivity.class, methodIntent).setup().get();
		HorizontalScrollView images = (HorizontalScrollView) method.findViewById(R.id.sure_order_mult_scroll);
		// One image per ordered product, so two here.
		assertEquals(2, ((ViewGroup) images.getChildAt(0)).getChildCount());
		method.findViewById(R.id.load_more_product_iv).performClick();
		started(method, MultipleProductActivity.class);
		// Chooses home delivery; after the result comes back, the order's method text must end
		// with that choice.
		method.findViewById(R.id.method_nfej).performClick();
		method.findViewById(R.id.send_method_sure_btn).performClick();
		shadowOf(order).receiveResult(methodIntent, shadowOf(method).getResultCode(), shadowOf(method).getResultIntent());
		assertTrue(text(order, R.id.order_send_method_et).endsWith("送货上门"));

		order.findViewById(R.id.send_time_layout).performClick();
		Intent timeIntent = started(order, SendTimeActivity.class);
		SendTimeActivity time = Robolectric.buildActivity(SendTimeActivity.class, timeIntent).setup().get();
		time.findViewById(R.id.send_time_sure_btn).performClick();
		assertEquals(3003, shadowOf(time).getResultCode());
		String chosenTime = shadowOf(time).getResultIntent().getStringExtra("sendTime");
		// The default time is an hour range. It is kept to compare with what the server stores for
		// the order.
		assertTrue(chosenTime.contains(":00-"));
		shadowOf(order).receiveResult(timeIntent, 3003, shadowOf(time).getResultIntent());

		order.findViewById(R.id.sure_order_btn).performClick();
		Intent pay = started(order, PayActivity.class);
		// The ordered rows leave the local cart as soon as payment starts, before the plugin
		// answers.
		assertNull(DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 1));
		assertNull(DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 7));
		// With the test result left at cancel, the order must stay unpaid on the server.
		answerPayment(order, pay);

		assertTrue(order.isFinishing());
		started(order, MainFragmentActivity.class);
		// The server record must carry the total, delivery method and time, pay type and two
		// items. The address must be joined with & as area, phone, name and postcode.
		JSONObject created = lastOrderOf("1");
		assertEquals("未付款", created.getString("orderState"));
		assertEquals(179.0, created.getDouble("orderTotalPrice"), 0.001);
		assertTrue(created.getString("orderDeliveryType").endsWith("送货上门"));
		assertEquals(chosenTime, created.getString("orderDeliveryTime"));
		assertEquals("银联支付", created.getString("orderPayType"));
		assertEquals(2, created.getJSONArray("orderItems").length());
		assertEquals("广东省-广州市-天河区-天河路1号&13800000001&张三&510000", created.getString("orderAddress"));
	}

	/** The user's newest order (highest id), through the order list call the order screens make. */
	private static JSONObject lastOrderOf(String userId) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", "SIGN"));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("size", "20"));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("orders", ""));
		params.add(new BasicNameValuePair("state", ""));
		JSONArray orders = new JSONArray(call("http://api.shop.example:2015/order.asmx", "OrderList", params).toString());
		// Takes the highest orderId instead of relying on list order. An empty array throws at
		// getJSONObject(0).
		JSONObject newest = orders.getJSONObject(0);
		for (int i = 1; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getInt("orderId") > newest.getInt("orderId")) {
				newest = orders.getJSONObject(i);
			}
		}
		return newest;
	}

	@Test
	public void paidOrderLeadsToPaymentSuccessWithItsInfo() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		UPPayAssistEx.setTestResult("success");
		SureOrderActivity order = openSureOrder(flour());
		// One more flour gives 3 × 22.5 + 6 = 73.50. Reducing again gives 2 × 22.5 + 6 = 51.00,
		// the amount the success screen must show.
		order.findViewById(R.id.sure_order_sadd).performClick();
		assertEquals("￥73.50", text(order, R.id.produce_total_pay));
		order.findViewById(R.id.sure_order_reduce).performClick();
		order.findViewById(R.id.sure_order_btn).performClick();
		answerPayment(order, started(order, PayActivity.class));

		Intent next = started(order, PaymentSuccessActivity.class);
		PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class, next).setup().get();
		assertEquals("订单编号：" + lastOrderOf("1").getString("orderId"), text(success, R.id.pay_success_order_id));
		assertEquals("支付金额：￥51.00", text(success, R.id.pay_success_order_pay));
	}

	@Test
	public void orderForUnknownProductIsRefused() throws Exception {
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
		// Item 99999 is not in the shop data, so the server refuses the order. The cart row stays,
		// since nothing was paid.
		SureOrderActivity order = openSureOrder(new BuyCartEntity(99999, 2, "", "店", "下架商品", 1f, 1, "", 0f));
		order.findViewById(R.id.sure_order_btn).performClick();
		waitFor(FRAME, order::isFinishing);

		assertEquals("支付失败：商品99999不存在", ShadowToast.getTextOfLatestToast());
		started(order, MainFragmentActivity.class);
		assertNotNull(DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", 99999));
	}

	@Test
	public void payNowFetchesTnAndStartsPluginButEmptyTnShowsNetworkError() throws Exception {
		// On start the screen fetches a transaction number, starts the plugin and finishes, with
		// no user action.
		PayNowActivity pay = Robolectric.buildActivity(PayNowActivity.class).setup().get();
		waitFor(FRAME, pay::isFinishing);
		Intent plugin = started(pay, PayActivity.class);
		// The plugin intent must carry mode 00 and a 21-digit tn.
		assertEquals("00", plugin.getStringExtra("mode"));
		assertTrue(plugin.getStringExtra("tn").matches("\\d{21}"));

		// Message 1001 is sent by hand, and it must show an error dialog, not a toast.
		pay.handleMessage(android.os.Message.obtain(null, 1001));
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("网络连接失败,请重试!", shadowOf((AlertDialog) error).getMessage().toString());
	}
}
