/*
 * Drives the club screens end to end under Robolectric. Each test builds real activities, clicks
 * their views, and then checks one of three things: what the screen shows, which Intent it
 * started, or what the club service answers when called directly through call. setUp makes sure
 * StubServer is running and keeps the application Context, which is used for logins and Intents.
 * Most tests first make their own club with createClub under a unique name, so they do not depend
 * on one another; the browse and other-user tests use clubs already present in the service data.
 * Checks on content loaded from the service sit inside waitFor conditions rather than plain
 * assertions.
 */
package jz.nfej.club;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.call;
import static jz.nfej.Screens.confirmLatestDialog;
import static jz.nfej.Screens.itemTexts;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import jz.nfej.activity.ClubMemberActivity;
import jz.nfej.activity.ClubPerCenterActivity;
import jz.nfej.activity.ClubMemberListActivity;
import jz.nfej.activity.CreateClubOneActivity;
import jz.nfej.activity.CreateClubTwoActivity;
import jz.nfej.activity.HisClubActivity;
import jz.nfej.activity.MapActivity;
import jz.nfej.activity.MyClubNewActivity;
import jz.nfej.activity.PoiSearchAddress;
import jz.nfej.activity.R;
import jz.nfej.activity.SearchClubActivity;
import jz.nfej.activity.SearchClubSuccessActivity;
import jz.nfej.activity.VipClubDetailActivity;
import jz.nfej.activity.VipClubMainActivity;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;

/** Clubs against the stand-in's club.asmx: browse, search and join, detail, create, requests, my clubs. */
@RunWith(RobolectricTestRunner.class)
public class ClubsTest {
	/**
	 * Endpoint used only by the tests' own direct calls, which prepare or verify server state; the
	 * activities under test are never handed it here.
	 */
	private static final String URL = "http://club-service.example:2015/club.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Called before every test, so each test can reach the service without starting anything
		// itself.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/** A new club of founder userId, its id. */
	private static int createClub(String userId, String name) {
		// Arguments after the method name are alternating key/value pairs, so every key must be
		// followed by its value or the pairing shifts.
		String reply = call(URL, "CreateClub", "sign", "S", "clubId", "0", "userId", userId, "type", "运动", "name", name,
				"area", "广州市天河区", "desc", "简介", "img", "");
		// A reply without a numeric clubId makes parseInt throw NumberFormatException, so the test
		// fails at setup instead of at a later, less clear assertion.
		return Integer.parseInt(CustomHttpUtils.getInstance().getJsonData(reply, "clubId"));
	}

	private static List<String> names(ListView list) {
		// Every item in the list must be a VipClubEntity, or the cast throws ClassCastException.
		return itemTexts(list, item -> ((VipClubEntity) item).getClubName());
	}

	@Test
	public void browseByCityAndSortThenOpenMap() throws Exception {
		VipClubMainActivity main = Robolectric.buildActivity(VipClubMainActivity.class).setup().get();
		final ListView list = refreshableList(main, R.id.vip_club_listview);
		waitFor(() -> names(list).contains("长沙摄影俱乐部"));
		// 省份 广东省, 再选城市 广州市
		main.findViewById(R.id.vip_club_provience).performClick();
		// Picking a province fills the city field, which the next line checks before the city
		// popup is opened.
		popupList().performItemClick(null, 2, 2);
		assertEquals("广州市", text(main, R.id.vip_club_cities));
		main.findViewById(R.id.vip_club_cities).performClick();
		popupList().performItemClick(null, 0, 0);
		// Waiting for a club from another city to vanish proves the list reloaded under the city
		// filter; checking only for a Guangzhou club could pass on the old, unfiltered list.
		waitFor(() -> !names(list).contains("长沙摄影俱乐部"));
		assertTrue(names(list).contains("广州骑行俱乐部"));
		assertFalse(names(list).contains("北京美食俱乐部"));
		// 人数最多: 骑行 (3 人) 在汽车 (2 人) 之前
		main.findViewById(R.id.vip_club_point).performClick();
		popupList().performItemClick(null, 1, 1);
		// The indexOf(...) >= 0 guard is needed because indexOf returns -1 for a missing club, and
		// -1 < 3 would wrongly pass the ordering check.
		waitFor(() -> "人数最多".equals(text(main, R.id.vip_club_point))
				&& names(list).indexOf("广州骑行俱乐部") >= 0
				&& names(list).indexOf("广州骑行俱乐部") < names(list).indexOf("广州汽车俱乐部"));
		// 不是成员的俱乐部打开详情页
		int row = names(list).indexOf("广州骑行俱乐部");
		// ListView positions count header views, while the id argument is the data row; with one
		// header and row 0, position is 1, so the click lands on the intended club.
		list.performItemClick(null, row + list.getHeaderViewsCount(), row);
		assertEquals(1, startedIntent(main, VipClubDetailActivity.class).getIntExtra("clubId", 0));
		// 一行的地图按钮
		Adapter adapter = adapter(list);
		// getView with a null convertView inflates a fresh row, so the map button's listener can
		// be exercised without the row being on screen.
		adapter.getView(row, null, list).findViewById(R.id.club_open_maps).performClick();
		MapActivity map = startedActivity(main, MapActivity.class);
		assertEquals("广州市天河区体育西路", text(map, R.id.map_place_address));
	}

