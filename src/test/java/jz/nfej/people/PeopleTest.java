/*
 * Robolectric tests cover the people-nearby list, search, profiles, friend requests, contacts and
 * chat against the StubServer users and push services. Tests switch the logged-in user with
 * StubServer.login and then build screens. They check results in three places: the adapters of the
 * screens, the text of the latest toast, and the StubServer log. count() counts occurrences of a
 * request in that log. Private members of screens (popups, loaded entities, refresh listeners) are
 * reached by reflection through field(), and waitFor polls until asynchronous loads finish.
 */
package jz.nfej.people;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.call;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.itemTexts;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.startedActivity;
import static jz.nfej.Screens.startedIntent;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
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
import jz.nfej.activity.BrotherHouseActivity;
import jz.nfej.activity.BrotherinfoActivity;
import jz.nfej.activity.ChatActivity;
import jz.nfej.activity.ContactListActivity;
import jz.nfej.activity.FriendRequestActivity;
import jz.nfej.activity.HisInfoActivity;
import jz.nfej.activity.HisNewsActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SearchBrotherActivity;
import jz.nfej.activity.SearchBrotherSuccessActivity;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.ChatListEntity;
import jz.nfej.entity.Cityinfo;
import jz.nfej.entity.UserStateEntity;
import jz.nfej.utils.DBUtils;

