/*
 * Robolectric tests drive the order screens against the StubServer backend, logged in as user 1
 * unless a test switches user. Each test opens MainFragmentActivity on one tab, waits for that
 * tab's AllOrderListAdapter to fill, finds rows with row(), and acts on them through rowView(),
 * which builds each row from the adapter. Results are checked three ways: in the rebuilt row
 * views, in the StubServer request log, and in fresh OrderList replies fetched from the server.
 * Payment goes through pay(), which plays the payment screen and hands its result back to the
 * order screen.
 */
package jz.nfej.orders;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.call;
import static jz.nfej.Screens.confirmLatestDialog;
import static jz.nfej.Screens.fragment;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.pullList;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.LogisticsActivity;
import jz.nfej.activity.OrderDetailActivity;
import jz.nfej.activity.PaymentSuccessActivity;
import jz.nfej.activity.R;
import jz.nfej.entity.OrderEntity;
import jz.nfej.orders.fragment.AllOrderFragmen;
import jz.nfej.orders.fragment.AllOrderListAdapter;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.orders.fragment.NonpaymentFragmen;
import jz.nfej.orders.fragment.PaidOrderFragmen;
import jz.nfej.orders.fragment.ReceivedOrderFragmen;

/** 我的订单 (按状态的页签, 取消, 付款, 确认收货, 退款), 订单详情和物流查询, 对着后端的替身 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() throws Exception {
		// The server has to be up before login, because login stores session details in the
		// application that the screens then send with their requests.
		StubServer.ensureRunning();
		StubServer.login(RuntimeEnvironment.getApplication(), "1", "zhangsan");
	}

	/**
	 * Flag 3 selects the to-receive tab: the shipped order appears there and an unpaid order from
	 * user 1 does not.
	 */
	@Test
	public void flagOpensTheToReceiveTabWithOnlyShippedOrders() throws Exception {
		MainFragmentActivity activity = open(3);
		AllOrderListAdapter adapter = orderAdapter(activity, ReceivedOrderFragmen.class);
		waitFor(() -> adapter.getCount() > 0);
		assertTrue(row(adapter, "15120303", 3) >= 0);
		assertEquals(-1, row(adapter, "15120101", 3));
		// The state text sits in the order's header row (layout 1), while presence is checked on
		// the footer row (layout 3).
		assertEquals("卖家已发货", rowText(activity, ReceivedOrderFragmen.class, row(adapter, "15120303", 1), R.id.tv_order_state));
	}

	@Test
	public void cancelAnUnpaidOrderSendsTheReasonAndClosesIt() throws Exception {
		MainFragmentActivity activity = open(0);
		AllOrderListAdapter adapter = orderAdapter(activity, AllOrderFragmen.class);
		waitFor(() -> row(adapter, "15120102", 1) >= 0);
		// Clicking the order-number view in the header row of an unpaid order is what opens the
		// cancel dialog with a reason field.
		click(activity, AllOrderFragmen.class, row(adapter, "15120102", 1), R.id.tv_order_no);
		// The dialog is fetched right after the click, so it is the cancel dialog that the click
		// just showed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_order_cancel)).setText("不想要了");
		dialog.findViewById(R.id.dialog_order_enter).performClick();
		// row() is evaluated again on every poll, because the adapter may be rebuilt while the
		// cancellation is processed.
		waitFor(() -> rowText(activity, AllOrderFragmen.class, row(adapter, "15120102", 1), R.id.tv_order_state).equals("订单已取消"));
		// The server log line shows the typed reason was sent as the remark.
		assertTrue(logHas("CancelOrder {sign=YOUR_SIGN, userId=1, orderId=15120102, remark=不想要了}"));
		// The server-side unpaid list no longer holds the order, so the cancellation was stored
		// and not only shown on screen.
		assertFalse(orderList("未付款").contains("15120102"));
	}

	@Test
	public void cancelRefusedForAnOrderClosedElsewhereLeavesTheRow() throws Exception {
		MainFragmentActivity activity = open(1);
		AllOrderListAdapter adapter = orderAdapter(activity, NonpaymentFragmen.class);
		waitFor(() -> row(adapter, "15120103", 1) >= 0);
		// The order is cancelled straight on the server first, so the screen still shows it unpaid
		// but the app's own cancel request will be refused.
		call("http://api.shop.example:2015/order.asmx", "CancelOrder", "sign", "YOUR_SIGN", "userId", "1", "orderId", "15120103", "remark", "");
		click(activity, NonpaymentFragmen.class, row(adapter, "15120103", 1), R.id.tv_order_no);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_order_enter).performClick();
		// The refusal is awaited through the dialog closing, since no state change appears in the
		// row.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The log records the server's refusal message as its reply to the empty-remark request.
		assertTrue(logHas("orderId=15120103, remark=} -> [{\"method\":\"只能取消未付款的订单\"}]"));
		// After a refused cancel the row keeps its unpaid state, so a failed reply must not change
		// the local row.
		assertEquals("等待买家付款", rowText(activity, NonpaymentFragmen.class, row(adapter, "15120103", 1), R.id.tv_order_state));
	}

	@Test
	public void pullDownAfterTheLastUnpaidOrderClosedElsewhereEmptiesTheTab() throws Exception {
		// User 2 is used because, in this test, order 15120401 is its only unpaid order, so
		// cancelling it leaves the tab with nothing to show.
		StubServer.login(RuntimeEnvironment.getApplication(), "2", "lisi");
		MainFragmentActivity activity = open(1);
		AllOrderListAdapter adapter = orderAdapter(activity, NonpaymentFragmen.class);
		waitFor(() -> row(adapter, "15120401", 1) >= 0);
		call("http://api.shop.example:2015/order.asmx", "CancelOrder", "sign", "YOUR_SIGN", "userId", "2", "orderId", "15120401", "remark", "");
		// pullList with true pulls down on the list, which makes it reload from the first page.
		pullList((PullToRefreshListView) fragment(activity, NonpaymentFragmen.class).getView().findViewById(R.id.order_all_listview), true);
		// A count of zero shows the reload replaces the adapter's contents rather than adding to
		// them.
		waitFor(() -> adapter.getCount() == 0);
	}

	@Test
	public void payingAnUnpaidOrderIsCancelledByTheBillingStandInUnlessTheTestPays() throws Exception {
		MainFragmentActivity activity = open(1);
		AllOrderListAdapter adapter = orderAdapter(activity, NonpaymentFragmen.class);
		waitFor(() -> row(adapter, "15120101", 3) >= 0);
		// By default the payment screen answers with a cancel, so the order screen shows a message
		// dialog and the order stays unpaid.
		pay(activity, row(adapter, "15120101", 3));
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(orderList("未付款").contains("15120101"));

		// A success answer from the payment screen makes the order screen start
		// PaymentSuccessActivity.
		UPPayAssistEx.setTestResult("success");
		try {
			pay(activity, row(adapter, "15120101", 3));
		} finally {
			// Resetting in finally keeps other tests getting the cancel answer even if this
			// payment fails.
			UPPayAssistEx.setTestResult("cancel");
		}
		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
		// orderInfo joins the order id, the order time and the total with "&".
		assertEquals("15120101&2015-12-01 10:20:30&128.0", success.getStringExtra("orderInfo"));
	}

	@Test
	public void confirmReceiptRemovesTheOrderFromToReceive() throws Exception {
		MainFragmentActivity activity = open(3);
		AllOrderListAdapter adapter = orderAdapter(activity, ReceivedOrderFragmen.class);
		waitFor(() -> row(adapter, "15120301", 3) >= 0);
		// tv_btn_form in the footer row of a shipped order is the confirm-receipt button, and
		// confirmLatestDialog accepts its confirmation dialog.
		click(activity, ReceivedOrderFragmen.class, row(adapter, "15120301", 3), R.id.tv_btn_form);
		confirmLatestDialog();
		// Only the confirmed order leaves the list: the other shipped order is still there.
		waitFor(() -> row(adapter, "15120301", 3) < 0);
		assertTrue(row(adapter, "15120303", 3) >= 0);
		assertFalse(orderList("已发货").contains("15120301"));
		// (?s) lets .* span line breaks in the reply, and [^}]* keeps the state match inside the
		// same JSON object as the order id.
		assertTrue(orderList("全部").matches("(?s).*\"orderId\":\"15120301\"[^}]*\"orderState\":\"交易完成\".*"));
	}

	@Test
	public void refundAPaidOrderMarksItAndTakesItOffThePaidTab() throws Exception {
		MainFragmentActivity activity = open(2);
		AllOrderListAdapter adapter = orderAdapter(activity, PaidOrderFragmen.class);
		waitFor(() -> row(adapter, "15120201", 3) >= 0);
		// On the paid tab the same footer button opens a dialog that asks for a refund reason.
		click(activity, PaidOrderFragmen.class, row(adapter, "15120201", 3), R.id.tv_btn_form);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_order_cancel)).setText("尺寸不合适");
		dialog.findViewById(R.id.dialog_order_enter).performClick();
		// The row's state changes locally to the refund-pending text; the next line checks that
		// the server dropped the order from its paid list.
		waitFor(() -> rowText(activity, PaidOrderFragmen.class, row(adapter, "15120201", 1), R.id.tv_order_state).equals("等待卖家处理退款申请"));
		assertFalse(orderList("已付款").contains("15120201"));
	}

	@Test
	public void detailShowsTheOrderAndTracksItsParcel() throws Exception {
		MainFragmentActivity activity = open(0);
		AllOrderListAdapter adapter = orderAdapter(activity, AllOrderFragmen.class);
		waitFor(() -> row(adapter, "15120302", 2) >= 0);
		ListView list = list(activity, AllOrderFragmen.class);
		int item = row(adapter, "15120302", 2);
		// The list's positions count the pull-to-refresh header views, so the adapter index is
		// shifted by getHeaderViewsCount() while the id stays the adapter index.
		list.performItemClick(null, item + list.getHeaderViewsCount(), item);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The detail screen is built from the intent the list click started, because Robolectric
		// only records started activities and never launches them.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		assertEquals("卖家已发货", text(detail, R.id.tv_order_state));
		assertEquals("张三  13800000001", text(detail, R.id.tv_consignee_display));
		assertEquals("￥66.00", text(detail, R.id.tv_order_totalprice));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_order_detail)).getAdapter().getCount());

		detail.findViewById(R.id.tv_logistics_info).performClick();
		Intent track = shadowOf(detail).getNextStartedActivity();
		// The detail screen passes the order's tracking number to the logistics screen as loc_nu.
		assertEquals("YT2002", track.getStringExtra("loc_nu"));
		LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, track).setup().get();
		// Tracking data arrives asynchronously, so the company name is polled before the other
		// fields are read.
		waitFor(() -> "圆通速递".equals(text(logistics, R.id.loc_commpany)));
		assertEquals("派送中", text(logistics, R.id.loc_state));
		assertEquals(1 + 1, ((ListView) logistics.findViewById(R.id.listview)).getAdapter().getCount());

		TextView button = (TextView) detail.findViewById(R.id.tv_order_btn);
		assertEquals("确认收货", button.getText().toString());
		button.performClick();
		// Confirming receipt from the detail screen updates its own state text, and the same
		// button becomes the review action.
		waitFor(() -> "交易成功".equals(text(detail, R.id.tv_order_state)));
		assertEquals("去评价", button.getText().toString());
	}

	@Test
	public void unpaidOrderDetailOffersNoTrackingAndUnknownParcelFails() throws Exception {
		MainFragmentActivity activity = open(1);
		AllOrderListAdapter adapter = orderAdapter(activity, NonpaymentFragmen.class);
		waitFor(() -> row(adapter, "15120101", 2) >= 0);
		ListView list = list(activity, NonpaymentFragmen.class);
		int item = row(adapter, "15120101", 2);
		list.performItemClick(null, item + list.getHeaderViewsCount(), item);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// An unpaid order has no parcel, so the logistics link is hidden and the button offers
		// payment.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_logistics_info).getVisibility());
		assertEquals("去付款", text(detail, R.id.tv_order_btn));

		// The logistics screen is started directly with a tracking number the server does not
		// know, and it reports failure with a toast.
		Intent track = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)
				.putExtra("loc_nu", "ZT3003").putExtra("loc_img", "");
		Robolectric.buildActivity(LogisticsActivity.class, track).setup();
		waitFor(() -> "物流查询失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * flag picks the tab the screen opens on; the tests use 0 for all orders, 1 unpaid, 2 paid and
	 * 3 to-receive.
	 */
	private static MainFragmentActivity open(int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
	}

	private static ListView list(MainFragmentActivity activity, Class<? extends Fragment> type) {
		// refreshableList takes the inner ListView out of the fragment's pull-to-refresh view.
		return refreshableList(fragment(activity, type).getView(), R.id.order_all_listview);
	}

	private static AllOrderListAdapter orderAdapter(MainFragmentActivity activity, Class<? extends Fragment> type) {
		return (AllOrderListAdapter) adapter(list(activity, type));
	}

	/** 订单 orderId 的 layout 行 (1 头, 2 商品, 3 尾) 的位置, 没有为 -1 */
	private static int row(AllOrderListAdapter adapter, String orderId, int layout) {
		// The scan returns the first item that matches both the order and the row layout, because
		// each order is spread over several adapter items.
		for (int i = 0; i < adapter.getCount(); i++) {
			OrderEntity entity = adapter.getItem(i);
			if (entity.getOrderId().equals(orderId) && entity.getLayout() == layout) {
				return i;
			}
		}
		return -1;
	}

	private static View rowView(MainFragmentActivity activity, Class<? extends Fragment> type, int position) {
		ListView list = list(activity, type);
		// A new row view is built each time with no view to reuse, so its text reflects the
		// adapter's current item and clicks on it reach the listeners the adapter binds.
		return adapter(list).getView(position, null, list);
	}

	private static String rowText(MainFragmentActivity activity, Class<? extends Fragment> type, int position, int id) {
		return text(rowView(activity, type, position), id);
	}

	private static void click(MainFragmentActivity activity, Class<? extends Fragment> type, int position, int id) {
		rowView(activity, type, position).findViewById(id).performClick();
	}

	/** 点 "去付款", 让付款界面 (替身) 答复, 把结果交回订单界面 */
	private static void pay(MainFragmentActivity activity, int position) throws Exception {
		click(activity, NonpaymentFragmen.class, position, R.id.tv_btn_form);
		ShadowActivity shadow = shadowOf(activity);
		// The payment screen is started for a result only after an asynchronous step, so the test
		// polls for it rather than reading it at once.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent pay = shadow.getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// A missing "tn" extra means the payment screen got no transaction number to work with.
		assertNotNull(pay.getStringExtra("tn"));
		// setup() runs PayActivity through its life cycle, which is where it sets its result code
		// and intent; those are read only after that step and then handed to the order screen's
		// onActivityResult.
		Activity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadow.receiveResult(pay, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
	}

	/** 用户 1 的 OrderList 回复 (第一页) */
	private static String orderList(String state) {
		// Callers test the raw reply text with contains, so an order id anywhere in the reply
		// counts as present.
		return call("http://api.shop.example:2015/order.asmx", "OrderList", "sign", "YOUR_SIGN", "userId", "1", "size", "20", "page", "1", "state", state);
	}
}