	@Test
	public void searchNeedsTextThenJoinIsRecordedOnce() throws Exception {
		String name = unique("搜索俱乐部");
		final int clubId = createClub("1", name);
		// User 3 is not the founder (user 1), so this user's join goes through the request path.
		StubServer.login(context, "3", "wangwu");
		SearchClubActivity search = Robolectric.buildActivity(SearchClubActivity.class).setup().get();
		search.findViewById(R.id.lookfor_active_find_btn).performClick();
		// The empty search is rejected with a toast before any search screen is started.
		assertEquals("请输入要查找的俱乐部", ShadowToast.getTextOfLatestToast());
		// 同地区的俱乐部, 点一行打开其详情
		final ListView nearby = (ListView) search.findViewById(R.id.lookfor_active_listView);
		// The nearby list fills before any text is entered, so it is loaded from the user's area
		// rather than from a search.
		waitFor(() -> names(nearby).size() > 0);
		nearby.performItemClick(null, 0, 0);
		assertEquals(((VipClubEntity) nearby.getAdapter().getItem(0)).getClubId(),
				startedIntent(search, VipClubDetailActivity.class).getIntExtra("clubId", 0));
		((EditText) search.findViewById(R.id.lookfor_active_search_et)).setText(name);
		search.findViewById(R.id.lookfor_active_find_btn).performClick();
		SearchClubSuccessActivity found = startedActivity(search, SearchClubSuccessActivity.class);
		final ListView list = refreshableList(found, R.id.borther_search_listview);
		waitFor(() -> names(list).contains(name));
		Adapter adapter = adapter(list);
		// The same row view is clicked twice, so both clicks go through one listener: the first
		// files a request, the second is told one is already pending.
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.city_club_add).performClick();
		waitFor(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.city_club_add).performClick();
		waitFor(() -> "已申请过，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The exact substring requires clubName to follow clubId directly, so the check depends on
		// the service's field order as well as its values.
		assertTrue(call(URL, "TreatClubUser", "sign", "S", "userId", "1").contains("\"clubId\":" + clubId + ",\"clubName\":\"" + name));
	}

	@Test
	public void founderAgreesAndTheMemberIsInTheClub() throws Exception {
		String name = unique("审核俱乐部");
		final int clubId = createClub("1", name);
		// The join request is filed directly on the service, so the test starts at the founder's
		// review step.
		call(URL, "JoinClub", "sign", "S", "club", clubId + "", "userId", "3");
		StubServer.login(context, "1", "zhangsan");
		ClubMemberListActivity requests = Robolectric.buildActivity(ClubMemberListActivity.class).setup().get();
		final ExpandableListAdapter adapter = ((android.widget.ExpandableListView) requests.findViewById(R.id.my_expandablaListview))
				.getExpandableListAdapter();
		// Group 1 holds requests sent to the user's own clubs; the refusal test reads the user's
		// own applications from group 0.
		waitFor(() -> adapter.getChildrenCount(1) > 0);
		int child = -1;
		// The loop keeps the index of the last child whose clubId matches the fresh club; child
		// stays -1 if none does.
		for (int i = 0; i < adapter.getChildrenCount(1); i++) {
			if (((jz.nfej.entity.ClubMember) adapter.getChild(1, i)).getClubId() == clubId) {
				child = i;
			}
		}
		// A null convertView and parent make the adapter inflate a standalone row whose buttons
		// still carry its listeners.
		View row = adapter.getChildView(1, child, false, null, null);
		assertEquals("王五发出申请", text(row, R.id.club_requst_type));
		row.findViewById(R.id.my_club_aggree).performClick();
		// Success is confirmed on the service's member list, not on the request screen, because
		// agreeing is a network action.
		waitFor(() -> call(URL, "ClubUsersList", "sign", "S", "clubId", clubId + "", "page", "1", "size", "20").contains("王五"));
		// 成员列表: 创建人在前, 王五已在其中
		Intent intent = new Intent(context, ClubMemberActivity.class).putExtra("Id", 0).putExtra("clubId", clubId);
		ClubMemberActivity members = Robolectric.buildActivity(ClubMemberActivity.class, intent).setup().get();
		final ListView list = refreshableList(members, R.id.new_club_member_listview);
		// getAdapter is null until data arrives, so it is checked first; a count of 2 means the
		// founder plus the newly accepted member.
		waitFor(() -> list.getAdapter() != null && adapter(list).getCount() == 2);
		Adapter rows = adapter(list);
		assertEquals("创建人", ((NewClubMemberEntity) rows.getItem(0)).getBoard());
		assertEquals("王五", ((NewClubMemberEntity) rows.getItem(1)).getUserNickname());
		// 已审核过的申请不能再审
		assertEquals("没有待审核的申请", CustomHttpUtils.getInstance().getNetStat(
				call(URL, "ClubReview", "sign", "S", "createUserId", "1", "club", clubId + "", "addUser", "3", "status", "REFUSE")));
	}

