/*
 * Drives the club post screens under Robolectric against the StubServer's news.asmx service, with
 * user 1 logged in before each test. The posts helper asks BbsList directly, so a test can check
 * what the server stored without going through a screen. texts reads post titles or reply contents
 * from a list's adapter items. Started activities are caught through shadowOf and built by hand
 * from the recorded intent, and their results are handed back with receiveResult. Every
 * network-driven screen change is awaited with waitFor rather than asserted at once.
 */
package jz.nfej.posts;

import static jz.nfej.Screens.call;
import static jz.nfej.Screens.fragment;
import static jz.nfej.Screens.itemTexts;
import static jz.nfej.Screens.pickPicture;
import static jz.nfej.Screens.pullList;
import static jz.nfej.Screens.refreshableList;
import static jz.nfej.Screens.startedActivity;
import static jz.nfej.Screens.text;
import static jz.nfej.Screens.unique;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import jz.nfej.activity.ExchangeCentreActivity;
import jz.nfej.activity.PublishedPostActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.VipClubDetailActivity;
import jz.nfej.activity.VipClubItemDetailActivity;
import jz.nfej.club.ClubMainFragmentActivity;
import jz.nfej.club.TieZiFragment;
import jz.nfej.customview.MultiStateView;
import jz.nfej.entity.Comment;
import jz.nfej.entity.ExchangeCenterEntity;
import jz.nfej.entity.NewsDetail1;
import jz.nfej.utils.CustomHttpUtils;

