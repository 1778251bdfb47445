/*
 * Each test prepares data by calling event.asmx directly through call: it creates events, joins
 * them, and reviews or releases them. It then builds activities with Robolectric, acts on their
 * views, and uses waitFor until list contents, toasts or the server log show the result. Names
 * made by unique keep runs from colliding with data left by earlier runs. Fixed names such as
 * 周末白云山徒步 are events the server is expected to hold already. StubServer.login picks the acting
 * user before the activity under test is built.
 */
package jz.nfej.events;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.call;
import static jz.nfej.Screens.confirmLatestDialog;
import static jz.nfej.Screens.itemTexts;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.popupContent;
import static jz.nfej.Screens.popupList;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.startedActivity;
import static jz.nfej.Screens.startedIntent;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.unique;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.ClubMemberActivity;
import jz.nfej.activity.ContactListActivity;
import jz.nfej.activity.CreateClubOneActivity;
import jz.nfej.activity.HisActiveActivity;
import jz.nfej.activity.LookForActiveActivity;
import jz.nfej.activity.MapActivity;
import jz.nfej.activity.MyActiveStateActivity;
import jz.nfej.activity.MyCreateActiveNewActivity;
import jz.nfej.activity.OrganizationActiveActivity;
import jz.nfej.activity.OrganizationActiveDetailActivity;
import jz.nfej.activity.PoiSearchAddress;
import jz.nfej.activity.R;
import jz.nfej.activity.ReleaseActiveActivity;
import jz.nfej.activity.SearchActiveSuccessActivity;
import jz.nfej.club.ActiveFragment;
import jz.nfej.club.ClubMainFragmentActivity;
import jz.nfej.club.PrivateClubActiveActivity;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.entity.MyActiveState;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.utils.CustomHttpUtils;