	@Test
	public void refusedApplicantAppliesAgain() throws Exception {
		String name = unique("拒绝俱乐部");
		final int clubId = createClub("1", name);
		call(URL, "JoinClub", "sign", "S", "club", clubId + "", "userId", "2");
		// Refusal is also done directly, leaving user 2 with a refused application to retry from
		// the screen.
		call(URL, "ClubReview", "sign", "S", "createUserId", "1", "club", clubId + "", "addUser", "2", "status", "REFUSE");
		StubServer.login(context, "2", "lisi");
		ClubMemberListActivity requests = Robolectric.buildActivity(ClubMemberListActivity.class).setup().get();
		final ExpandableListAdapter adapter = ((android.widget.ExpandableListView) requests.findViewById(R.id.my_expandablaListview))
				.getExpandableListAdapter();
		waitFor(() -> adapter.getChildrenCount(0) > 0);
		int child = -1;
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			if (((jz.nfej.entity.ClubMember) adapter.getChild(0, i)).getClubId() == clubId) {
				child = i;
			}
		}
		View row = adapter.getChildView(0, child, false, null, null);
		assertEquals("被拒绝", text(row, R.id.my_club_aggree));
		// On a refused application the agree view shows the state text, so the refuse button is
		// the one that re-applies.
		row.findViewById(R.id.my_club_refuse).performClick();
		waitFor(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The full serialized record, ending in a pending state, shows the refused application was
		// reset to pending rather than duplicated.
		assertTrue(call(URL, "TreatClubUser", "sign", "S", "userId", "1").contains("\"clubId\":" + clubId + ",\"clubName\":\"" + name
				+ "\",\"clubImg\":\"\",\"userId\":2,\"userNickname\":\"李四\",\"userSex\":\"女\",\"userImage\":\"\",\"method\":\"申请\",\"state\":\"待审核\""));
	}

