/*
 * Robolectric tests for the push message path, the message centre and the favourites. push()
 * broadcasts a JPush custom-message intent; the tests then check the JpushBean rows stored through
 * DBUtils, the counts kept in the PushNewsData preferences, the notifications posted and the
 * screens that list or open messages. The favourites tests log in as a user who has favourites on
 * the local server and check both the rows shown and the requests StubServer logged. They also
 * check the filter pop-ups of ExpandTabView1.
 */
package jz.nfej.push;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.clickRow;
import static jz.nfej.Screens.confirmLatestDialog;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.pullList;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.rows;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import jz.nfej.StubServer;
import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.FavoritesActivity;
import jz.nfej.activity.FriendRequestActivity;
import jz.nfej.activity.MainActivity;
import jz.nfej.activity.MyActiveStateActivity;
import jz.nfej.activity.NotifyActivity;
import jz.nfej.activity.ParticularActivity;
import jz.nfej.activity.R;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.JpushBean;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.DBUtils;

/**
 * Push messages, the message centre and the favourites: pushes arrive as the JPush
 * stand-in's broadcast to MyJpushReceiver; favourites against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		// BaseUtils keeps the push preferences of the first application of the run: give it this test's
		ReflectionHelpers.setStaticField(BaseUtils.class, "mPushNewsSp", null);
	}

	@Test
	public void aPushForTheUserIsStoredCountedShownOnTheBadgeAndOpensItsScreen() {
		// One event push for the logged-in user must raise the badge from hidden to 1, add to the
		// active_add count, store the message and post a notification. Tapping the notification
		// opens the activity-status screen.
		StubServer.login(app, "1", "zhangsan");
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = (TextView) main.findViewById(R.id.head_number_tv);
		assertEquals(View.GONE, badge.getVisibility());

		push("活动动态", "event", "1", "李四报名了你的活动");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		SharedPreferences counts = app.getSharedPreferences("PushNewsData", Context.MODE_PRIVATE);
		assertEquals(1, counts.getInt("active_add", 0));
		JpushBean stored = DBUtils.getInstance().queryById(JpushBean.class, "type", "event");
		assertEquals("李四报名了你的活动", stored.getContent());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(MyActiveStateActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// 消息: 清掉角标的计数, 打开消息中心
		main.findViewById(R.id.head_right).performClick();
		assertEquals(NotifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A default of -1 tells a missing key apart from a count of 0 actually written when the
		// message centre opened.
		assertEquals(0, counts.getInt("allNews", -1));
	}

	@Test
	public void pushesForAnotherUserAreDropped() {
		StubServer.login(app, "1", "zhangsan");
		// The key 2 differs from the logged-in user 1, so the push must leave no stored row, no
		// count and no notification.
		push("好友申请", "user", "2", "王五请求加你为好友");
		idle();
		assertEquals(0, DBUtils.getInstance().count(JpushBean.class));
		assertEquals(0, app.getSharedPreferences("PushNewsData", Context.MODE_PRIVATE).getInt("allNews", 0));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void messageCentrePagesTheMessagesOpensOneAndClearsAll() {
		StubServer.login(app, "1", "zhangsan");
		// 11 event pushes plus one friend-request push make 12 messages: a first page of 10 and 2
		// left for the pull-up.
		for (int i = 1; i <= 11; i++) {
			push("活动动态", "event", "1", "活动消息" + i);
		}
		push("好友申请", "user", "1", "王五请求加你为好友");
		Activity centre = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) centre.findViewById(R.id.borther_hous_listview);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		// The friend request was pushed last, and it heads the list, so the newest message comes
		// first; 活动消息1, the first pushed, ends up last at row 11.
		assertEquals("王五请求加你为好友", text(list, 0, R.id.Notify_title_tv));
		pullList(pull, false);
		waitFor(() -> rows(list) == 12);
		assertEquals("活动消息1", text(list, 11, R.id.Notify_title_tv));

		// Positions are offset by the header count. The first row is a user message and opens the
		// friend-request screen, and the second, an event, opens the activity-status screen.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(FriendRequestActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		assertEquals(MyActiveStateActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		centre.findViewById(R.id.head_right).performClick();
		// Clearing all messages waits for the confirmation dialog. Afterwards the list and the
		// stored rows must both be empty.
		confirmLatestDialog();
		idle();
		assertEquals(0, rows(list));
		assertEquals(0, DBUtils.getInstance().count(JpushBean.class));
	}

	@Test
	public void family100MessagesTabListsTheProductPushesAndOpensTheProduct() {
		StubServer.login(app, "1", "zhangsan");
		// The Commodity push's key 7 becomes the product id opened below. The event push must not
		// show in this tab.
		push("新品速配", "Commodity", "7", "高筋面粉 2.5kg 已为你配好");
		push("活动动态", "event", "1", "不是商品消息");
		FragmentActivity family = Robolectric.buildActivity(Family100Activity.class, new Intent().putExtra("page", 0)).setup().get();
		// Switches the screen to its messages tab; idle() lets that switch finish before the list
		// is read.
		family.findViewById(R.id.classification).performClick();
		idle();
		ListView list = refreshableList(family, R.id.favorites_listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("高筋面粉 2.5kg 已为你配好", text(list, 0, R.id.listitem_my_news_name));
		assertEquals("新品速配", text(list, 0, R.id.listitem_my_news_remind_type));
		assertEquals(1, app.getSharedPreferences("PushNewsData", Context.MODE_PRIVATE).getInt("Commodity", 0));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent product = shadowOf(family).getNextStartedActivity();
		assertEquals(ParticularActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(7, product.getIntExtra("productId", 0));
	}

	@Test
	public void favouritesFilterByTimeAndCategoryOpenAndDelete() {
		// The user's four favourites load first; the top and bottom rows are checked.
		StubServer.login(app, "160", "zhaoliu");
		Activity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView list = refreshableList(favourites, R.id.favorite_listview);
		waitFor(() -> rows(list) == 4);
		assertEquals("福临门大豆油 5L", text(list, 0, R.id.listitem_multiple_title));
		assertEquals("赣南脐橙 5kg", text(list, 3, R.id.listitem_multiple_title));

		// 一个月内: 2 天前和 20 天前收藏的
		clickRow(ReflectionHelpers.getField(favourites, "mSelectTimeView"), 2);
		waitFor(() -> rows(list) == 2);
		assertEquals("东北大米 10kg", text(list, 1, R.id.listitem_multiple_title));
		MultiStateView state = (MultiStateView) favourites.findViewById(R.id.favorites_mlstview);
		View categories = ReflectionHelpers.getField(favourites, "mSelectView");
		// Row 2 of the category filter has no match, so the state view must switch to EMPTY; row 5
		// brings the two rows back in CONTENT.
		clickRow(categories, 2); // 健身健康: 没有
		waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
		clickRow(categories, 5); // 家庭生活
		waitFor(() -> state.getViewState() == MultiStateView.ViewState.CONTENT && rows(list) == 2);

		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		// The second row holds product 5, so its click must pass productId 5.
		assertEquals(5, shadowOf(favourites).getNextStartedActivity().getIntExtra("productId", 0));

		// 编辑 -> 删除 the first row; then a long-press names the row now first, and 确定 deletes it
		favourites.findViewById(R.id.head_right).performClick();
		((CheckBox) adapter(list).getView(0, null, list).findViewById(R.id.checkBox1)).setChecked(true);
		favourites.findViewById(R.id.delete_all_btn).performClick();
		waitFor(() -> rows(list) == 1);
		// The logged request must carry ids=2, the product in the first row, and the server's
		// SUCCESS reply.
		assertTrue(logHas("FavoritesDelete {sign=SIGN_PLACEHOLDER, userId=160, ids=2, table=商品} -> [{\"method\":\"SUCCESS\"}]"));
		// The long press goes straight to the list's listener at the first data row. The dialog
		// names the row now first, which shows the list was updated after the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		assertEquals("是否删除收藏：东北大米 10kg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmLatestDialog();
		idle();
		waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
		assertTrue(logHas("FavoritesDelete {sign=SIGN_PLACEHOLDER, userId=160, ids=5, table=商品} -> [{\"method\":\"SUCCESS\"}]"));
		pullList((PullToRefreshListView) favourites.findViewById(R.id.favorite_listview), true);
		// The refresh after the deletes must ask again for page 1 with the current category and
		// time filters, so the filters survive a pull-down.
		waitFor(() -> logHas("FavoritesList {sign=SIGN_PLACEHOLDER, userId=160, page=1, size=20, type=家庭生活, time=一个月内} -> []"));
	}

	@Test
	public void tappingTheOpenFilterTabClosesIt() {
		StubServer.login(app, "160", "zhaoliu");
		Activity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		// The first child of the tab row is the first filter tab.
		View tab = ((ViewGroup) favourites.findViewById(R.id.favorites_expandTabView)).getChildAt(0);
		tab.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// on a phone the finger on the tab is first an outside touch for the pop-up, then the tab's click
		int[] at = new int[2];
		tab.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		// An outside touch at the tab's own position falls inside the tab row. The pop-up's touch
		// interceptor consumes it, so the tab click that follows is what closes the pop-up.
		popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, at[0] + 1, at[1] + 1, 0));
		tab.performClick();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		// a touch below the tabs still closes it
		tab.performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		// 400 pixels below the tab's top is taken to be below the tab row, so the interceptor lets
		// the touch through and the pop-up's default outside handling dismisses it.
		popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, at[0] + 1, at[1] + 400, 0));
		assertFalse(popup.isShowing());
	}

	@Test
	public void favouritesNeedALogin() {
		Activity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		// With no user logged in, the screen starts the login screen. mAdapter1 stays null, so no
		// favourites list was set up.
		assertEquals(jz.nfej.activity.LoginActivity.class.getName(),
				shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
		assertNull(ReflectionHelpers.getField(favourites, "mAdapter1"));
	}

	/** 极光推送的自定义消息: 标题在 EXTRA_MESSAGE, type/key/desc 在 EXTRA_EXTRA 的 JSON 里 */
	private void push(String title, String type, String key, String desc) {
		// The title, type, key and desc are spliced into JSON without escaping, so they must not
		// contain quotes or backslashes. The category must match what the app's receiver filters
		// on.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("jz.nfej.activity")
				.putExtra(JPushInterface.EXTRA_MESSAGE, title)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"key\":\"" + key + "\",\"desc\":\"" + desc + "\"}"));
		// Runs the broadcast's receiver before returning, so callers can assert its effects
		// straight away.
		idle();
	}
}
