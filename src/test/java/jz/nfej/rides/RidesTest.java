/*
 * Drives the ride-sharing screens under Robolectric against the freeride.asmx endpoint that
 * StubServer answers. Tests mix direct service calls (through call, publish and rides) that set up
 * or read server state with UI actions on the real activities and fragments. After each UI action,
 * a test polls with waitFor until the list adapters or views show the expected data, then checks
 * views and server replies. setUp must run first so the server is up. Each test passes its start
 * address through unique, so assertions can pick out the ride it made among the others the server
 * holds.
 */
package jz.nfej.rides;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.call;
import static jz.nfej.Screens.fragment;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.popupContent;
import static jz.nfej.Screens.pullList;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.startedActivity;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.unique;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.HisInfoActivity;
import jz.nfej.activity.PoiSearchAddress;
import jz.nfej.activity.PusShunLuCheActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ShunLuCheDetailActivity;
import jz.nfej.activity.ShunLuCheMemberActivity;
import jz.nfej.activity.ShunLuCheUserProtocol;
import jz.nfej.activity.SlcRequestActivity;
import jz.nfej.club.ClubMainFragmentActivity;
import jz.nfej.club.MyShunLuCheMainFragmentActivity;
import jz.nfej.club.MySlcCanYuFragment;
import jz.nfej.club.MySlcFaBuFragment;
import jz.nfej.club.MySlcLiuYanFragment;
import jz.nfej.club.ShunLuCheFragment;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.Comment;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.entity.ShunLuCheMessage;
import jz.nfej.utils.CustomHttpUtils;