/** People nearby, friends, friend requests and chat against the stand-in's users.asmx and jpush.asmx. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	/**
	 * Base endpoint for calls made straight to the users service, to check stored state behind the
	 * screens.
	 */
	private static final String USERS = "http://api.example:2015/users.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass makes this throw NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The nicknames a list of people shows, in order. */
	private static List<String> names(ListView list) {
		return itemTexts(list, item -> ((BrotherHousEntity) item).getUserNickname());
	}

	/** Picks the entry named name in the list of the popup the screen has just opened. */
	private static void pick(Activity activity, String name) throws Exception {
		// The screen keeps its popup in a private field, and the popup's content view is the list
		// of places to choose from.
		ListView list = (ListView) ((PopupWindow) field(activity, "popupWindow")).getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Cityinfo) list.getAdapter().getItem(i)).getCity_name())) {
				// The position is passed as-is because this list has no header views.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Failing when no entry matches keeps a missing place from being skipped silently.
		throw new AssertionError(name + " not offered");
	}

	private static int count(String text) throws Exception {
		// The limit of -1 keeps trailing empty pieces, so a match at the very end is still
		// counted: splitting "a x b x" on "x" gives three pieces, which means two matches, whereas
		// the default limit would drop the last piece and report one.
		return StubServer.log().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	private HisInfoActivity hisInfo(int userId) throws Exception {
		final HisInfoActivity his = Robolectric.buildActivity(HisInfoActivity.class,
				new Intent(context, HisInfoActivity.class).putExtra("userId", userId)).setup().get();
		// The profile loads asynchronously, and a non-null mEntity marks the load as done.
		waitFor(() -> field(his, "mEntity") != null);
		return his;
	}

	@Test
	public void peopleOfAChosenCityAndTheCachedList() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final BrotherHouseActivity house = Robolectric.buildActivity(BrotherHouseActivity.class).setup().get();
		final ListView list = refreshableList(house, R.id.borther_hous_listview);
		waitFor(() -> names(list).contains("李四"));
		// The first load lists people near user 1 but leaves out the logged-in user.
		assertFalse("oneself is left out", names(list).contains("张三"));

		house.findViewById(R.id.brother_house_provience).performClick();
		// Choosing a province and then a city reloads the list with the people of that city.
		pick(house, "广东省");
		house.findViewById(R.id.brother_house_cities).performClick();
		pick(house, "深圳市");
		waitFor(() -> !names(list).contains("李四"));
		assertTrue(names(list).contains("赵六"));
		assertTrue(names(list).contains("孙八"));

		// The number of list requests so far is recorded before a second screen opens.
		int calls = count("userList");
		BrotherHouseActivity again = Robolectric.buildActivity(BrotherHouseActivity.class).setup().get();
		idle();
		ListView cached = refreshableList(again, R.id.borther_hous_listview);
		assertTrue(names(cached).contains("赵六"));
		assertFalse(names(cached).contains("李四"));
		// The second screen shows the last chosen city's people without a new list request, so it
		// must read a cached list.
		assertEquals(calls, count("userList"));
	}

	@Test
	public void searchSomeoneAndAskToBeFriends() throws Exception {
		StubServer.login(context, "162", "qianjiu");
		SearchBrotherActivity search = Robolectric.buildActivity(SearchBrotherActivity.class).setup().get();
		search.findViewById(R.id.lookfor_active_find_btn).performClick();
		// An empty query is stopped locally with a toast and never reaches the search results
		// screen.
		assertEquals("请输入要查找的俱乐部", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.lookfor_active_search_et)).setText("赵六");
		search.findViewById(R.id.lookfor_active_find_btn).performClick();
		SearchBrotherSuccessActivity found = startedActivity(search, SearchBrotherSuccessActivity.class);
		final ListView list = refreshableList(found, R.id.borther_search_listview);
		waitFor(() -> names(list).size() == 1);
		assertEquals("赵六", names(list).get(0));

		Adapter adapter = adapter(list);
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.my_brother_add).performClick();
		// The add button in the result row sends a friend request.
		waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.my_brother_add).performClick();
		// A second press on the same request is answered as a duplicate.
		waitFor(() -> "已申请过, 请等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// User 160's state list now shows the request from the logged-in user.
		assertTrue(call(USERS, "FriendsStateList", "sign", "S", "userId", "160").contains("\"userNickname\":\"钱九\""));
	}

	@Test
	public void profileOfAFriendAndOfAStranger() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		HisInfoActivity friend = hisInfo(160);
		assertEquals("赵六", text(friend, R.id.his_name));
		// A friend's profile shows the full phone number.
		assertEquals("13800000160", text(friend, R.id.his_mobile));
		friend.findViewById(R.id.his_news).performClick();
		assertEquals(160, startedIntent(friend, HisNewsActivity.class).getIntExtra("userId", 0));
		friend.findViewById(R.id.add_brother).performClick();
		final BrotherinfoActivity info = startedActivity(friend, BrotherinfoActivity.class);
		waitFor(() -> field(info, "mEntity") != null);
		assertEquals("深圳福田电子", text(info, R.id.brother_user_company));
		// The friend details load asynchronously on their own screen and show the birthday as
		// month and day.
		assertEquals("03月15日", text(info, R.id.brother_user_birthday));

		HisInfoActivity stranger = hisInfo(3);
		assertEquals("加好友", text(stranger, R.id.add_brother));
		// A stranger's profile masks the phone number and offers an add-friend button.
		assertEquals("138******003", text(stranger, R.id.his_mobile));
	}

	@Test
	public void agreedRequestMakesFriendsOnBothSidesAndRefusedIsShownToTheAsker() throws Exception {
		StubServer.login(context, "3", "wangwu");
		hisInfo(161).findViewById(R.id.add_brother).performClick();
		waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.login(context, "2", "lisi");
		hisInfo(161).findViewById(R.id.add_brother).performClick();
		// The log count is awaited here instead of the toast, because the toast from the first
		// request already has the same text and would end the wait at once.
		waitFor(() -> count("userFriends {sign=JZNFEJ, userId=2, friendId=161") == 1);

		StubServer.login(context, "161", "sunba");
		FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) requests.findViewById(R.id.my_expandablaListview);
		final ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 1 holds the requests others sent to this user, and its title carries their count.
		waitFor(() -> adapter.getChildrenCount(1) == 2);
		assertEquals("被申请加为兄弟  ( 2 )", adapter.getGroup(1).toString());
		list.performItemClick(null, 0, 0);
		// Clicking the first group header must leave it expanded.
		assertTrue("a group stays open", list.isGroupExpanded(0));
		final int reviews = count("friendReview");
		// User 3's request is agreed and the other one refused; each review is awaited in the log
		// before the next, so the count goes up by exactly one per click.
		for (int i = 0; i < 2; i++) {
			View row = adapter.getChildView(1, i, false, null, list);
			String name = ((UserStateEntity) adapter.getChild(1, i)).getUserNickname();
			row.findViewById("王五".equals(name) ? R.id.my_brother_aggree : R.id.my_brother_refuse).performClick();
			// A final copy of the expected count is taken so the lambda can capture it.
			final int done = reviews + i + 1;
			waitFor(() -> count("friendReview") == done);
		}

		final ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		final ListView contactList = (ListView) contacts.findViewById(R.id.contact_list);
		waitFor(() -> names(contactList).size() > 0);
		// Only the agreed requester becomes a contact.
		assertEquals("[王五]", names(contactList).toString());
		// The agreement is stored on both sides: user 3's friend list holds the one who agreed.
		assertTrue(call(USERS, "friendList", "sign", "S", "userId", "3", "page", "1", "size", "200").contains("孙八"));
		String asked = call(USERS, "FriendsStateList", "sign", "S", "userId", "2");
		// User 2's state list records the request as refused.
		assertTrue(asked, asked.contains("\"method\":\"申请\",\"state\":\"拒绝\""));

		// the refused asker presses 再申 and the request goes out again
		StubServer.login(context, "2", "lisi");
		FriendRequestActivity mine = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
		final ExpandableListView myList = (ExpandableListView) mine.findViewById(R.id.my_expandablaListview);
		waitFor(() -> myList.getExpandableListAdapter().getChildrenCount(0) == 1);
		View refused = myList.getExpandableListAdapter().getChildView(0, 0, false, null, myList);
		// For the one who asked, a refused request sits in group 0, and its refuse button is
		// relabelled to ask again.
		assertEquals("再申", text(refused, R.id.my_brother_refuse));
		refused.findViewById(R.id.my_brother_refuse).performClick();
		waitFor(() -> count("userFriends {sign=JZNFEJ, userId=2, friendId=161") == 2);
	}

	@Test
	public void contactsSortedByPinyinStoredAndFiltered() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		waitFor(() -> names(list).size() == 2);
		assertEquals("[李四, 赵六]", names(list).toString());
		// Entries carry a header letter taken from the pinyin sort.
		assertEquals("Z", ((BrotherHousEntity) list.getAdapter().getItem(2)).getHeader());
		// Loading the contacts also stores them in the local database, one row per friend.
		assertEquals(2, DBUtils.getInstance().queryAll(BrotherHousEntity.class).size());

		((EditText) contacts.findViewById(R.id.contact_filter_edit)).setText("zhao");
		// The filter matches on pinyin, so the romanized query leaves one name.
		assertEquals("[赵六]", names(list).toString());
		list.performItemClick(null, 1, 1);
		Intent his = startedIntent(contacts, HisInfoActivity.class);
		assertEquals(160, his.getIntExtra("userId", 0));
		// The contact's profile is opened as a friend's profile.
		assertTrue(his.getBooleanExtra("isFriend", false));
	}

	@Test
	public void chatMessagesReachTheOtherSideAndEarlierOnesLoadOnPull() throws Exception {
		StubServer.login(context, "162", "qianjiu");
		final ChatActivity mine = Robolectric.buildActivity(ChatActivity.class,
				new Intent(context, ChatActivity.class).putExtra("hisId", 161)).setup().get();
		waitFor(() -> "孙八".equals(text(mine, R.id.head_title)));
		mine.findViewById(R.id.id_chat_send).performClick();
		// An empty message is stopped with a toast before anything is sent.
		assertEquals("亲，请输入要发送的内容", ShadowToast.getTextOfLatestToast());
		// Each message is awaited in the log, both sent and answered with SUCCESS, before the next
		// is typed, so the messages arrive in order; 11 messages are more than the first page
		// shows.
		for (int i = 1; i <= 11; i++) {
			((EditText) mine.findViewById(R.id.id_chat_msg)).setText("消息" + i);
			mine.findViewById(R.id.id_chat_send).performClick();
			final String sent = "content=消息" + i + ",";
			// The trailing comma in sent keeps a match on message 1 from also counting messages 10
			// and 11.
			waitFor(() -> count(sent) == 1 && count(sent + " img=} -> SUCCESS") == 1);
		}
		File picture = new File(context.getCacheDir(), "chat.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real JPEG file is written because the chat screen uploads the picture from this
			// path.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The add button opens a popup; its photo entry starts the picture picker, whose result is
		// then supplied by hand under select_result.
		mine.findViewById(R.id.id_chat_add).performClick();
		((PopupWindow) field(mine, "mSelectImagePop")).getContentView().findViewById(R.id.fromPhoto).performClick();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", chosen));
		// A picture goes out with empty content, and the log ending in SUCCESS shows its reply
		// came back.
		waitFor(() -> count("send=162, read=161, content=, img=") == 1 && StubServer.log().trim().endsWith("SUCCESS"));

		StubServer.login(context, "161", "sunba");
		final ChatActivity his = Robolectric.buildActivity(ChatActivity.class,
				new Intent(context, ChatActivity.class).putExtra("hisId", 162)).setup().get();
		final ListView list = (ListView) his.findViewById(R.id.id_chat_listView);
		// The receiver's first page holds 10 items: the last messages, with the picture as the
		// newest.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("消息11", ((ChatListEntity) list.getAdapter().getItem(8)).getDetail());
		assertEquals(162, ((ChatListEntity) list.getAdapter().getItem(8)).getUserId());
		String image = ((ChatListEntity) list.getAdapter().getItem(9)).getDetail();
		assertTrue(image, image.startsWith("http://api.example:2015/imgages/upload"));
		View row = list.getAdapter().getView(9, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.picture_iv).getVisibility());

		// The pull listener is taken from the layout's private field and called directly, in place
		// of a swipe gesture.
		final SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) field(
				his.findViewById(R.id.swipe_refresh), "mListener");
		pull.onRefresh();
		// idleFor moves the main looper clock on by 1.1 s, so delayed main-thread work posted by
		// the refresh gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor(() -> list.getAdapter().getCount() == 12);
		// The first pull loads the two earlier messages in front, so the oldest message moves to
		// the top.
		assertEquals("消息1", ((ChatListEntity) list.getAdapter().getItem(0)).getDetail());
		pull.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Once every message is shown, a further pull only reports that there is no more chat
		// history.
		waitFor(() -> "无更多聊天记录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