/** Events against the stand-in's event.asmx: browse, search, join, an event's page, publish, my events, applications. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private static final String URL = "http://service.example:2015/event.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/** A new event of organiser userId (with one picture), its id. */
	private static int createEvent(String userId, String name, String area, String number) {
		String reply = call(URL, "CreateEvent", "sign", "S", "userId", userId, "name", name, "type", "运动", "obj", "亲朋e家",
				"number", number, "exes", "AA制", "start", "2031-05-01 09:00", "stop", "2031-05-01 17:00", "area", area,
				"img", "iVBORw0KGgo=;", "desc", "一起走走", "clubId", "0", "eventId", "0");
		// The new id is read from the JSON reply. A reply without a numeric eventId makes parseInt
		// throw.
		return Integer.parseInt(CustomHttpUtils.getInstance().getJsonData(reply, "eventId"));
	}

	/**
	 * Searches by name and returns the first match. If the search comes back empty, get(0) throws,
	 * so callers pass only names that exist.
	 */
	private static ActiveEntity entity(String name) {
		return CustomHttpUtils.getInstance().jsonToList(call(URL, "EventSearchList", "sign", "S", "size", "10", "page", "1", "where", name),
				ActiveEntity.class).get(0);
	}

	/**
	 * Reads every adapter item as an ActiveEntity. It is called inside waitFor to poll the list
	 * until the expected names arrive.
	 */
	private static List<String> names(ListView list) {
		return itemTexts(list, item -> ((ActiveEntity) item).getEventName());
	}

	/** The child row of group whose event name is name, -1 if none. */
	private static int child(ExpandableListAdapter adapter, int group, String name) {
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			Object item = adapter.getChild(group, i);
			String eventName = item instanceof ActiveEntity ? ((ActiveEntity) item).getEventName() : ((MyActiveState) item).getEventName();
			if (name.equals(eventName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals text, or null if
	 * none. It finds a share target that the test reaches by its label.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void browseByCityThenJoinFromTheListTellsTheOrganiser() throws Exception {
		String name = unique("株洲徒步");
		// User 2 organises the event and user 1 browses, so the row offers joining instead of
		// marking it as the viewer's own.
		createEvent("2", name, "株洲市荷塘区神农公园", "0");
		StubServer.login(context, "1", "zhangsan");
		OrganizationActiveActivity main = Robolectric.buildActivity(OrganizationActiveActivity.class).setup().get();
		final ListView list = refreshableList(main, R.id.borther_hous_listview);
		waitFor(() -> names(list).contains("周末白云山徒步"));
		// 省份 湖南省, 城市 株洲市
		main.findViewById(R.id.brother_house_provience).performClick();
		popupList().performItemClick(null, 3, 3);
		main.findViewById(R.id.brother_house_cities).performClick();
		popupList().performItemClick(null, 1, 1);
		// Waiting for the new event to appear and the Guangzhou one to vanish proves the list
		// reloaded for the new city rather than showing old rows.
		waitFor(() -> names(list).contains(name) && !names(list).contains("周末白云山徒步"));
		// Another Hunan event outside Zhuzhou must be missing, which shows filtering by city and
		// not just by province.
		assertFalse(names(list).contains("岳麓山秋色摄影"));
		// Building the row from the adapter gives a live row whose button can be clicked without
		// scrolling the list.
		View row = adapter(list).getView(names(list).indexOf(name), null, list);
		assertEquals("加入活动", text(row, R.id.listitem_active_award));
		row.findViewById(R.id.listitem_active_award).performClick();
		waitFor(() -> "成功加入活动，等待审核...".equals(ShadowToast.getTextOfLatestToast()));
		// logHas searches the server log for the notice sent to the organiser when someone
		// applies.
		assertTrue(logHas("张三报名了您的活动" + name));
		// A second click on the same row must hit the already-applied check and not join again.
		row.findViewById(R.id.listitem_active_award).performClick();
		waitFor(() -> "已报名，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// 点一行打开其详情页
		int index = names(list).indexOf(name);
		// The position passed to performItemClick counts header views, while the id argument is
		// the data index.
		list.performItemClick(null, index + list.getHeaderViewsCount(), index);
		assertEquals(name, ((ActiveEntity) startedIntent(main, OrganizationActiveDetailActivity.class).getSerializableExtra("detail")).getEventName());
		// 自己发起的活动不能加入
		main.findViewById(R.id.brother_house_provience).performClick();
		popupList().performItemClick(null, 2, 2);
		main.findViewById(R.id.brother_house_cities).performClick();
		popupList().performItemClick(null, 0, 0);
		waitFor(() -> names(list).contains("珠江夜游车友聚会"));
		assertEquals("我的活动", text(adapter(list).getView(names(list).indexOf("珠江夜游车友聚会"), null, list), R.id.listitem_active_award));
		// The service itself refuses the organiser, and event 2 is expected to be the one user 1
		// organises.
		assertEquals("您是该活动的发起人", CustomHttpUtils.getInstance().getNetStat(call(URL, "JoinEvent", "sign", "S", "eventId", "2", "userId", "1")));
	}

	@Test
	public void searchNeedsTextThenJoinFromTheResults() throws Exception {
		String name = unique("搜索活动");
		createEvent("2", name, "广州市天河区体育中心", "0");
		StubServer.login(context, "3", "wangwu");
		// These location preferences make LookForActiveActivity show events near Guangzhou, which
		// is why a Hunan event must be absent.
		context.getSharedPreferences("locationInfo", Context.MODE_PRIVATE).edit().putString("proStr", "广东省").putString("cityStr", "广州市").commit();
		LookForActiveActivity look = Robolectric.buildActivity(LookForActiveActivity.class).setup().get();
		// Searching with an empty field shows a toast and opens nothing.
		look.findViewById(R.id.lookfor_active_find_btn).performClick();
		assertEquals("请输入要查找的俱乐部", ShadowToast.getTextOfLatestToast());
		// 同地区 (广州市) 的活动
		final ListView nearby = (ListView) look.findViewById(R.id.lookfor_active_listView);
		waitFor(() -> names(nearby).contains(name));
		assertFalse(names(nearby).contains("岳麓山秋色摄影"));
		assertEquals("同地区的活动（" + names(nearby).size() + "）", text(look, R.id.lookfor_active_num));
		((EditText) look.findViewById(R.id.lookfor_active_search_et)).setText(name);
		look.findViewById(R.id.lookfor_active_find_btn).performClick();
		SearchActiveSuccessActivity found = startedActivity(look, SearchActiveSuccessActivity.class);
		final ListView list = refreshableList(found, R.id.borther_search_listview);
		// Comparing with a one-item list requires the search results to hold the searched event
		// and nothing else.
		waitFor(() -> names(list).equals(java.util.Collections.singletonList(name)));
		adapter(list).getView(0, null, list).findViewById(R.id.city_active_add).performClick();
		// The name followed by a closing quote and the eventImg key anchors the match to the end
		// of the name field, so a longer name that contains this one does not count.
		waitFor(() -> call(URL, "MyAddEventStateList", "sign", "S", "userId", "3").contains(name + "\",\"eventImg"));
		// The organiser's TreatEventUser list must now hold the application for review.
		assertTrue(call(URL, "TreatEventUser", "sign", "S", "userId", "2").contains("\"eventName\":\"" + name));
	}

	@Test
	public void eventPageShowsMembersAndPlaceAndJoins() throws Exception {
		String name = unique("详情活动");
		int id = createEvent("2", name, "广州市越秀区越秀公园", "0");
		// User 3 joins and is approved before the page opens, so the page counts the organiser
		// plus one member.
		call(URL, "JoinEvent", "sign", "S", "eventId", id + "", "userId", "3");
		call(URL, "EventReview", "sign", "S", "createUserId", "2", "eventId", id + "", "addUser", "3", "status", "AGREE");
		StubServer.login(context, "1", "zhangsan");
		Intent intent = new Intent(context, OrganizationActiveDetailActivity.class).putExtra("detail", entity(name));
		OrganizationActiveDetailActivity detail = Robolectric.buildActivity(OrganizationActiveDetailActivity.class, intent).setup().get();
		// The member count arrives asynchronously, so the test waits for the text instead of
		// reading it right away.
		waitFor(() -> "(2人)".equals(text(detail, R.id.active_detail_insert_num)));
		assertEquals("一起走走", ((jz.nfej.customview.MoreTextView) detail.findViewById(R.id.detail_active_desc)).getTextView().getText().toString());
		detail.findViewById(R.id.active_detail_add).performClick();
		waitFor(() -> "成功加入活动，等待审核...".equals(ShadowToast.getTextOfLatestToast()));
		// 发起人同意后再进来: 三人, 已加入
		call(URL, "EventReview", "sign", "S", "createUserId", "2", "eventId", id + "", "addUser", "1", "status", "AGREE");
		// A second activity built from the same intent reloads from the server and shows the
		// approval of user 1.
		OrganizationActiveDetailActivity again = Robolectric.buildActivity(OrganizationActiveDetailActivity.class, intent).setup().get();
		waitFor(() -> "(3人)".equals(text(again, R.id.active_detail_insert_num)));
		assertEquals("已加入活动", text(again, R.id.active_detail_add));
		again.findViewById(R.id.active_address_layout).performClick();
		assertEquals("广州市越秀区越秀公园", startedIntent(again, MapActivity.class).getStringExtra("clubAds"));
		// 成员: 发起人在前
		again.findViewById(R.id.attend_list_main_layout).performClick();
		Intent toMembers = startedIntent(again, ClubMemberActivity.class);
		assertEquals(id, toMembers.getIntExtra("eventId", 0));
		ClubMemberActivity members = Robolectric.buildActivity(ClubMemberActivity.class, toMembers).setup().get();
		final ListView rows = refreshableList(members, R.id.new_club_member_listview);
		// Members load asynchronously. The organiser must come first and carry the organiser
		// label.
		waitFor(() -> rows.getAdapter() != null && adapter(rows).getCount() == 3);
		assertEquals("李四", ((NewClubMemberEntity) adapter(rows).getItem(0)).getUserNickname());
		assertEquals("发起人", ((NewClubMemberEntity) adapter(rows).getItem(0)).getBoard());
	}

	@Test
	public void expiredOrFullEventsTakeNoMore() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		Intent intent = new Intent(context, OrganizationActiveDetailActivity.class).putExtra("detail", entity("佛山祖庙游园"));
		OrganizationActiveDetailActivity detail = Robolectric.buildActivity(OrganizationActiveDetailActivity.class, intent).setup().get();
		// 佛山祖庙游园 is a fixture event whose time has passed. Its button text and the click show the
		// page does not offer joining.
		assertEquals("活动已过期", text(detail, R.id.active_detail_add));
		detail.findViewById(R.id.active_detail_add).performClick();
		// The service refuses a direct join as well, with event 6 expected to be that fixture.
		assertEquals("活动已过期", CustomHttpUtils.getInstance().getNetStat(call(URL, "JoinEvent", "sign", "S", "eventId", "6", "userId", "1")));
		// 一人的活动: 同意一人后满员
		int id = createEvent("2", unique("一人活动"), "广州市荔湾区", "1");
		call(URL, "JoinEvent", "sign", "S", "eventId", id + "", "userId", "3");
		assertEquals("SUCCESS", CustomHttpUtils.getInstance().getNetStat(
				call(URL, "EventReview", "sign", "S", "createUserId", "2", "eventId", id + "", "addUser", "3", "status", "AGREE")));
		assertEquals("活动人数已满", CustomHttpUtils.getInstance().getNetStat(call(URL, "JoinEvent", "sign", "S", "eventId", id + "", "userId", "1")));
	}

	@Test
	public void shareToAFriendSendsThePush() throws Exception {
		String name = unique("分享活动");
		int id = createEvent("2", name, "广州市番禺区长隆", "0");
		StubServer.login(context, "1", "zhangsan");
		Intent intent = new Intent(context, OrganizationActiveDetailActivity.class).putExtra("detail", entity(name));
		OrganizationActiveDetailActivity detail = Robolectric.buildActivity(OrganizationActiveDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.head_right).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		// The share entry is found by its label text in the dialog's view tree.
		find(panel.getWindow().getDecorView(), "亲朋e家").performClick();
		Intent toContacts = startedIntent(detail, ContactListActivity.class);
		assertTrue(toContacts.getBooleanExtra("isShare", false));
		// Returning user 3 from the contact picker makes the page send the share push to that
		// user.
		shadowOf(detail).receiveResult(toContacts, Activity.RESULT_OK, new Intent().putExtra("userId", 3));
		// strKey is expected to be the recipient id, the letter o, then the event id, for example
		// 3o42 for event 42.
		waitFor(() -> logHas("\"strKey\":\"3o" + id + "\""));
		assertTrue(logHas("\"strType\":\"active_share\""));
	}

	@Test
	public void organiserEditsThenReleasesTheEvent() throws Exception {
		String name = unique("编辑活动");
		int id = createEvent("2", name, "广州市海珠区广州塔", "0");
		// Before anyone logs in, the service refuses a release from user 3, who did not organise
		// the event.
		assertEquals("只有发起人可以注销活动", CustomHttpUtils.getInstance().getNetStat(call(URL, "EventRelease", "sign", "S", "itemId", id + "", "userId", "3")));
		StubServer.login(context, "2", "lisi");
		Intent intent = new Intent(context, OrganizationActiveDetailActivity.class).putExtra("detail", entity(name));
		OrganizationActiveDetailActivity detail = Robolectric.buildActivity(OrganizationActiveDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.head_right).performClick();
		// The same menu view is used again at the delete step, which expects the detail page to
		// show the same popup content when opened again.
		View menu = popupContent();
		menu.findViewById(R.id.news_detail_edit).performClick();
		Intent toEdit = startedIntent(detail, ReleaseActiveActivity.class);
		ReleaseActiveActivity edit = Robolectric.buildActivity(ReleaseActiveActivity.class, toEdit).setup().get();
		assertEquals(name, text(edit, R.id.realease_active_name));
		String renamed = unique("改名活动");
		((EditText) edit.findViewById(R.id.realease_active_name)).setText(renamed);
		edit.findViewById(R.id.release_active_btn).performClick();
		waitFor(() -> edit.isFinishing());
		// The edited event keeps its id and address. Saving updates it in place and does not
		// create a second event.
		assertEquals(id, entity(renamed).getEventId());
		assertEquals("广州市海珠区广州塔", entity(renamed).getEventAddress());
		// 注销
		detail.findViewById(R.id.head_right).performClick();
		menu.findViewById(R.id.news_detail_delete).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("活动注销成功", ShadowToast.getTextOfLatestToast());
		// After release, the detail call for the old id reports that the event no longer exists.
		assertEquals("活动不存在", CustomHttpUtils.getInstance().getNetStat(call(URL, "EventDetail", "sign", "S", "itemId", id + "", "user", "2")));
	}

	@Test
	public void publishAnEventThenItIsInMyEvents() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		// 我的活动 → 创建活动 → 选类型 → 发布
		MyCreateActiveNewActivity mine = Robolectric.buildActivity(MyCreateActiveNewActivity.class).setup().get();
		mine.findViewById(R.id.my_club_create).performClick();
		Intent toType = startedIntent(mine, CreateClubOneActivity.class);
		CreateClubOneActivity type = Robolectric.buildActivity(CreateClubOneActivity.class, toType).setup().get();
		android.widget.GridView grid = (android.widget.GridView) type.findViewById(R.id.create_club_gv);
		// Grid item 12 chooses the type that the later search must report as 旅游.
		grid.performItemClick(grid.getAdapter().getView(12, null, grid), 12, 12);
		Intent start = startedIntent(type, ReleaseActiveActivity.class);
		ReleaseActiveActivity release = Robolectric.buildActivity(ReleaseActiveActivity.class, start).setup().get();
		release.findViewById(R.id.release_active_btn).performClick();
		// Publishing with no topic stops at the first check and does not finish the activity.
		assertEquals("请输入活动的主题", ShadowToast.getTextOfLatestToast());
		String name = unique("新发布活动");
		((EditText) release.findViewById(R.id.realease_active_name)).setText(name);
		((EditText) release.findViewById(R.id.realease_active_desc)).setText("去株洲看炎帝陵");
		// 开始时间明年, 结束时间后年 (WheelMain 的年份轮)
		release.findViewById(R.id.release_active_time_lay).performClick();
		View picker = popupContent();
		jz.nfej.customview.WheelView year = (jz.nfej.customview.WheelView) picker.findViewById(R.id.year);
		// The year wheel opens on the current year. The start time goes one year ahead and the end
		// time two, so the end follows the start.
		int thisYear = year.getCurrentItem();
		year.setCurrentItem(thisYear + 1);
		picker.findViewById(R.id.timepicker_title_next).performClick();
		release.findViewById(R.id.release_active_endtime_lay).performClick();
		// The start and end pickers share one popup view, so the same year wheel is moved for the
		// end time.
		year.setCurrentItem(thisYear + 2);
		picker.findViewById(R.id.timepicker_title_next).performClick();
		assertFalse(text(release, R.id.realease_active_endtime).isEmpty());
		// 地点由 PoiSearchAddress 选出
		release.findViewById(R.id.release_active_location).performClick();
		Intent toPoi = startedIntent(release, PoiSearchAddress.class);
		PoiSearchAddress poi = Robolectric.buildActivity(PoiSearchAddress.class, toPoi).setup().get();
		((EditText) poi.findViewById(R.id.poi_address_et)).setText("株洲市天元区神农城");
		poi.findViewById(R.id.head_right).performClick();
		// The address page's own result code and intent are handed back to the release page
		// unchanged.
		shadowOf(release).receiveResult(toPoi, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		// 相册选出的图片
		File picture = new File(context.getCacheDir(), "event.png");
		// A real 40 by 40 PNG is written so the upload has a readable file. It is returned as the
		// gallery result under select_result with request code 1.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(picture.getPath());
		shadowOf(release).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
		release.findViewById(R.id.release_active_btn).performClick();
		waitFor(() -> release.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
		ActiveEntity published = entity(name);
		assertEquals("株洲市天元区神农城", published.getEventAddress());
		// The stored image path must contain /imgages/, which shows the picture was uploaded and
		// saved by the server.
		assertTrue(published.getEventImg().contains("/imgages/"));
		assertTrue(call(URL, "EventSearchList", "sign", "S", "size", "10", "page", "1", "where", name).contains("\"eventType\":\"旅游\""));
		// 回到我的活动: 创建的活动中有它
		shadowOf(type).receiveResult(start, Activity.RESULT_OK, null);
		assertTrue(type.isFinishing());
		shadowOf(mine).receiveResult(toType, Activity.RESULT_CANCELED, null);
		final ExpandableListAdapter adapter = ((ExpandableListView) mine.findViewById(R.id.expandablelist)).getExpandableListAdapter();
		waitFor(() -> child(adapter, 0, name) >= 0);
	}

	@Test
	public void myEventsLeaveAJoinedOneAndReleaseACreatedOne() throws Exception {
		String created = unique("我发起的");
		String joined = unique("我加入的");
		int createdId = createEvent("1", created, "广州市天河区", "0");
		int joinedId = createEvent("3", joined, "长沙市岳麓区", "0");
		call(URL, "JoinEvent", "sign", "S", "eventId", joinedId + "", "userId", "1");
		// User 1 is approved into event joinedId before the screen opens, so it appears in group
		// 1, the joined events.
		call(URL, "EventReview", "sign", "S", "createUserId", "3", "eventId", joinedId + "", "addUser", "1", "status", "AGREE");
		StubServer.login(context, "1", "zhangsan");
		MyCreateActiveNewActivity mine = Robolectric.buildActivity(MyCreateActiveNewActivity.class).setup().get();
		final ExpandableListView view = (ExpandableListView) mine.findViewById(R.id.expandablelist);
		final ExpandableListAdapter adapter = view.getExpandableListAdapter();
		waitFor(() -> child(adapter, 0, created) >= 0 && child(adapter, 1, joined) >= 0);
		// Group labels carry their child counts, so leaving must lower the count shown in the
		// label.
		int joinedCount = adapter.getChildrenCount(1);
		assertEquals("加入的活动(" + joinedCount + ")", adapter.getGroup(1));
		// 长按加入的活动: 退出
		long packed = ExpandableListView.getPackedPositionForChild(1, child(adapter, 1, joined));
		view.getOnItemLongClickListener().onItemLongClick(view, null, view.getFlatListPosition(packed), packed);
		// confirmLatestDialog presses the confirm button of the dialog the long click opened.
		confirmLatestDialog();
		waitFor(() -> "成功退出活动".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加入的活动(" + (joinedCount - 1) + ")", adapter.getGroup(1));
		assertFalse(call(URL, "MyJoinEventList", "sign", "S", "userId", "1", "type", "0", "page", "1", "size", "20").contains(joined));
		// 长按创建的活动: 解散
		packed = ExpandableListView.getPackedPositionForChild(0, child(adapter, 0, created));
		view.getOnItemLongClickListener().onItemLongClick(view, null, view.getFlatListPosition(packed), packed);
		confirmLatestDialog();
		waitFor(() -> "活动注销成功".equals(ShadowToast.getTextOfLatestToast()));
		// -1 means the dissolved event was removed from the adapter without reopening the screen.
		assertEquals(-1, child(adapter, 0, created));
		assertEquals("活动不存在", CustomHttpUtils.getInstance().getNetStat(call(URL, "EventDetail", "sign", "S", "itemId", createdId + "", "user", "1")));
		// 新的活动: 活动动态
		mine.findViewById(R.id.my_club_join).performClick();
		// startedIntent only checks that the next started activity has this class.
		startedIntent(mine, MyActiveStateActivity.class);
	}

	@Test
	public void organiserReviewsApplicationsAndARefusedOneApplyAgain() throws Exception {
		String name = unique("审核活动");
		int id = createEvent("2", name, "广州市白云区", "0");
		// Two applications wait for review. For organiser 2 they appear in group 1 of
		// MyActiveStateActivity.
		call(URL, "JoinEvent", "sign", "S", "eventId", id + "", "userId", "3");
		call(URL, "JoinEvent", "sign", "S", "eventId", id + "", "userId", "1");
		StubServer.login(context, "2", "lisi");
		MyActiveStateActivity organiser = Robolectric.buildActivity(MyActiveStateActivity.class).setup().get();
		final ExpandableListAdapter adapter = ((ExpandableListView) organiser.findViewById(R.id.my_expandablaListview)).getExpandableListAdapter();
		waitFor(() -> child(adapter, 1, name) >= 0);
		for (int i = 0; i < adapter.getChildrenCount(1); i++) {
			MyActiveState state = (MyActiveState) adapter.getChild(1, i);
			if (name.equals(state.getEventName())) {
				View row = adapter.getChildView(1, i, false, null, null);
				assertEquals("同意", text(row, R.id.my_brother_aggree));
				// User 3 is approved and the other applicant, user 1, is refused. Both rows first
				// show an agree button.
				row.findViewById(state.getUserId() == 3 ? R.id.my_brother_aggree : R.id.my_brother_refuse).performClick();
			}
		}
		waitFor(() -> call(URL, "MyJoinEventList", "sign", "S", "userId", "3", "type", "0", "page", "1", "size", "20").contains(name));
		// The pattern requires the name's closing quote and then enlistState 拒绝 with no closing
		// brace in between, so both must sit in the same JSON object.
		waitFor(() -> call(URL, "MyAddEventStateList", "sign", "S", "userId", "1").matches(".*" + name + "\"[^}]*\"enlistState\":\"拒绝\".*"));
		// 被拒绝的人看到 被拒绝 / 再申, 再申后又待审核
		StubServer.login(context, "1", "zhangsan");
		MyActiveStateActivity applicant = Robolectric.buildActivity(MyActiveStateActivity.class).setup().get();
		final ExpandableListAdapter mineAdapter = ((ExpandableListView) applicant.findViewById(R.id.my_expandablaListview)).getExpandableListAdapter();
		waitFor(() -> child(mineAdapter, 0, name) >= 0);
		// On the applicant's side, group 0 holds their own applications. The button that refuses
		// on the organiser's screen serves as reapply here.
		View row = mineAdapter.getChildView(0, child(mineAdapter, 0, name), false, null, null);
		assertEquals("被拒绝", text(row, R.id.my_brother_aggree));
		row.findViewById(R.id.my_brother_refuse).performClick();
		waitFor(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The reapplied entry returns to pending review, again matched within one JSON object.
		assertTrue(call(URL, "MyAddEventStateList", "sign", "S", "userId", "1").matches(".*" + name + "\"[^}]*\"enlistState\":\"待审核\".*"));
	}

	@Test
	public void clubTabPrivateEventsAndAnotherUsersEvents() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		// 俱乐部空间的活动页: 广州汽车俱乐部 (3) 的活动
		Intent space = new Intent(context, ClubMainFragmentActivity.class).putExtra("clubId", 3).putExtra("clubName", "广州汽车俱乐部");
		ClubMainFragmentActivity club = Robolectric.buildActivity(ClubMainFragmentActivity.class, space).setup().get();
		Fragment tab = null;
		// Fragments are found by type, and if several match, the last one wins.
		for (Fragment fragment : club.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ActiveFragment) {
				tab = fragment;
			}
		}
		final ListView clubList = refreshableList(tab.getView(), R.id.vip_club_center_listview);
		// Only club 3's own event may be listed.
		waitFor(() -> names(clubList).equals(java.util.Collections.singletonList("珠江夜游车友聚会")));
		// 发布活动: 选类型后进发布页, 带着俱乐部
		tab.getView().findViewById(R.id.excenter_fabiao).performClick();
		Intent toType = shadowOf(club).getNextStartedActivity();
		assertEquals(CreateClubOneActivity.class.getName(), toType.getComponent().getClassName());
		CreateClubOneActivity type = Robolectric.buildActivity(CreateClubOneActivity.class, toType).setup().get();
		android.widget.GridView grid = (android.widget.GridView) type.findViewById(R.id.create_club_gv);
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		// The club id travels from the club tab through the type picker into the release page.
		assertEquals(3, startedIntent(type, ReleaseActiveActivity.class).getIntExtra("clubId", 0));
		// 私家活动: 我创建的, 我报名的 (已同意)
		PrivateClubActiveActivity mine = Robolectric.buildActivity(PrivateClubActiveActivity.class).setup().get();
		ListView created = null;
		ListView attended = null;
		// Each tab is recognised by the list id its root contains. Fragments without a view are
		// skipped.
		for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
			View root = fragment.getView();
			if (root != null && root.findViewById(R.id.club_my_create__listview) != null) {
				created = refreshableList(root, R.id.club_my_create__listview);
			} else if (root != null && root.findViewById(R.id.club_active_listview) != null) {
				attended = refreshableList(root, R.id.club_active_listview);
			}
		}
		// Final copies let the lambdas below use the lists found in the loop.
		final ListView createdList = created;
		final ListView attendedList = attended;
		waitFor(() -> names(createdList).contains("珠江夜游车友聚会") && names(attendedList).contains("深圳湾骑行"));
		assertFalse(names(attendedList).contains("岳麓山秋色摄影"));
		// 他的活动 (王五)
		HisActiveActivity his = Robolectric.buildActivity(HisActiveActivity.class, new Intent(context, HisActiveActivity.class).putExtra("userId", 3))
				.setup().get();
		final ListView hisList = refreshableList(his, R.id.activity_his_active_lv);
		waitFor(() -> names(hisList).contains("岳麓山秋色摄影") && names(hisList).contains("佛山祖庙游园"));
		// The list for user 3 must hold that user's events only.
		assertFalse(names(hisList).contains("周末白云山徒步"));
		int row = names(hisList).indexOf("岳麓山秋色摄影");
		hisList.performItemClick(null, row + hisList.getHeaderViewsCount(), row);
		// The row clicked must pass the event with id 4 to the detail page.
		assertEquals(4, ((ActiveEntity) startedIntent(his, OrganizationActiveDetailActivity.class).getSerializableExtra("detail")).getEventId());
	}
}