/** Ride sharing against the stand-in's freeride.asmx: offers, publish, apply, the driver's answers, passengers, messages, my rides. */
@RunWith(RobolectricTestRunner.class)
public class RidesTest {
	/**
	 * Endpoint for every direct service call in this class. call takes it first, then the method
	 * name, then alternating parameter names and values.
	 */
	private static final String URL = "http://api.service.example:2015/freeride.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Must come before any call() or activity setup, since both the helpers and the screens'
		// loads depend on the server answering.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Parses a reply with the app's own CustomHttpUtils, so tests read entities the same way the
	 * screens do. A null parse result becomes an empty list, so callers can loop or call size()
	 * without a null check.
	 */
	private static <T> List<T> list(String reply, Class<T> type) {
		List<T> list = CustomHttpUtils.getInstance().jsonToList(reply, type);
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * Asks for page 1 with size 1000 so that one request returns the whole list in these tests.
	 * publish relies on the newest ride being at index 0.
	 */
	private static List<ShunLuCheEntity> rides(String userId) {
		return list(call(URL, "ItemDetail", "sign", "S", "userId", userId, "page", "1", "size", "1000"), ShunLuCheEntity.class);
	}

	/** Driver userId publishes a ride (as PusShunLuCheActivity sends it) from start, its entity. */
	private static ShunLuCheEntity publish(String userId, String start, String seats) {
		// The departure year is set far ahead so the server's past-time check accepts it, as
		// publishRefusesAPastTimeAndNoSeats shows it rejects a past one. The list rows later show
		// this time as 03-05 and 08:30.
		assertEquals("SUCCESS", call(URL, "PublishFreeRide", "sign", "S", "user", userId, "time", "2028年03月05日 星期日 08:30", "start", start,
				"depart", "佛山市禅城区祖庙", "brand", "本田", "grade", "粤A10000", "strArea", "广州市", "count", seats));
		// Index 0 is this ride only if the server lists newest first; the start-place assertion
		// right after fails if it does not.
		ShunLuCheEntity ride = rides(userId).get(0);
		assertEquals(start, ride.getStartPlace());
		return ride;
	}

	/**
	 * The ride fragments here all use the pull-to-refresh view at vip_club_center_listview;
	 * refreshableList gets the ListView from it.
	 */
	private static ListView listView(Fragment fragment) {
		return refreshableList(fragment.getView(), R.id.vip_club_center_listview);
	}

	/** Position of ride id in a list of rides, -1 if absent. */
	private static int row(ListView list, int rideId) {
		Adapter adapter = adapter(list);
		// A null adapter (before the first load) counts as absent, so waitFor can poll this from
		// the start. Every item is cast to ShunLuCheEntity, so use it only on ride lists.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (((ShunLuCheEntity) adapter.getItem(i)).getId() == rideId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Passing null as convertView builds a fresh row for that adapter position, so clicks on it
	 * reach the listeners bound for that row whether or not the list has been laid out.
	 */
	private static View rowView(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** The ride tab of club 1's space. */
	private ClubMainFragmentActivity rideTab() {
		// Club 1 is opened directly with its id and name as the extras ClubMainFragmentActivity
		// reads.
		Intent intent = new Intent(context, ClubMainFragmentActivity.class).putExtra("clubId", 1).putExtra("clubName", "广州骑行俱乐部");
		ClubMainFragmentActivity club = Robolectric.buildActivity(ClubMainFragmentActivity.class, intent).setup().get();
		// Clicking the ride tab swaps in ShunLuCheFragment; idle() then drains the main looper so
		// the fragment is attached before callers look it up.
		club.findViewById(R.id.club_shunluche).performClick();
		idle();
		return club;
	}

	/** An address chosen as the user does: the address screen the caller opens, typed and confirmed. */
	private static void chooseAddress(Activity publish, int field, String address) {
		publish.findViewById(field).performClick();
		// The click must have started PoiSearchAddress. The same intent is handed back in
		// receiveResult so the result is matched to this request.
		Intent intent = shadowOf(publish).getNextStartedActivity();
		PoiSearchAddress poi = Robolectric.buildActivity(PoiSearchAddress.class, intent).setup().get();
		((EditText) poi.findViewById(R.id.poi_address_et)).setText(address);
		poi.findViewById(R.id.head_right).performClick();
		// Proves the confirm click made the address screen finish, and so set the result read on
		// the next line.
		assertTrue(poi.isFinishing());
		// Delivers the address screen's result to the publish form, filling the field whose click
		// opened it.
		shadowOf(publish).receiveResult(intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	@Test
	public void rideOffersPageAndAnOfferIsAppliedForOnce() throws Exception {
		// User 3 is logged in while user 2 publishes, so the new ride belongs to someone else and
		// can be applied for.
		StubServer.login(context, "3", "wangwu");
		String start = unique("广州市天河区石牌桥");
		ShunLuCheEntity ride = publish("2", start, "2");
		// More than 10 rides are needed so that the pull-up below actually adds a second page of
		// rows.
		final int all = rides("0").size();
		assertTrue(all > 10);

		ClubMainFragmentActivity club = rideTab();
		final ShunLuCheFragment tab = fragment(club, ShunLuCheFragment.class);
		final ListView list = listView(tab);
		// The first page holds 10 rows.
		waitFor(() -> adapter(list).getCount() == 10);
		// 新发布的在最前; 上拉取下一页
		assertEquals(start, text(rowView(list, 0), R.id.slc_chufa_address));
		assertEquals("03-05", text(rowView(list, 0), R.id.slc_date));
		assertEquals("08:30", text(rowView(list, 0), R.id.slc_time));
		pullList((PullToRefreshListView) tab.getView().findViewById(R.id.vip_club_center_listview), false);
		// After the pull-up the list holds two pages, capped by the total: with 25 rides it waits
		// for 20, with 13 it waits for 13.
		waitFor(() -> adapter(list).getCount() == Math.min(all, 20));
		// 自己的顺路车为进行中, 出发时间已过的为已结束
		assertEquals("进行中", text(rowView(list, row(list, 2)), R.id.slc_dache));
		assertEquals("已结束", text(rowView(list, row(list, 11)), R.id.slc_dache));

		// 我要搭车: 申请成功; 再申请一次被拒绝, 车主处只有一条申请
		rowView(list, 0).findViewById(R.id.slc_dache).performClick();
		// Row 0 is the ride just published, since it sorts first.
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// The repeated tap must not raise a toast: the refusal only shows up in the log. So the
		// toast count taken here must be unchanged after idle() drains pending work.
		int toasts = ShadowToast.shownToastCount();
		rowView(list, 0).findViewById(R.id.slc_dache).performClick();
		waitFor(() -> logHas("您已申请过该顺路车"));
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		// The server must hold exactly one request for the ride, still in the 申请 state.
		String requests = call(URL, "AddFreeRideList", "sign", "S", "itemId", ride.getId() + "");
		assertEquals(1, new org.json.JSONArray(requests).length());
		assertTrue(requests.contains("\"states\":\"申请\""));

		// 点车主头像: 车主的资料
		rowView(list, 0).findViewById(R.id.slc_img).performClick();
		// The avatar opens the driver's profile with the driver's id, 2, as an int extra.
		Intent driver = shadowOf(club).getNextStartedActivity();
		assertEquals(HisInfoActivity.class.getName(), driver.getComponent().getClassName());
		assertEquals(2, driver.getIntExtra("userId", 0));

		// 点一行: 顺路车详情
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ShunLuCheDetailActivity detail = startedActivity(club, ShunLuCheDetailActivity.class);
		assertEquals(start, text(detail, R.id.slc_chufa_address));
	}

	@Test
	public void publishedRideIsListedFirst() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		ClubMainFragmentActivity club = rideTab();
		final ShunLuCheFragment tab = fragment(club, ShunLuCheFragment.class);
		final ListView list = listView(tab);
		// Waits for the first load so that the refetch after publishing is what puts the new ride
		// at row 0.
		waitFor(() -> adapter(list).getCount() > 0);
		tab.getView().findViewById(R.id.excenter_fabiao).performClick();
		// Kept so that receiveResult at the end can answer this exact request.
		Intent intent = shadowOf(club).getNextStartedActivity();
		final PusShunLuCheActivity publish = Robolectric.buildActivity(PusShunLuCheActivity.class, intent).setup().get();

		// 什么都没填
		publish.findViewById(R.id.slc_puish_enter).performClick();
		// With nothing filled in, the departure time is the field the form reports.
		assertEquals("请填写出发时间", ShadowToast.getTextOfLatestToast());

		// 出发时间: 现在太早, 两天后可以
		publish.findViewById(R.id.slc_chufa_datetime).performClick();
		View wheels = popupContent();
		// Confirming the wheels' default selection is refused with the two-hours-ahead toast.
		wheels.findViewById(R.id.slc_date_finish).performClick();
		assertEquals("出发时间最少两小时后", ShadowToast.getTextOfLatestToast());
		((jz.nfej.customview.WheelView) wheels.findViewById(R.id.day_week)).setCurrentItem(2);
		// With the day wheel moved to item 2, the choice passes and is written into the time
		// field.
		wheels.findViewById(R.id.slc_date_finish).performClick();
		String time = text(publish, R.id.slc_chufa_datetime);
		// Accepts text ending like 03月05日 星期日 08:30: two-digit month and day, one weekday
		// character, then HH:mm.
		assertTrue(time, time.matches(".*\\d\\d月\\d\\d日 星期. \\d\\d:\\d\\d"));

		String start = unique("广州市越秀区北京路");
		chooseAddress(publish, R.id.slc_chufa_address, start);
		chooseAddress(publish, R.id.slc_daoda_address, "佛山市顺德区大良");
		publish.findViewById(R.id.slc_cat_type).performClick();
		View brands = popupContent();
		GridView grid = (GridView) brands.findViewById(R.id.slc_gridview);
		// Clicking grid item 1 selects the brand that the confirm button then writes into the
		// field (奥迪).
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		brands.findViewById(R.id.slc_cartype_finish).performClick();
		assertEquals("奥迪", text(publish, R.id.slc_cat_type));
		((EditText) publish.findViewById(R.id.slc_car_grade)).setText("粤A54321");
		((EditText) publish.findViewById(R.id.slc_zuowei_num)).setText("3");

		// 未同意规则
		publish.findViewById(R.id.slc_puish_enter).performClick();
		assertEquals("请先同意规则", ShadowToast.getTextOfLatestToast());
		// Opening the rules shows the protocol screen; more than 20 characters in its web view
		// shows the rule text was loaded.
		publish.findViewById(R.id.slc_guize).performClick();
		ShunLuCheUserProtocol rules = startedActivity(publish, ShunLuCheUserProtocol.class);
		assertEquals("顺路车用户使用规则", text(rules, R.id.head_title));
		assertTrue(text(rules, R.id.user_protocol_webview).length() > 20);
		((CheckBox) publish.findViewById(R.id.slc_cb_agree)).setChecked(true);
		publish.findViewById(R.id.slc_puish_enter).performClick();
		// The form finishes only after the server answers, so the test polls rather than asserting
		// at once.
		waitFor(() -> publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// 回到顺路车列表: 重新取, 新的在最前, 是自己的 (进行中)
		shadowOf(club).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> start.equals(text(rowView(list, 0), R.id.slc_chufa_address)));
		View first = rowView(list, 0);
		// The type column shows the chosen brand followed by 车主.
		assertEquals("奥迪车主", text(first, R.id.slc_type));
		assertEquals("3", text(first, R.id.slc_zuowei_num));
		assertEquals("进行中", text(first, R.id.slc_dache));
		// The row shows only the clock part, the last five characters of the chosen time, e.g.
		// 08:30.
		assertEquals(time.substring(time.length() - 5), text(first, R.id.slc_time));
	}

	@Test
	public void publishRefusesAPastTimeAndNoSeats() {
		String start = unique("广州市");
		// A past date is refused with one message; a future date with a seat count of 0 is refused
		// with another.
		assertEquals("出发时间不正确", call(URL, "PublishFreeRide", "sign", "S", "user", "1", "time", "2020年01月05日 星期日 08:30", "start", start,
				"depart", "佛山市", "brand", "本田", "grade", "粤A1", "strArea", "广州市", "count", "2"));
		assertEquals("剩余席位不正确", call(URL, "PublishFreeRide", "sign", "S", "user", "1", "time", "2028年01月05日 星期三 08:30", "start", start,
				"depart", "佛山市", "brand", "本田", "grade", "粤A1", "strArea", "广州市", "count", "0"));
		// Neither refused publish may have left a ride with this unique start place.
		for (ShunLuCheEntity ride : rides("1")) {
			assertFalse(start.equals(ride.getStartPlace()));
		}
	}

	@Test
	public void ridePageAppliesAndLeavesMessages() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		// User 2 publishes with 3 seats while user 1 is logged in, so user 1 can apply from the
		// detail page.
		ShunLuCheEntity ride = publish("2", unique("广州市海珠区客村"), "3");
		// Eleven messages from user 3 are one more than a page of 10, so the second page holds
		// exactly one.
		for (int i = 1; i <= 11; i++) {
			assertEquals("SUCCESS", call(URL, "AddFreeRideMsg", "sign", "S", "user", "3", "rideId", ride.getId() + "", "content", "留言" + i));
		}
		// The detail screen is given the whole entity here as slcEntity; driverAgreesAndRefuses
		// opens it with only the id as freeId.
		Intent intent = new Intent(context, ShunLuCheDetailActivity.class).putExtra("slcEntity", ride);
		final ShunLuCheDetailActivity detail = Robolectric.buildActivity(ShunLuCheDetailActivity.class, intent).setup().get();
		final ListView messages = (ListView) detail.findViewById(R.id.slc_listview);
		waitFor(() -> adapter(messages).getCount() == 10);
		// Messages are listed newest first, so 留言11 is at index 0.
		assertEquals("留言11", ((Comment) adapter(messages).getItem(0)).getContent());
		// 加载更多: 第二页
		View footer = detail.findViewById(R.id.loadmore_layout);
		assertEquals("加载更多", text(footer, R.id.loadmore_tv));
		footer.performClick();
		waitFor(() -> adapter(messages).getCount() == 11);
		// Load more appends the second page after the first 10, so the oldest message, 留言1, lands
		// at index 10.
		assertEquals("留言1", ((Comment) adapter(messages).getItem(10)).getContent());

		// 我要搭车
		detail.findViewById(R.id.slc_dache).performClick();
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

		// 留言: 空白不发; 写了的在最前 (1 楼), 服务端也有
		final EditText input = (EditText) detail.findViewById(R.id.et_comment_cont);
		// A blank message is not sent. The total of 12 checked at the end (11 plus one) shows only
		// the later, non-blank one reached the server.
		input.setText("   ");
		detail.findViewById(R.id.slc_liuyan).performClick();
		final String text = unique("我在客村地铁站等");
		input.setText(text);
		detail.findViewById(R.id.slc_liuyan).performClick();
		// The input is cleared once the send has gone through, so an empty field marks completion.
		waitFor(() -> input.getText().length() == 0);
		Comment first = (Comment) adapter(messages).getItem(0);
		assertEquals(text, first.getContent());
		// The newest message is floor 1.
		assertEquals(1, first.getStorey());
		List<ShunLuCheMessage> stored = list(call(URL, "FreeRideMessage", "sign", "S", "userId", "0", "itemId", ride.getId() + "", "size", "100",
				"page", "1"), ShunLuCheMessage.class);
		// 11 earlier messages plus the one typed make 12, with the typed one first.
		assertEquals(12, stored.size());
		assertEquals(text, stored.get(0).getDetail());
	}

	@Test
	public void driverAgreesAndRefusesAndTheAgreedPassengerIsListed() throws Exception {
		// The driver, user 2, is logged in so that My rides shows the ride this test publishes.
		StubServer.login(context, "2", "lisi");
		final String start = unique("广州市天河区岗顶");
		// Only one seat, so agreeing to one applicant fills the ride.
		final ShunLuCheEntity ride = publish("2", start, "1");
		assertEquals("SUCCESS", call(URL, "ApplyFreeRide", "sign", "S", "user", "1", "rideId", ride.getId() + ""));
		assertEquals("SUCCESS", call(URL, "ApplyFreeRide", "sign", "S", "user", "3", "rideId", ride.getId() + ""));
		// The driver's own application is refused, so only users 1 and 3 are applicants.
		assertEquals("不能申请自己发布的顺路车", call(URL, "ApplyFreeRide", "sign", "S", "user", "2", "rideId", ride.getId() + ""));

		// 我的顺路车 - 我发布的: 点状态看搭坐申请
		MyShunLuCheMainFragmentActivity mine = Robolectric.buildActivity(MyShunLuCheMainFragmentActivity.class).setup().get();
		final ListView published = listView(fragment(mine, MySlcFaBuFragment.class));
		// Waits until the ride's row has loaded, since row gives -1 before then.
		waitFor(() -> row(published, ride.getId()) >= 0);
		View rideRow = rowView(published, row(published, ride.getId()));
		assertEquals("发布于", text(rideRow, R.id.slc_fabu_date).substring(0, 3));
		// On the driver's own row, the status button opens the request list rather than applying.
		rideRow.findViewById(R.id.slc_dache).performClick();
		SlcRequestActivity requests = startedActivity(mine, SlcRequestActivity.class);
		final ExpandableListView expandable = (ExpandableListView) requests.findViewById(R.id.my_expandablaListview);
		final ExpandableListAdapter adapter = expandable.getExpandableListAdapter();
		// Group 0 holds all applicants; both must be loaded before any child is clicked.
		waitFor(() -> adapter.getChildrenCount(0) == 2);
		assertEquals("申请本次顺路车的好友  ( 2 )", adapter.getGroup(0).toString());
		// Child 0 is user 1, shown by nickname.
		assertEquals("张三", text(adapter.getChildView(0, 0, false, null, expandable), R.id.slc_name));
		// Agreeing is confirmed on the server before the refusal is sent, so the two requests do
		// not overlap.
		adapter.getChildView(0, 0, false, null, expandable).findViewById(R.id.slc_aggree).performClick();
		waitFor(() -> call(URL, "AddFreeRideList", "sign", "S", "itemId", ride.getId() + "")
				.contains("\"states\":\"同意\""));
		adapter.getChildView(0, 1, false, null, expandable).findViewById(R.id.slc_refuse).performClick();
		waitFor(() -> call(URL, "AddFreeRideList", "sign", "S", "itemId", ride.getId() + "").contains("\"states\":\"拒绝\""));
		// idle() lets the adapter refresh so that the rebuilt child views show the new states.
		idle();
		assertEquals("已同意", text(adapter.getChildView(0, 0, false, null, expandable), R.id.my_message));
		assertEquals("已拒绝", text(adapter.getChildView(0, 1, false, null, expandable), R.id.my_message));
		// 唯一的座位已被占: 别人再申请被拒绝
		assertEquals("座位已满", call(URL, "ApplyFreeRide", "sign", "S", "user", "10", "rideId", ride.getId() + ""));

		// 顺路车详情: 1 人同行, 点开是车主和乘客
		Intent intent = new Intent(context, ShunLuCheDetailActivity.class).putExtra("freeId", ride.getId());
		final ShunLuCheDetailActivity detail = Robolectric.buildActivity(ShunLuCheDetailActivity.class, intent).setup().get();
		// One agreed passenger on a one-seat ride: 1 - 1 leaves 0 seats.
		waitFor(() -> "1人".equals(text(detail, R.id.slc_person_num)));
		assertEquals("0", text(detail, R.id.slc_zuowei_num));
		detail.findViewById(R.id.rl_sy_xy).performClick();
		ShunLuCheMemberActivity members = startedActivity(detail, ShunLuCheMemberActivity.class);
		final ListView people = refreshableList(members, R.id.new_club_member_listview);
		// The member list holds the driver first, marked 发布人, then the agreed passenger with a
		// contact button.
		waitFor(() -> adapter(people).getCount() == 2);
		assertEquals("李四", ((NewClubMemberEntity) adapter(people).getItem(0)).getUserNickname());
		assertEquals("发布人", text(rowView(people, 0), R.id.call_phone));
		assertEquals("张三", ((NewClubMemberEntity) adapter(people).getItem(1)).getUserNickname());
		assertEquals("联系他", text(rowView(people, 1), R.id.call_phone));
	}

	@Test
	public void myRidesShowPublishedJoinedAndMessages() throws Exception {
		// User 1 is logged in, so user 1's application and published rides are the ones shown.
		StubServer.login(context, "1", "zhangsan");
		final ShunLuCheEntity joined = publish("2", unique("广州市白云区同和"), "2");
		assertEquals("SUCCESS", call(URL, "ApplyFreeRide", "sign", "S", "user", "1", "rideId", joined.getId() + ""));
		final String message = unique("还有两个座位吗");
		// The message goes on ride 3, which the published list must show as user 1's, so it
		// appears among replies to user 1.
		assertEquals("SUCCESS", call(URL, "AddFreeRideMsg", "sign", "S", "user", "3", "rideId", "3", "content", message));

		MyShunLuCheMainFragmentActivity mine = Robolectric.buildActivity(MyShunLuCheMainFragmentActivity.class).setup().get();
		// 我发布的: 只有自己的
		final ListView published = listView(fragment(mine, MySlcFaBuFragment.class));
		// Every row in the published tab must belong to user 1.
		waitFor(() -> adapter(published).getCount() > 0);
		for (int i = 0; i < adapter(published).getCount(); i++) {
			assertEquals(1, ((ShunLuCheEntity) adapter(published).getItem(i)).getUserId());
		}
		assertTrue(row(published, 3) >= 0);

		// 我参与的: 刚申请的在最前, 点开详情为已报名
		final ListView joinedList = listView(fragment(mine, MySlcCanYuFragment.class));
		// The ride just applied for must be first in the joined tab.
		waitFor(() -> row(joinedList, joined.getId()) == 0);
		assertEquals("已报名", text(rowView(joinedList, 0), R.id.slc_dache));
		joinedList.performItemClick(null, joinedList.getHeaderViewsCount(), 0);
		final ShunLuCheDetailActivity joinedDetail = startedActivity(mine, ShunLuCheDetailActivity.class);
		waitFor(() -> joined.getStartPlace().equals(text(joinedDetail, R.id.slc_chufa_address)));
		// The detail screen shows the same applied state as the list row.
		assertEquals("已报名", text(joinedDetail, R.id.slc_dache));

		// 留言回复: 别人在我的顺路车上的留言在最前, 点开回复
		mine.findViewById(R.id.club_shunluche).performClick();
		idle();
		final ListView replies = listView(fragment(mine, MySlcLiuYanFragment.class));
		// The newest message on user 1's rides comes first, so it must be the one just left.
		waitFor(() -> adapter(replies).getCount() > 0 && message.equals(((ShunLuCheMessage) adapter(replies).getItem(0)).getDetail()));
		assertEquals("王五", text(rowView(replies, 0), R.id.slc_name));
		// The row shows the message time with its T separator replaced by a space.
		assertEquals(((ShunLuCheMessage) adapter(replies).getItem(0)).getMsgTime().replace("T", " "), text(rowView(replies, 0), R.id.slc_dateTime));
		rowView(replies, 0).findViewById(R.id.slc_layout_detail).performClick();
		final ShunLuCheDetailActivity detail = startedActivity(mine, ShunLuCheDetailActivity.class);
		final ListView comments = (ListView) detail.findViewById(R.id.slc_listview);
		waitFor(() -> adapter(comments).getCount() > 0);
		// Ride 3 is user 1's own, so its detail shows the in-progress state.
		assertEquals("进行中", text(detail, R.id.slc_dache));
		final String reply = unique("有的，周日见");
		((EditText) detail.findViewById(R.id.et_comment_cont)).setText(reply);
		detail.findViewById(R.id.slc_liuyan).performClick();
		waitFor(() -> reply.equals(((Comment) adapter(comments).getItem(0)).getContent()));
		// The reply reaches the server and is the newest message on ride 3.
		assertEquals(reply, list(call(URL, "FreeRideMessage", "sign", "S", "userId", "0", "itemId", "3", "size", "10", "page", "1"),
				ShunLuCheMessage.class).get(0).getDetail());
	}

	@Test
	public void joinedRidesThatFailToLoadShowAnErrorWhoseRetryLoads() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final ShunLuCheEntity joined = publish("2", unique("广州市天河区"), "2");
		assertEquals("SUCCESS", call(URL, "ApplyFreeRide", "sign", "S", "user", "1", "rideId", joined.getId() + ""));
		MyShunLuCheMainFragmentActivity mine;
		final MultiStateView state;
		// An HTTP proxy on local port 9 makes the fragment's first load fail, so it shows the
		// error state.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			mine = Robolectric.buildActivity(MyShunLuCheMainFragmentActivity.class).setup().get();
			state = (MultiStateView) fragment(mine, MySlcCanYuFragment.class).getView().findViewById(R.id.excenter_mlstview);
			waitFor(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
		} finally {
			// Cleared in finally so that the retry below, and any later test, connect without the
			// proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Tapping the error image retries the load, now without the proxy.
		state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).performClick();
		final ListView joinedList = listView(fragment(mine, MySlcCanYuFragment.class));
		waitFor(() -> row(joinedList, joined.getId()) == 0);
		// A successful retry switches the view back to content.
		assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
	}
}