	@Test
	public void createClubAppearsInMyClubs() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		CreateClubOneActivity one = Robolectric.buildActivity(CreateClubOneActivity.class).setup().get();
		GridView grid = (GridView) one.findViewById(R.id.create_club_gv);
		// The real item view is passed in case the listener reads it; position 0 maps to the type
		// checked on the next line.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent toTwo = startedIntent(one, CreateClubTwoActivity.class);
		assertEquals("情感", toTwo.getStringExtra("type"));
		CreateClubTwoActivity two = Robolectric.buildActivity(CreateClubTwoActivity.class, toTwo).setup().get();
		two.findViewById(R.id.create_finish).performClick();
		// An empty name is rejected with a toast while still on the form, before the address and
		// picture steps.
		assertEquals("给俱乐部取个名字吧", ShadowToast.getTextOfLatestToast());
		String name = unique("新建俱乐部");
		((EditText) two.findViewById(R.id.create_club_name)).setText(name);
		((EditText) two.findViewById(R.id.create_club_des)).setText("周末一起看电影");
		// 地址由 PoiSearchAddress 选出
		two.findViewById(R.id.create_club_address).performClick();
		Intent toPoi = startedIntent(two, PoiSearchAddress.class);
		PoiSearchAddress poi = Robolectric.buildActivity(PoiSearchAddress.class, toPoi).setup().get();
		((EditText) poi.findViewById(R.id.poi_address_et)).setText("广州市海珠区滨江路");
		poi.findViewById(R.id.head_right).performClick();
		assertTrue(poi.isFinishing());
		// Activities built separately do not pass results to each other, so the PoiSearchAddress
		// result is fed into the create screen by hand.
		shadowOf(two).receiveResult(toPoi, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		assertEquals("广州市海珠区滨江路", text(two, R.id.create_club_address));
		// 相册选出的图片
		java.io.File picture = new java.io.File(context.getCacheDir(), "club.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			// A real 40x40 PNG is written so the create screen can read an existing file when it
			// takes the picked path.
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(picture.getPath());
		// Imitates a picker result: request code 1 and a select_result list holding the single
		// file path.
		shadowOf(two).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
		two.findViewById(R.id.create_finish).performClick();
		waitFor(() -> two.isFinishing());
		Intent toMine = startedIntent(two, MyClubNewActivity.class);
		// f5 set to true is what the create screen sends with MyClubNewActivity after a successful
		// create.
		assertTrue(toMine.getBooleanExtra("f5", false));
		MyClubNewActivity mine = Robolectric.buildActivity(MyClubNewActivity.class, toMine).setup().get();
		final ExpandableListAdapter adapter = ((android.widget.ExpandableListView) mine.findViewById(R.id.expandablelist))
				.getExpandableListAdapter();
		// Created clubs appear in group 0 of my clubs; the joined-club test looks in group 1.
		waitFor(() -> {
			for (int i = 0; i < adapter.getChildrenCount(0); i++) {
				if (name.equals(((VipClubEntity) adapter.getChild(0, i)).getClubName())) {
					return true;
				}
			}
			return false;
		});
		// The search reply has an upload path for the club, so the picture was sent along with the
		// create request.
		assertTrue(call(URL, "ClubSearchList", "sign", "S", "size", "10", "page", "1", "where", name).contains("/imgages/upload"));
	}

	@Test
	public void clubPageShowsFounderAndFounderDissolves() throws Exception {
		String name = unique("解散俱乐部");
		int clubId = createClub("1", name);
		StubServer.login(context, "1", "zhangsan");
		Intent intent = new Intent(context, VipClubDetailActivity.class).putExtra("clubId", clubId);
		VipClubDetailActivity detail = Robolectric.buildActivity(VipClubDetailActivity.class, intent).setup().get();
		final TextView clubName = (TextView) detail.findViewById(R.id.detail_club_name);
		waitFor(() -> name.equals(clubName.getText().toString()));
		assertEquals("张三", text(detail, R.id.detail_chuanjianren_name));
		// A new club counts only its founder.
		assertEquals("1", text(detail, R.id.detail_person_num));
		// 创建人从菜单修改简介 (CreateClub 带俱乐部编号), 回来后详情重新加载
		detail.findViewById(R.id.head_right).performClick();
		popupContent().findViewById(R.id.news_detail_edit).performClick();
		Intent toEdit = startedIntent(detail, CreateClubTwoActivity.class);
		CreateClubTwoActivity edit = Robolectric.buildActivity(CreateClubTwoActivity.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.create_club_des)).setText("改过的简介");
		edit.findViewById(R.id.head_right).performClick();
		waitFor(() -> edit.isFinishing());
		// The edit screen returns no data Intent, only a result code, yet the detail screen still
		// reloads and shows the new intro.
		shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
		final jz.nfej.customview.MoreTextView intro = (jz.nfej.customview.MoreTextView) detail.findViewById(R.id.detail_intor);
		waitFor(() -> "改过的简介".equals(intro.getTextView().getText().toString()));
		TextView join = (TextView) detail.findViewById(R.id.detail_join_now);
		// For the founder the join button becomes the dissolve action.
		assertEquals("解散俱乐部", join.getText().toString());
		join.performClick();
		confirmLatestDialog();
		waitFor(() -> detail.isFinishing());
		// Dissolving sends the user back to the club list; startedIntent is called here as the
		// check.
		startedIntent(detail, VipClubMainActivity.class);
		// After dissolution the service reports the club as missing instead of returning its
		// detail.
		assertEquals("俱乐部不存在", CustomHttpUtils.getInstance().getNetStat(call(URL, "ClubDetail", "sign", "S", "clubId", clubId + "", "user", "1")));
	}

