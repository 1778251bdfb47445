/*
 * Lists the replies to the logged-in user's posts with pull-down refresh and pull-up paging; the
 * host activity's flag chooses news or bbs. initData requests page 1 with flag 1, and callWebAsync
 * posts each reply to mHandler with that flag as msg.what. The handler adds a suffix to each
 * comment's reply text, then either replaces or appends the rows. It shows a "no more" footer when
 * a page comes back short, and 1001 undoes the page count of a failed pull-up.
 */
package jz.nfej.club;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.adapter.MyCommentAdapter;
import jz.nfej.customview.Head;
import jz.nfej.entity.NewsComment;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPostReplyMeFragment extends BaseFragment {
	
	private View mContentView;
	private Head mHeadView;
	private PullToRefreshListView mPullToRefreshListView;

	private MyCommentAdapter mAdapter;
	/**
	 * Inflated once in initView and attached to the ListView only while the last page is showing.
	 */
	private View footerView; // ListView尾部布局

	/**
	 * Raised before each pull-up request, reset to 1 by a first-page reply, and lowered by a
	 * failed pull-up.
	 */
	private int currentPage = 1;
	/**
	 * Reassigned to each parsed page, so it holds only the latest page, not every row shown.
	 */
	private ArrayList<NewsComment> mCommentList;
	private CustomHttpUtils mHttpUtils;
	private String activityFlag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityFlag = ((MyPostMainActivity)activity).activityFlag;
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mContentView = inflater.inflate(R.layout.fragment_my_comment_,
				container, false);
		mHeadView = (Head) mContentView.findViewById(R.id.titlebar);
		mHeadView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.my_comment_listview);
		// Both pull directions are enabled from the start; a short page is marked only by the
		// footer.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 加载底部的footerView
		footerView = LayoutInflater.from(context).inflate(
				R.layout.listview_nomore_footer, null);

		return mContentView;
	}

	@Override
	public void initData() {

		mHttpUtils = CustomHttpUtils.getInstance();
		mCommentList = new ArrayList<NewsComment>();
		mAdapter = new MyCommentAdapter(context,
				R.layout.listitem_my_news_comment, mCommentList); // 设置Adapter

		mPullToRefreshListView.setAdapter(mAdapter);

		getNewsReplyList(1, 1); // 获取信息列表

		initListener();

	}

	// 处理评论列表结果
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
			case 3:
				// 1 answers a pull-down with the first page, which replaces the list and restarts
				// paging at 1; 3 answers a pull-up with the next page, which is appended.
				if (msg.what == 1) {
					currentPage = 1;
				}
				mCommentList = mHttpUtils.jsonToList(msg.obj.toString(),
						NewsComment.class);

				// A null or empty reply leaves the rows as they are but still ends the refresh
				// below.
				if (null != mCommentList && mCommentList.size() > 0) {

					for (NewsComment s : mCommentList) {
						// An empty reply text is swapped for a fixed message before the suffix is
						// added.
						if ("".equals(s.getReplyDesc())) { // 如果 回复内容为空
							s.setReplyDesc("评论内容不能为空的亲！");
						}
						// Every comment gets the suffix. For example, "ok" becomes "ok     回复：".
						s.setReplyDesc(s.getReplyDesc() + "     回复：");
					}

					// Flag 1 replaces the adapter rows and 3 appends them. A page under 20 rows
					// then gets the footer. Removing it before adding keeps two short pages in a
					// row from adding it twice: 12 rows show the footer, and 20 rows remove it.
					if (msg.what == 1) {
						mAdapter.replaceAll(mCommentList);
					} else {
						mAdapter.addAll(mCommentList);
					}
					// 当前页不够20条时（已经加载到最后一页） 添加 footerView
					if (mCommentList.size() < 20) {
						((ListView) mPullToRefreshListView
								.getRefreshableView()).removeFooterView(footerView);
						((ListView) mPullToRefreshListView
								.getRefreshableView()).addFooterView(footerView);
					} else { // 否则 移除 footerView
						((ListView) mPullToRefreshListView
								.getRefreshableView())
								.removeFooterView(footerView);
					}
				}

				mPullToRefreshListView.onRefreshComplete();
				break;
			case 1001: // 网络错误: a failed pull-up gives back its page
				// Only a pull-up in progress had raised currentPage, so only that case gives the
				// page back.
				if (mPullToRefreshListView.isRefreshing()
						&& mPullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					currentPage--;
				}
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};

	};

	public void initListener() {

		// 注册下拉上拉 刷新监听
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Pull-down reloads page 1 with flag 1, which replaces the list. Pull-up raises
					// currentPage first and uses flag 3, which appends.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getNewsReplyList(1, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getNewsReplyList(++currentPage, 3);
					}
				});
	}

	/**
	 * 获取评论信息列表
	 */
	public void getNewsReplyList(int page, int returnFlag) {
		// No progress dialog is passed, so loads here show only the pull indicator.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();

		mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		mParamList.add(new BasicNameValuePair("userId",BaseUtils.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		// 20 is the same threshold the handler uses to decide on the footer.
		mParamList.add(new BasicNameValuePair("size", "20"));
		if ("myNews".equals(activityFlag)) {
			mParamList.add(new BasicNameValuePair("types", "news"));
		}else {
			mParamList.add(new BasicNameValuePair("types", "bbs"));
		}

		mAsync.execute("http://service.example:2015/news.asmx", "NewsCommentList", mParamList);
	}

}
