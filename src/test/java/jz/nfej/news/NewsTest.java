/*
 * Robolectric tests that drive the news screens against the local HTTP server that StubServer
 * starts. They check what the screens show and also which requests the server logged. Most tests
 * seed data directly through call and publish, build an activity with Robolectric, then poll with
 * waitFor until background loads land. Helpers read list rows as text (texts), synthesize finger
 * drags for the pull-to-refresh lists (pullDown, pullUp, drag), and open the detail screen for an
 * id. Titles come from unique so that a test's own rows can be told apart from rows already on the
 * server.
 */
package jz.nfej.news;

import static jz.nfej.Screens.adapter;
import static jz.nfej.Screens.call;
import static jz.nfej.Screens.fragment;
import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.itemTexts;
import static jz.nfej.Screens.logHas;
import static jz.nfej.Screens.pickPicture;
import static jz.nfej.Screens.popupContent;
import static jz.nfej.Screens.popupList;
import static jz.nfej.Screens.pullList;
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jz.nfej.StubServer;
import jz.nfej.activity.ContactListActivity;
import jz.nfej.activity.Firstnewsactivity;
import jz.nfej.activity.HisNewsActivity;
import jz.nfej.activity.NewDetailActivity;
import jz.nfej.activity.NewsCommentActivity;
import jz.nfej.activity.NewsMainActivity;
import jz.nfej.activity.PublishNewsActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ShowBigPictrue;
import jz.nfej.base.MyOnGestureListener;
import jz.nfej.club.MyPostCommentFragment;
import jz.nfej.club.MyPostMainActivity;
import jz.nfej.club.MyPostReplyMeFragment;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.NewsComment;
import jz.nfej.entity.NewsDetail1;
import jz.nfej.entity.NewsForList;
import jz.nfej.utils.CustomHttpUtils;