	@Test
	public void joinedClubIsKeptLocallyAndLeavingRemovesIt() throws Exception {
		String name = unique("退出俱乐部");
		final int clubId = createClub("1", name);
		StubServer.login(context, "2", "lisi");
		Intent intent = new Intent(context, VipClubDetailActivity.class).putExtra("clubId", clubId);
		VipClubDetailActivity detail = Robolectric.buildActivity(VipClubDetailActivity.class, intent).setup().get();
		waitFor(() -> name.equals(text(detail, R.id.detail_club_name)));
		detail.findViewById(R.id.detail_join_now).performClick();
		waitFor(() -> "申请成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The founder's agreement is done directly, and SUCCESS confirms the membership before my
		// clubs loads.
		assertEquals("SUCCESS", CustomHttpUtils.getInstance().getNetStat(
				call(URL, "ClubReview", "sign", "S", "createUserId", "1", "club", clubId + "", "addUser", "2", "status", "AGREE")));
		// 我的俱乐部: 加入的俱乐部来自 MyAddClub, 存入本地库
		MyClubNewActivity mine = Robolectric.buildActivity(MyClubNewActivity.class).setup().get();
		// Joined clubs from MyAddClub are stored in the local database, so the wait is on the
		// stored row rather than the list.
		waitFor(() -> DBUtils.getInstance().queryById(VipClubEntity.class, "clubId", clubId) != null);
		assertTrue(((android.widget.ExpandableListView) mine.findViewById(R.id.expandablelist)).getExpandableListAdapter().getChildrenCount(1) > 0);
		// 成员从俱乐部空间的详情退出
		intent.putExtra("isJoin", true);
		VipClubDetailActivity member = Robolectric.buildActivity(VipClubDetailActivity.class, intent).setup().get();
		TextView leave = (TextView) member.findViewById(R.id.detail_join_now);
		// The label is asserted before the detail loads, so it comes from the isJoin extra alone.
		assertEquals("退出俱乐部", leave.getText().toString());
		waitFor(() -> name.equals(text(member, R.id.detail_club_name)));
		leave.performClick();
		confirmLatestDialog();
		waitFor(() -> member.isFinishing());
		// Leaving removes the club's local row as well as the membership on the service.
		assertNull(DBUtils.getInstance().queryById(VipClubEntity.class, "clubId", clubId));
		assertFalse(call(URL, "ClubUsersList", "sign", "S", "clubId", clubId + "", "page", "1", "size", "20").contains("李四"));
	}

	@Test
	public void hisClubsAndClubSpaceTabs() throws Exception {
		Intent intent = new Intent(context, HisClubActivity.class).putExtra("userId", 3).putExtra("userName", "王五");
		HisClubActivity his = Robolectric.buildActivity(HisClubActivity.class, intent).setup().get();
		final ListView list = refreshableList(his, R.id.his_club_listview);
		waitFor(() -> names(list).contains("长沙摄影俱乐部"));
		// User 3 belongs to exactly one club in the service data.
		assertEquals(1, names(list).size());
		// ClubMainFragmentActivity needs no import because it is in this test's package; the club
		// name passed matches the club listed above.
		Intent space = new Intent(context, ClubMainFragmentActivity.class).putExtra("clubId", 2).putExtra("clubName", "长沙摄影俱乐部");
		ClubMainFragmentActivity club = Robolectric.buildActivity(ClubMainFragmentActivity.class, space).setup().get();
		club.findViewById(R.id.club_shunluche).performClick();
		// The click on club_shunluche moves the pager to page index 2.
		assertEquals(2, ((ViewPager) club.findViewById(R.id.club_viewpage)).getCurrentItem());
		club.findViewById(R.id.head_right).performClick();
		Intent detail = startedIntent(club, VipClubDetailActivity.class);
		assertEquals(2, detail.getIntExtra("clubId", 0));
		// Opening the detail from the club space marks the user as a member with isJoin, which
		// turns the join button into leave.
		assertTrue(detail.getBooleanExtra("isJoin", false));
		// 俱乐部里 "我的": 我的帖子
		ClubPerCenterActivity center = Robolectric.buildActivity(ClubPerCenterActivity.class).setup().get();
		center.findViewById(R.id.my_tiezi).performClick();
		// The posts screen is started with flag myClub, which ties it to club posts;
		// MyPostMainActivity is likewise in this package.
		assertEquals("myClub", startedIntent(center, MyPostMainActivity.class).getStringExtra("flag"));
	}
}