/** Club posts and the exchange centre against the stand-in's news.asmx: list, publish, a post's page and replies. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	/**
	 * News service address. posts and the NewsDetail poll call it directly to see what the server
	 * holds, independent of any screen.
	 */
	private static final String URL = "http://service.example:2015/news.asmx";
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The server must be up before login, and every test then starts as user 1 unless it logs
		// in again itself, as userWithoutNicknameIsRefused does.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
		StubServer.login(context, "1", "zhangsan");
	}

	/**
	 * Asks BbsList for page 1 with size 100, so up to 100 posts of one club, with userId 0. When
	 * jsonToList gives null, an empty list is returned instead, so callers can loop over the
	 * result or take its size without a null check. The publish test takes element 0 as the newest
	 * post.
	 */
	private static List<ExchangeCenterEntity> posts(String clubId) {
		List<ExchangeCenterEntity> posts = CustomHttpUtils.getInstance().jsonToList(
				call(URL, "BbsList", "sign", "S", "userId", "0", "clubId", clubId, "page", "1", "size", "100"), ExchangeCenterEntity.class);
		return posts == null ? new ArrayList<ExchangeCenterEntity>() : posts;
	}

	/** The post titles, or the reply texts, a list shows. */
	private static List<String> texts(ListView list) {
		// Any item that is not an ExchangeCenterEntity is cast to Comment, so one helper serves
		// both post lists and reply lists. An adapter holding any other item type would throw
		// ClassCastException.
		return itemTexts(list, item -> item instanceof ExchangeCenterEntity ? ((ExchangeCenterEntity) item).getNewTitle() : ((Comment) item).getContent());
	}

	private static ClubMainFragmentActivity clubSpace(int clubId, String clubName) {
		// isJoin is set to true so the tab opens as it would for a member of the club.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubMainFragmentActivity.class).putExtra("clubId", clubId)
				.putExtra("clubName", clubName).putExtra("isJoin", true);
		// setup() takes the activity through create, start and resume, so the TieZiFragment's view
		// exists when a test looks it up.
		return Robolectric.buildActivity(ClubMainFragmentActivity.class, intent).setup().get();
	}

	/**
	 * Types straight into the title and content fields. Nothing is validated until the publish
	 * button is clicked.
	 */
	private static void fill(PublishedPostActivity publish, String title, String content) {
		((EditText) publish.findViewById(R.id.pubtitile_edt)).setText(title);
		((EditText) publish.findViewById(R.id.pubcontent_edt)).setText(content);
	}

	@Test
	public void clubPostsPageAndAPublishedPostComesFirst() throws Exception {
		ClubMainFragmentActivity club = clubSpace(1, "广州骑行俱乐部");
		Fragment tab = fragment(club, TieZiFragment.class);
		final PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.vip_club_center_listview);
		final ListView list = pull.getRefreshableView();
		// A fresh list shows 10 posts, one page as the screen requests it.
		waitFor(() -> texts(list).size() == 10);

		// 发帖 (带一张图片): 回到列表后在最前
		tab.getView().findViewById(R.id.excenter_fabiao).performClick();
		// The click only records the intent. The test builds PublishedPostActivity from it, and
		// the same intent is later used as the request in receiveResult.
		Intent intent = shadowOf(club).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("clubId", 0));
		final PublishedPostActivity publish = Robolectric.buildActivity(PublishedPostActivity.class, intent).setup().get();
		assertEquals("发表帖子", text(publish, R.id.head_title));
		final String title = unique("周日早骑");
		fill(publish, title, "周日早上六点半二沙岛集合，骑到大学城吃早餐。");
		pickPicture(publish, "post.jpg");
		publish.findViewById(R.id.btn_publish_enter).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// Relies on BbsList giving the just-published post first.
		final int newsId = posts("1").get(0).getNewId();
		// The picture may still be uploading after the publish screen finishes. Polling NewsDetail
		// until newImg is non-empty makes sure the post is complete before the list reloads.
		waitFor(() -> !CustomHttpUtils.getInstance().jsonToList(call(URL, "NewsDetail", "sign", "S", "newsId", newsId + ""), NewsDetail1.class)
				.get(0).getNewImg().isEmpty());
		// Hands RESULT_OK back as if the publish screen had returned, which makes the tab reload
		// from page 1.
		shadowOf(club).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> title.equals(texts(list).get(0)));
		// The reload replaces the list rather than appending to it, so the size stays at one page
		// of 10.
		assertEquals(10, texts(list).size());

		// 上拉接着取下一页, 直到全部; 下拉重新取第一页
		final int all = posts("1").size();
		pullList(pull, false);
		waitFor(() -> texts(list).size() == all);
		// Once the last page is in, the list drops to PULL_FROM_START, so a further pull-up can't
		// be made.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		// Pulling down fetches page 1 again. The list shrinks back to 10, with the new post still
		// on top.
		pullList(pull, true);
		waitFor(() -> texts(list).size() == 10);
		assertEquals(title, texts(list).get(0));
		// after the reload the user can pull up page 2 again
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// Proves the page counter was reset by the reload: pulling up again brings every post
		// back.
		pullList(pull, false);
		waitFor(() -> texts(list).size() == all);
	}

	@Test
	public void postPageLoadsMoreRepliesAtTheBottom() throws Exception {
		ClubMainFragmentActivity club = clubSpace(1, "广州骑行俱乐部");
		final ListView list = refreshableList(fragment(club, TieZiFragment.class).getView(), R.id.vip_club_center_listview);
		waitFor(() -> texts(list).contains("本月骑行里程排行"));
		// ListView item positions count header views, so the header count is added to the adapter
		// index.
		shadowOf(list).performItemClick(texts(list).indexOf("本月骑行里程排行") + list.getHeaderViewsCount());
		final VipClubItemDetailActivity detail = startedActivity(club, VipClubItemDetailActivity.class);
		assertEquals("广州骑行俱乐部", text(detail, R.id.head_title));
		waitFor(() -> text(detail, R.id.tv_huati_conent).contains("六百多公里"));
		assertEquals("王五", text(detail, R.id.tv_user_name));
		final ListView replies = (ListView) detail.findViewById(R.id.comment_listview);
		// The first page of replies is 10, newest first.
		waitFor(() -> texts(replies).size() == 10);
		assertEquals("一起一起", texts(replies).get(0));

		// 滚到底部显示 "加载更多", 点它取下一页
		View footer = detail.findViewById(R.id.loadmore_layout);
		// The load-more footer stays hidden until the scroll view reaches its bottom.
		assertEquals(View.GONE, footer.getVisibility());
		ScrollView scroll = (ScrollView) detail.findViewById(R.id.sv_item_detail);
		// Scrolling by the content child's full height reaches the bottom, which makes the footer
		// visible.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The second page brings 2 more replies, 12 in all. The last one is then at index 11, and
		// the footer text changes to say there is nothing more to load.
		waitFor(() -> texts(replies).size() == 12);
		assertEquals("支持，周六见", texts(replies).get(11));
		assertEquals("The End", text(detail, R.id.loadmore_tv));
	}

	@Test
	public void exchangeCentreOpensAPostAndAReplyIsListed() throws Exception {
		Intent intent = new Intent(context, VipClubDetailActivity.class).putExtra("clubId", 2);
		final VipClubDetailActivity clubDetail = Robolectric.buildActivity(VipClubDetailActivity.class, intent).setup().get();
		waitFor(() -> "长沙摄影俱乐部".equals(text(clubDetail, R.id.detail_club_name)));
		clubDetail.findViewById(R.id.vip_club_tieba).performClick();
		ExchangeCentreActivity centre = startedActivity(clubDetail, ExchangeCentreActivity.class);
		assertEquals("南方贴吧", text(centre, R.id.head_title));
		final ListView list = refreshableList(centre, R.id.vip_club_center_listview);
		waitFor(() -> texts(list).contains("橘子洲拍烟花的最佳机位"));
		shadowOf(list).performItemClick(texts(list).indexOf("橘子洲拍烟花的最佳机位") + list.getHeaderViewsCount());
		final VipClubItemDetailActivity detail = startedActivity(centre, VipClubItemDetailActivity.class);
		assertEquals("长沙摄影俱乐部", text(detail, R.id.head_title));
		waitFor(() -> "橘子洲拍烟花的最佳机位".equals(text(detail, R.id.item_detail_title)));

		final String reply = unique("明年也要去");
		((EditText) detail.findViewById(R.id.et_comment_cont)).setText(reply);
		detail.findViewById(R.id.btn_comment_enter).performClick();
		final ListView replies = (ListView) detail.findViewById(R.id.comment_listview);
		// The size check keeps get(0) from throwing while the list is still empty. A sent reply
		// shows at the top.
		waitFor(() -> texts(replies).size() > 0 && reply.equals(texts(replies).get(0)));
		// The input field is cleared once the reply has been accepted.
		assertEquals("", ((EditText) detail.findViewById(R.id.et_comment_cont)).getText().toString());

		// 再打开这个帖子, 回复在列表里
		final VipClubItemDetailActivity again = Robolectric.buildActivity(VipClubItemDetailActivity.class, detail.getIntent()).setup().get();
		final ListView listed = (ListView) again.findViewById(R.id.comment_listview);
		waitFor(() -> texts(listed).contains(reply));
	}

	@Test
	public void clubWithoutPostsShowsEmptyText() throws Exception {
		ClubMainFragmentActivity club = clubSpace(4, "北京美食俱乐部");
		final ListView list = refreshableList(fragment(club, TieZiFragment.class).getView(), R.id.vip_club_center_listview);
		// The empty view is attached to the ListView, and its message is read from inside it.
		final TextView empty = (TextView) list.getEmptyView().findViewById(R.id.tv_order_empty);
		waitFor(() -> "该俱乐部没有发布任何帖子".equals(empty.getText().toString()));
		assertEquals(0, texts(list).size());
	}

	@Test
	public void failedLoadShowsErrorViewWhoseRetryLoads() throws Exception {
		Intent intent = new Intent(context, ExchangeCentreActivity.class).putExtra("clubId", 1).putExtra("clubName", "广州骑行俱乐部");
		ExchangeCentreActivity centre;
		final MultiStateView state;
		// Sends the app's HTTP through a proxy at the local address that takes no connections, so
		// the first load must fail and end in ERROR.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			centre = Robolectric.buildActivity(ExchangeCentreActivity.class, intent).setup().get();
			state = (MultiStateView) centre.findViewById(R.id.excenter_mlstview);
			waitFor(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
		} finally {
			// Cleared in finally so the retry below and any later test reach the server again.
			// centre and state are assigned inside the try, and only a try that completes normally
			// reaches the code after it.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Clicking the error image retries the load. It now succeeds, and the view state turns to
		// CONTENT.
		state.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).performClick();
		final ListView list = refreshableList(centre, R.id.vip_club_center_listview);
		waitFor(() -> texts(list).size() == 10);
		assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
	}

	@Test
	public void emptyContentIsNotSent() throws Exception {
		PublishedPostActivity publish = Robolectric.buildActivity(PublishedPostActivity.class,
				new Intent(context, PublishedPostActivity.class).putExtra("clubId", 3)).setup().get();
		fill(publish, unique("只有标题"), "");
		// Empty content is refused before any request is sent, so the toast can be checked at once
		// without waitFor and the screen stays open.
		publish.findViewById(R.id.btn_publish_enter).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void userWithoutNicknameIsRefused() throws Exception {
		// User 31 has no nickname. The refusal toast comes only after an asynchronous step, hence
		// the waitFor.
		StubServer.login(context, "31", "zhengshi");
		final PublishedPostActivity publish = Robolectric.buildActivity(PublishedPostActivity.class,
				new Intent(context, PublishedPostActivity.class).putExtra("clubId", 3)).setup().get();
		final String title = unique("无名帖");
		fill(publish, title, "想问一下周末有没有去番禺的车友。");
		publish.findViewById(R.id.btn_publish_enter).performClick();
		waitFor(() -> "请先完善资料在进行发布".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(publish.isFinishing());
		// The server's list for club 3 is checked too, so the refusal can't have happened after
		// the post was stored.
		for (ExchangeCenterEntity post : posts("3")) {
			assertFalse(title.equals(post.getNewTitle()));
		}
	}
}