/** News against the stand-in's news.asmx and jpush.asmx: browse, read and comment, publish, my posts. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Endpoint for every request this class sends directly. The screens themselves reach the same
	 * server through their own configuration.
	 */
	private static final String URL = "http://news.example:2015/news.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so each test may assume the server answers. The application
		// context is used for logins and intents.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/** A new news item of userId (without pictures), its id. */
	private static int publish(String userId, String title) {
		// newsId 0 makes AddOrEditNews create an item rather than edit one. The empty img means no
		// picture, and the fixed desc is the body that the detail test looks for. The reply body
		// must be the new id as a number; anything else throws NumberFormatException and fails the
		// calling test.
		return Integer.parseInt(CustomHttpUtils.getInstance().getNetStat(call(URL, "AddOrEditNews", "sign", "S", "newsId", "0",
				"userId", userId, "title", title, "img", "", "type", "科技", "desc", "<p>正文</p>")));
	}

	/** The titles of the news rows, or the texts of the comment rows, a list shows. */
	private static List<String> texts(ListView list) {
		// Rows holding NewsForList give their title; every other row is cast to NewsComment and
		// gives its reply text. A row of any third type throws ClassCastException.
		return itemTexts(list, item -> item instanceof NewsForList ? ((NewsForList) item).getNewTitle() : ((NewsComment) item).getReplyDesc());
	}

	/** The user's finger drags the list down from its top (or up from its end) and lets go. */
	private static void pullDown(View view) {
		// Advances the main looper's clock by a second, so delayed work already posted runs before
		// the drag begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// DOWN at y 100, MOVEs to 140, 160 and 700, UP at 700: a 600-pixel downward drag starting
		// near the top of the view.
		drag(view, 100, 140, 160, 700, 700);
	}

	/** Scrolls the list to its end and drags it up from there. */
	private static void pullUp(PullToRefreshListView view) {
		final ListView list = view.getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Scrolls by half a list height on each poll until canScrollVertically(1) reports that the
		// list cannot move further down, i.e. that its last row is in view.
		waitFor(() -> {
			list.scrollListBy(list.getHeight() / 2);
			return !list.canScrollVertically(1);
		});
		// from just above its bottom edge, 390 pixels up
		float bottom = view.getHeight() - 10;
		// For a view 800 pixels tall: DOWN at 790, MOVEs to 750, 730 and 400, UP at 400.
		drag(view, bottom, bottom - 40, bottom - 60, bottom - 390, bottom - 390);
	}

	/**
	 * Sends exactly five events 20 ms apart at x 100: DOWN, three MOVEs, then UP. ys must hold
	 * five values; a sixth overruns actions and throws, and fewer leave the gesture without its
	 * UP.
	 */
	private static void drag(View view, float... ys) {
		long time = android.os.SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], 100, ys[i], 0));
		}
	}

	private static ListView commentList(MyPostMainActivity main, Class<? extends Fragment> fragmentType) {
		// Looks up the pull-to-refresh list by id inside the fragment's own view, because both
		// comment fragments use the same list id.
		return refreshableList(fragment(main, fragmentType).getView(), R.id.my_comment_listview);
	}

	private static NewDetailActivity detail(int newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("newsId", newsId);
		// setup() runs the create, start and resume steps, so the screen starts loading newsId
		// straight away.
		return Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
	}

	private static void fill(PublishNewsActivity publish, String title) {
		((EditText) publish.findViewById(R.id.pubtitile_edt)).setText(title);
		((EditText) publish.findViewById(R.id.pubcontent_edt)).setText("今天发布的内容");
		// Opens the type picker popup. Row 6 is expected to be 科技, so this helper breaks if the
		// order of the type list changes.
		publish.findViewById(R.id.publish_news_type).performClick();
		ListView types = popupList();
		types.performItemClick(null, 6, 6);
		assertEquals("科技", text(publish, R.id.publish_news_type_item));
	}

	@Test
	public void browseShowsTopPicturesAndListAndOpensDetail() throws Exception {
		// User 1 publishes an item and the main list must show it. The top-picture banner must
		// then show the newest headline, the pager must hold three pages, and the state view must
		// be in CONTENT.
		final String mine = unique("马拉松报名");
		publish("1", mine);
		final NewsMainActivity main = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		final ListView list = refreshableList(main, R.id.pull_refresh_scrollview);
		waitFor(() -> texts(list).contains(mine));
		// 头条: 新的在前
		waitFor(() -> "长沙文化节本周末举行 非遗展区免费开放"
				.equals(text(main, R.id.banner_news_title)));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.news_head_viewpager)).getAdapter().getCount());
		assertEquals(MultiStateView.ViewState.CONTENT,
				((MultiStateView) main.findViewById(R.id.news_multstate_view)).getViewState());

		// 别人刚发布的, 下拉刷新后在最前
		final String latest = unique("刚刚发生");
		publish("2", latest);
		pullDown(main.findViewById(R.id.pull_refresh_scrollview));
		// Another user's item published after the list loaded reaches row 0 only after the
		// pull-down refresh.
		waitFor(() -> latest.equals(texts(list).get(0)));

		// List positions count header views first, so a data row's index is offset by
		// getHeaderViewsCount().
		shadowOf(list).performItemClick(texts(list).indexOf(mine) + list.getHeaderViewsCount());
		final NewDetailActivity detail = startedActivity(main, NewDetailActivity.class);
		// The body check reuses the desc that publish sends. The title and the author's name come
		// from the same detail response.
		waitFor(() -> text(detail, R.id.newDetailText).contains("正文"));
		assertEquals(mine, text(detail, R.id.new_comment_tv));
		assertEquals("张三", text(detail, R.id.newDetailFrom));
	}

	@Test
	public void tappingTheTopPicturesHeaderOpensNoRow() throws Exception {
		final NewsMainActivity main = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		final ListView list = refreshableList(main, R.id.pull_refresh_scrollview);
		waitFor(() -> texts(list).size() > 0);
		// getHeaderViewsCount() - 1 is the last header, the top-pictures one; no started activity
		// means a header tap opens no row.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() - 1);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aCommentGoesToTheArticleSwipedTo() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		// The detail screen gets the article to show (newsId 1), its place in the list (currentId
		// 0) and the list of two ids it can swipe between.
		Intent intent = new Intent(context, NewDetailActivity.class).putExtra("newsId", 1).putExtra("currentId", 0)
				.putExtra("newsIdList", CustomHttpUtils.getInstance().jsonToList("[{newId:1},{newId:2}]", NewsForList.class));
		final NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.new_comment_tv)).getText().length() > 0);
		long time = android.os.SystemClock.uptimeMillis();
		((MyOnGestureListener) ReflectionHelpers.getField(detail, "mGestureListerner")).onFling(
				MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, 100, 0), -2000, 0);
		final String comment = unique("滑过来评论");
		((EditText) detail.findViewById(R.id.talkId)).setText(comment);
		detail.findViewById(R.id.reply).performClick();
		waitFor(() -> logHas("desc=" + comment + "}"));
		// (?s) lets .* span the log's lines, while [^\n]* keeps the match inside one request line.
		// The NewsReply must carry newsId=2, the article swiped to, rather than the one first
		// opened.
		assertTrue(StubServer.log().matches("(?s).*NewsReply \\{sign=YOUR_SIGN, newsId=2, [^\\n]*desc=" + comment + "\\}.*"));
	}

	@Test
	public void pullUpAppendsTheNextPage() throws Exception {
		// 16 more items on top of those already present ensure that more than one 20-row page
		// exists.
		for (int i = 0; i < 16; i++) {
			publish("3", unique("第" + i + "条"));
		}
		NewsMainActivity main = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		final ListView list = refreshableList(main, R.id.pull_refresh_scrollview);
		final TextView banner = (TextView) main.findViewById(R.id.banner_news_title);
		waitFor(() -> texts(list).size() == 20 && banner.getText().length() > 0);
		pullUp((PullToRefreshListView) main.findViewById(R.id.pull_refresh_scrollview));
		waitFor(() -> texts(list).size() > 20);
		// The log must show the second page requested with the same page size, i.e. the pull-up
		// appended page 2 rather than reloading page 1.
		assertTrue(logHas("NewsList {sign=SIGN_PLACEHOLDER, userId=0, page=2, size=20"));
	}

	@Test
	public void myCommentListsPullUpTheNextPageAfterAFailedPullUp() throws Exception {
		int newsId = publish("2", unique("评论页"));
		// 25 comments by user 31 make one full page of 20 plus a second page of 5.
		for (int i = 0; i < 25; i++) {
			call(URL, "NewsReply", "sign", "S", "newsId", newsId + "", "mainId", "0", "userId", "31", "area", "", "desc", "第" + i + "条");
		}
		StubServer.login(context, "31", "zhengshi");
		MyPostMainActivity mine = Robolectric.buildActivity(MyPostMainActivity.class,
				new Intent(context, MyPostMainActivity.class).putExtra("flag", "myNews")).setup().get();

		// 我评论的: a pull-up that fails ends its spinner, and the next one loads page 2
		mine.findViewById(R.id.culu_active_my_attent).performClick();
		idle();
		final ListView commented = commentList(mine, MyPostCommentFragment.class);
		final PullToRefreshListView pull = (PullToRefreshListView) fragment(mine, MyPostCommentFragment.class).getView().findViewById(R.id.my_comment_listview);
		waitFor(() -> texts(commented).size() == 20);
		// Sends HTTP requests made in the meantime to a proxy on the local machine, so the first
		// pull-up fails; the finally block restores direct requests for the second one.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			pullUp(pull);
			// The failed load must still end the refreshing state. Otherwise the next pull-up
			// could not start a load.
			waitFor(() -> !pull.isRefreshing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		pullUp(pull);
		// 25 rows means the second pull-up asked for page 2 and did not skip past it after the
		// failure.
		waitFor(() -> texts(commented).size() == 25);

		// 回复我的: a pull-up appends page 2 below page 1
		mine.findViewById(R.id.culu_active_my_collection).performClick();
		idle();
		final ListView replyMe = commentList(mine, MyPostReplyMeFragment.class);
		waitFor(() -> texts(replyMe).size() == 20);
		pullUp((PullToRefreshListView) fragment(mine, MyPostReplyMeFragment.class).getView().findViewById(R.id.my_comment_listview));
		waitFor(() -> texts(replyMe).size() == 25);
		// The comments were posted in order 0 to 24, so the newest, 第24条, heads the list. The
		// reply list's row text ends in that spacing and label.
		assertEquals("第24条     回复：", texts(replyMe).get(0));
	}

	@Test
	public void failedLoadShowsErrorViewWhoseRetryLoads() throws Exception {
		NewsMainActivity main;
		final MultiStateView state;
		// As in the comment-list test, requests made until the finally block fail, so the first
		// load ends in the ERROR state.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			main = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
			state = (MultiStateView) main.findViewById(R.id.news_multstate_view);
			waitFor(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Taps the retry icon inside the error view once requests work again. The load must refill
		// the list and return the state view to CONTENT.
		state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).performClick();
		final ListView list = refreshableList(main, R.id.pull_refresh_scrollview);
		waitFor(() -> texts(list).size() >= 5);
		assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
	}

	@Test
	public void commentThenReplyToACommentReachesItsAuthor() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final NewDetailActivity detail = detail(1);
		waitFor(() -> ((TextView) detail.findViewById(R.id.new_comment_tv)).getText().length() > 0);
		final String comment = unique("加车好啊");
		((EditText) detail.findViewById(R.id.talkId)).setText(comment);
		// Sending the comment leads the detail screen to start the comment list screen. The wait
		// is for that start, because the send completes in the background.
		detail.findViewById(R.id.reply).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		final NewsCommentActivity comments = startedActivity(detail, NewsCommentActivity.class);
		final ListView list = refreshableList(comments, R.id.comment_list_listview);
		// Both the new comment and the earlier seeded one must be listed before the reply.
		waitFor(() -> texts(list).contains(comment) && texts(list).contains("希望长沙方向也能加车"));

		// 回复王五的评论
		int row = texts(list).indexOf("希望长沙方向也能加车");
		// getView builds a fresh row for that position; clicking its reply button sets up the
		// reply to that comment.
		adapter(list).getView(row, null, list).findViewById(R.id.listitem_comment_reply_btn).performClick();
		final String reply = unique("同意");
		((EditText) comments.findViewById(R.id.comment_list_talkId)).setText(reply);
		comments.findViewById(R.id.comment_list_reply).performClick();
		waitFor(() -> texts(list).contains(reply));
		// The logged request must name mainId=2, the comment replied to, and userId=1, the user
		// replying.
		assertTrue(logHas("mainId=2, userId=1"));

		// 王五在 "回复我的" 里看到这条回复, 在 "我评论的" 里也看到自己的评论
		StubServer.login(context, "3", "wangwu");
		MyPostMainActivity mine = Robolectric.buildActivity(MyPostMainActivity.class,
				new Intent(context, MyPostMainActivity.class).putExtra("flag", "myNews")).setup().get();
		mine.findViewById(R.id.culu_active_my_collection).performClick();
		idle();
		final ListView replyMe = commentList(mine, MyPostReplyMeFragment.class);
		waitFor(() -> texts(replyMe).contains(reply + "     回复："));
		assertTrue(texts(replyMe).contains("希望长沙方向也能加车     回复："));
		final ListView commented = commentList(mine, MyPostCommentFragment.class);
		waitFor(() -> texts(commented).contains("希望长沙方向也能加车"));
	}

	@Test
	public void aFullFirstPageOfCommentsLetsTheUserPullUpTheRest() throws Exception {
		int newsId = publish("2", unique("评论多的"));
		// 11 comments against a first page of 10 leave exactly one for the next page.
		for (int i = 0; i < 11; i++) {
			call(URL, "NewsReply", "sign", "S", "newsId", newsId + "", "mainId", "0", "userId", "3", "area", "", "desc", "第" + i + "条评论");
		}
		NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class,
				new Intent(context, NewsCommentActivity.class).putExtra("newsId", newsId)).setup().get();
		final ListView list = refreshableList(comments, R.id.comment_list_listview);
		waitFor(() -> texts(list).size() == 10);
		PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.comment_list_listview);
		// Mode BOTH shows that a full first page enabled pulling from the bottom as well as the
		// top.
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		pullList(pull, false);
		waitFor(() -> texts(list).size() == 11);
	}

	@Test
	public void shareToAFriendPushesAndAuthorDeletesOwnNews() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final String title = unique("我的旧闻");
		int newsId = publish("1", title);
		final NewDetailActivity detail = detail(newsId);
		waitFor(() -> title.equals(text(detail, R.id.new_comment_tv)));

		// 自己的资讯: 右上角弹出编辑/删除/分享; 分享给好友时推送给他
		detail.findViewById(R.id.head_right).performClick();
		// The pop-up offers edit, delete and share for the author's own item; share opens a dialog
		// listing targets, and the first button is checked by its label.
		popupContent().findViewById(R.id.news_detail_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		Button friends = (Button) ((android.view.ViewGroup) shadowOf(panel).getView()).getChildAt(0);
		assertEquals("亲朋e家", friends.getText().toString());
		friends.performClick();
		Intent contacts = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
		// Stands in for the contact list returning user 2. The app then sends a push whose strKey
		// joins the receiver id, the letter o and the news id, e.g. newsId 57 gives "2o57".
		shadowOf(detail).receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("userId", 2));
		waitFor(() -> logHas("\"strType\":\"news_share\",\"strKey\":\"2o" + newsId + "\""));
		assertTrue(logHas("push to 2: "));

		detail.findViewById(R.id.head_right).performClick();
		// Delete from the same pop-up must finish the screen, show the toast, and leave NewsDetail
		// for that id returning an empty JSON array.
		popupContent().findViewById(R.id.news_detail_delete).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", call(URL, "NewsDetail", "sign", "S", "newsId", newsId + ""));
	}

	@Test
	public void publishWithPictureShowsInListsAndDetail() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		NewsMainActivity main = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		// Publishing passes through the notice screen first; its agree button opens the publish
		// form.
		main.findViewById(R.id.head_right).performClick();
		Firstnewsactivity notice = startedActivity(main, Firstnewsactivity.class);
		notice.findViewById(R.id.you_Agree).performClick();
		final PublishNewsActivity publish = startedActivity(notice, PublishNewsActivity.class);
		final String title = unique("新店开张");
		fill(publish, title);
		pickPicture(publish, "photo.jpg");
		publish.findViewById(R.id.publish_news_sure_btn).performClick();
		waitFor(() -> publish.isFinishing());
		// RESULT_OK tells the caller that publishing succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// Polls the server's first list row, because the title and the picture may be stored at
		// different times; both must be there.
		waitFor(() -> {
			NewsForList first = CustomHttpUtils.getInstance().jsonToList(call(URL, "NewsList", "sign", "S", "userId", "1", "page", "1",
					"size", "1", "sort", "", "types", "news"), NewsForList.class).get(0);
			return title.equals(first.getNewTitle()) && !first.getNewImg().isEmpty();
		});

		// 列表里在最前, 我的南方在线 "我发布的" 里也有
		final NewsMainActivity again = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		final ListView list = refreshableList(again, R.id.pull_refresh_scrollview);
		waitFor(() -> texts(list).size() > 0 && title.equals(texts(list).get(0)));
		MyPostMainActivity mine = Robolectric.buildActivity(MyPostMainActivity.class,
				new Intent(context, MyPostMainActivity.class).putExtra("flag", "myNews")).setup().get();
		assertEquals("我的南方在线", text(mine, R.id.head_title));
		final ListView published = refreshableList(mine, R.id.mypublish_news_listview);
		waitFor(() -> texts(published).contains(title));

		// 详情里的图片由服务器取回, 点开看大图
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		final NewDetailActivity detail = startedActivity(again, NewDetailActivity.class);
		waitFor(() -> title.equals(text(detail, R.id.new_comment_tv)));
		NewsDetail1 item = CustomHttpUtils.getInstance()
				.jsonToList(call(URL, "NewsDetail", "sign", "S", "newsId", ((NewsForList) adapter(list).getItem(0)).getNewId() + ""),
						NewsDetail1.class).get(0);
		// The picture URL stored for the item must answer with status 200 and at least one byte.
		HttpURLConnection image = (HttpURLConnection) new URL(item.getNewImg()).openConnection();
		assertEquals(200, image.getResponseCode());
		try (InputStream in = image.getInputStream()) {
			assertTrue(in.read(new byte[16]) > 0);
		}
		detail.findViewById(R.id.decodeImage).performClick();
		ActivityController<ShowBigPictrue> bigScreen = Robolectric.buildActivity(ShowBigPictrue.class,
				startedIntent(detail, ShowBigPictrue.class)).setup();
		// The caption reads position/count, two spaces, then the title: one picture gives "1/1  "
		// followed by the title.
		assertEquals("1/1  " + title, text(bigScreen.get(), R.id.big_image_textview));
		assertEquals(1, ((ViewPager) bigScreen.get().findViewById(R.id.viewPager_show_bigPic)).getAdapter().getCount());

		// turned sideways the screen is rebuilt, and its picture still downloads
		ShowBigPictrue big = bigScreen.recreate().get();
		big.findViewById(R.id.download).performClick();
		idle();
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authorEditsOwnNewsFromDetail() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final String title = unique("初稿");
		final int newsId = publish("1", title);
		final NewDetailActivity detail = detail(newsId);
		waitFor(() -> title.equals(text(detail, R.id.new_comment_tv)));
		detail.findViewById(R.id.head_right).performClick();
		popupContent().findViewById(R.id.news_detail_edit).performClick();
		final PublishNewsActivity edit = startedActivity(detail, PublishNewsActivity.class);
		// The form opens in edit mode, with its own heading and the current title filled in.
		assertEquals("编辑资讯", text(edit, R.id.head_title));
		assertEquals(title, ((EditText) edit.findViewById(R.id.pubtitile_edt)).getText().toString());
		final String changed = unique("定稿");
		((EditText) edit.findViewById(R.id.pubtitile_edt)).setText(changed);
		pickPicture(edit, "photo.jpg");
		edit.findViewById(R.id.publish_news_sure_btn).performClick();
		waitFor(() -> edit.isFinishing());
		// Polls NewsDetail until the new title and a non-empty picture are both stored for the
		// same id.
		waitFor(() -> {
			NewsDetail1 item = CustomHttpUtils.getInstance().jsonToList(call(URL, "NewsDetail", "sign", "S", "newsId", newsId + ""),
					NewsDetail1.class).get(0);
			return changed.equals(item.getNewTitle()) && !item.getNewImg().isEmpty();
		});
	}

	@Test
	public void backWithATitleTypedAsksToSaveInsteadOfLeaving() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		PublishNewsActivity publish = Robolectric.buildActivity(PublishNewsActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.pubtitile_edt)).setText("还没写完");
		// A full key press needs both DOWN and UP. Since the title is not empty, the screen must
		// stay open.
		publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(publish.isFinishing());
	}

	@Test
	public void emptyTitleIsNotSent() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		PublishNewsActivity publish = Robolectric.buildActivity(PublishNewsActivity.class).setup().get();
		// fill still picks the type, so the empty title is the only thing left for the screen to
		// reject.
		fill(publish, "");
		publish.findViewById(R.id.publish_news_sure_btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void userWithoutNicknameIsRefused() throws Exception {
		StubServer.login(context, "31", "zhengshi");
		final PublishNewsActivity publish = Robolectric.buildActivity(PublishNewsActivity.class).setup().get();
		fill(publish, unique("无名"));
		pickPicture(publish, "photo.jpg");
		publish.findViewById(R.id.publish_news_sure_btn).performClick();
		// Polled, not asserted at once, because this refusal is shown only after the send button's
		// work has run.
		waitFor(() -> "请先完善资料在进行发布".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(publish.isFinishing());
	}

	@Test
	public void myPostsDeleteTheSelectedOnes() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final String gone = unique("要删的");
		final String kept = unique("要留的");
		int keptId = publish("1", kept);
		publish("1", gone);
		// One reply from another user gives the kept item a reply count of 1.
		call(URL, "NewsReply", "sign", "S", "newsId", keptId + "", "mainId", "0", "userId", "2", "area", "", "desc", "顶");
		MyPostMainActivity mine = Robolectric.buildActivity(MyPostMainActivity.class,
				new Intent(context, MyPostMainActivity.class).putExtra("flag", "myNews")).setup().get();
		final ListView list = refreshableList(mine, R.id.mypublish_news_listview);
		waitFor(() -> texts(list).contains(gone) && texts(list).contains(kept));
		// The seeded item by another user must be absent, because the list holds only the
		// logged-in user's own items.
		assertFalse(texts(list).contains("跨境电商园区招商 首年租金减半"));
		assertEquals("1", text(list, texts(list).indexOf(kept), R.id.replyNum));

		// head_right switches the list into selection mode, which shows the row check boxes.
		mine.findViewById(R.id.head_right).performClick();
		View row = adapter(list).getView(texts(list).indexOf(gone), null, list);
		((android.widget.CheckBox) row.findViewById(R.id.listitem_mypublish_news_cb)).setChecked(true);
		mine.findViewById(R.id.my_publish_news_delete_all).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(list).contains(gone));
		assertTrue(texts(list).contains(kept));
		// Reads the user's items from the server, so the check covers the stored data as well as
		// the screen.
		String left = call(URL, "NewsList", "sign", "S", "userId", "1", "page", "1", "size", "100", "sort", "", "types", "news");
		assertFalse(left.contains(gone));
		assertTrue(left.contains(kept));

		// after the delete a row opens its own item
		shadowOf(list).performItemClick(texts(list).indexOf(kept) + list.getHeaderViewsCount());
		// After a row is removed, a click must open the item now at that position, not whichever
		// item held the position before the delete.
		assertEquals(keptId, startedIntent(mine, NewDetailActivity.class).getIntExtra("newsId", 0));
	}

	@Test
	public void myNewsDeletesTheSelectedOnesAndARowThenOpensItsOwnItem() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		final String[] gone = { unique("先删的"), unique("也删的") };
		publish("1", gone[0]);
		publish("1", gone[1]);
		// Built without extras; the rows checked below are the logged-in user's own items.
		HisNewsActivity mine = Robolectric.buildActivity(HisNewsActivity.class).setup().get();
		final ListView list = refreshableList(mine, R.id.mypublish_news_listview);
		waitFor(() -> texts(list).contains(gone[0]) && texts(list).contains(gone[1]));
		mine.findViewById(R.id.head_right).performClick();
		for (String title : gone) {
			View row = adapter(list).getView(texts(list).indexOf(title), null, list);
			((android.widget.CheckBox) row.findViewById(R.id.listitem_mypublish_news_cb)).setChecked(true);
		}
		mine.findViewById(R.id.my_publish_news_delete_all).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(list).contains(gone[0]) || texts(list).contains(gone[1]));
		// The first data row must open the id of adapter item 0, i.e. the row now shown there
		// after both deletes.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		assertEquals(((NewsForList) adapter(list).getItem(0)).getNewId(),
				startedIntent(mine, NewDetailActivity.class).getIntExtra("newsId", 0));
	}

	@Test
	public void myPostsEmptiedElsewhereStillOpenARowAfterAPullDown() throws Exception {
		StubServer.login(context, "161", "sunba");
		final String title = unique("别处删的");
		int newsId = publish("161", title);
		MyPostMainActivity mine = Robolectric.buildActivity(MyPostMainActivity.class,
				new Intent(context, MyPostMainActivity.class).putExtra("flag", "myNews")).setup().get();
		final ListView list = refreshableList(mine, R.id.mypublish_news_listview);
		waitFor(() -> texts(list).contains(title));
		// Deletes the user's only item on the server behind the screen's back, so the pull-down
		// refresh finds nothing and shows 无更多数据.
		call(URL, "NewsDelete", "sign", "S", "newsId", newsId + "", "userId", "161", "replyId", "0");
		pullList((PullToRefreshListView) mine.findViewById(R.id.mypublish_news_listview), true);
		waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// A click on the first row position must still lead to the detail screen, which
		// startedIntent looks up.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		startedIntent(mine, NewDetailActivity.class);
	}

	@Test
	public void hisNewsListsOnlyThatUsersNews() throws Exception {
		StubServer.login(context, "1", "zhangsan");
		// Opens user 2's list while logged in as user 1, with isMyNews false.
		Intent intent = new Intent(context, HisNewsActivity.class).putExtra("userId", 2).putExtra("isMyNews", false);
		HisNewsActivity his = Robolectric.buildActivity(HisNewsActivity.class, intent).setup().get();
		final ListView list = refreshableList(his, R.id.mypublish_news_listview);
		waitFor(() -> texts(list).contains("跨境电商园区招商 首年租金减半"));
		assertTrue(texts(list).contains("广州南站新增高铁线路 周末出行更方便"));
		// An item published by another user must not appear. The heading changes, and head_right,
		// the button that opens selection for deleting, is hidden.
		assertFalse(texts(list).contains("城市马拉松报名开启 名额一万五千个"));
		assertEquals("他的资讯", text(his, R.id.head_title));
		assertEquals(View.GONE, his.findViewById(R.id.head_right).getVisibility());
	}
}
