/*
 * Shows a news item's header from the launching intent and a pull-to-refresh list of its replies,
 * loaded page by page from a web service, and lets a logged-in user post a reply. Each request
 * goes through callWebAsync with mHandler and a flag, and the handler's cases match those flags.
 * Requests are sent only when newsId is not -1, and the handler either updates the list or shows a
 * toast. State shared across these paths is newsId, the current page and currentCommentId, which
 * is sent as mainId with each reply.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.NewsCommentAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.NewsComment;
import jz.nfej.interfaces.CommentReplyClick;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯评论&留言
 * 
 */
public class NewsCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mLeftBtn, mRightBtn;
	private TextView mTitle, mCommentContent, mCommentEditUser, mCommentTime,
			mComenetNum;
	private EditText commentContentEt;

	private Context context;
	private Button summitCommentBtn;
	private MyProgressDialog mDialog;
	/**
	 * Stays -1 only when the intent carries no extras, since Bundle.getInt returns 0 for a missing
	 * key; onCreate skips loading while it is -1.
	 */
	private int newsId = -1;

	// 回复、留言
	private PullToRefreshListView mPullRefreshListView;
	private ListView mActuallListView;
	private NewsCommentAdapter mAdapter;
	private List<NewsComment> mCommentList;
	/**
	 * One-based page index: pull-down resets it to 1 and pull-up adds 1 before requesting.
	 */
	private int page = 1;
	// 当前评论时的主id
	private int currentCommentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment);
		context = this;
		// init must run first because getIntentData writes into views it finds, and newsId must be
		// read before the check below.
		init();
		initListener();
		getIntentData();
		if (NetUtlis.isNetOpen(context)) {
			if(newsId!=-1){
				showProgressDialog();
				getNewsReplyList(1, 4006);
			}else{
				showShortToast("暂时无法加载评论列表，请稍后重试...");
			}
		} else {
			showShortToast("当前网络不可用,请稍后重试...");
		}
	}

	public void init() {
		mLeftBtn = (ImageView) findViewById(R.id.titlebar_left);
		mRightBtn = (ImageView) findViewById(R.id.titlebar_right);
		mTitle = (TextView) findViewById(R.id.head_title);
		mLeftBtn.setBackgroundResource(R.drawable.return_left);
		mRightBtn.setBackgroundResource(R.drawable.setup_ico);
		mTitle.setText("资讯回复");
		mRightBtn.setVisibility(View.GONE);

		mCommentContent = (TextView) findViewById(R.id.new_comment_tv);
		mCommentEditUser = (TextView) findViewById(R.id.newDetailFrom);
		mCommentTime = (TextView) findViewById(R.id.newDetailTime);
		mComenetNum = (TextView) findViewById(R.id.listitem_comment_num);

		commentContentEt = (EditText) findViewById(R.id.comment_list_talkId);
		summitCommentBtn = (Button) findViewById(R.id.comment_list_reply);

		mDialog = new MyProgressDialog(context);

		mCommentList = new ArrayList<NewsComment>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_list_listview);
		mActuallListView = mPullRefreshListView.getRefreshableView();
		// Starts in both directions; the first-page result later narrows this to pull-down only
		// when fewer than 10 items arrive.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new NewsCommentAdapter(NewsCommentActivity.this,
				R.layout.listitem_news_comment, mCommentList);
		mActuallListView.setAdapter(mAdapter);
	}

	public void initListener() {
		mLeftBtn.setOnClickListener(NewsCommentActivity.this);
		summitCommentBtn.setOnClickListener(NewsCommentActivity.this);
		mAdapter.setCommentReplyClick(new CommentReplyClick() {
			@Override
			public void onReplyClick(int position) {
				// The value the adapter passes as position becomes the mainId of the next
				// submitted reply.
				currentCommentId = position;// 下一条提交的是对这条评论的回复
				showToast("回复" + position);
			}
		});
		setRefreshListener();
	}

	/**
	 * 消息列表刷新监听
	 */
	private void setRefreshListener() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								BaseUtils.refreshTitle(context));
						if (NetUtlis.isNetOpen(context)) {
							// Pull-down uses flag 4006, so the handler replaces the list; pull-up
							// below uses 4013, so results are appended instead.
							page = 1;
							getNewsReplyList(page,
									4006);
						} else {
							showLongToast(getString(R.string.netword_error));
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtlis.isNetOpen(context)) {
							page += 1;
							getNewsReplyList(page,
									4013);
						} else {
							showLongToast(getString(R.string.netword_error));
						}
					}
				});
	}

	// 调用获取列表的web
	public void getNewsReplyList(int page, int returnFlag) {
		// No dialog is passed here, so onCreate shows its own progress dialog before the first
		// load.
		callWebAsync mAsync = new callWebAsync(this, mHandler, returnFlag);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign",
				"SIGN_KEY_PLACEHOLDER"));
		mParamList.add(new BasicNameValuePair("newsId", newsId + ""));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		// Page size 10 matches the threshold the 4006 handler uses to decide whether pull-up
		// paging stays enabled.
		mParamList.add(new BasicNameValuePair("size", "10"));
		mAsync.execute("http://news-service.example:2015/news.asmx", "NewsReplyList", mParamList);
	}

	public void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Reads the id and header texts that the opening activity put into the extras.
			newsId = bundle.getInt("newsId");
			mCommentContent.setText(bundle.getString("newsTitle"));
			mCommentEditUser.setText(bundle.getString("newsEditUser"));
			mCommentTime.setText(bundle.getString("newsTime"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_list_reply:
			submitComment();
			// The keyboard is toggled after every submit attempt, including ones that only show a
			// toast.
			BaseUtils.inputSoftSwitch(context);// 关闭软键盘
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	// 提交评论
	private void submitComment() {
		if (BaseUtils.isLogin()) {
			// Empty or whitespace-only text closes the screen instead of posting anything.
			if (!commentContentEt.getText().toString().trim().equals("")) {
				if (NetUtlis.isNetOpen(context)) {
					submitReply( commentContentEt
							.getText().toString().trim(), BaseUtils.getLoginUserId(), currentCommentId
							+ "");
				} else {
					showLongToast(getString(R.string.netword_error));
				}
			} else {
				finish();
			}
		} else {
			showLongToast(getString(R.string.no_login));
			// Without a login, opens the login screen with request code 1009 and posts nothing.
			openActivityForResult(LoginActivity.class, null,
					1009);// 登录
		}
	}
	
	
	// 提交评论
	private void submitReply(String CommentContent, int userId,String mainId  ) {
		// Passing mDialog lets the request show progress; the handler dismisses it when any
		// message arrives.
		callWebAsync mAsync = new callWebAsync(context, mHandler,
				4005, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign",
				"SIGN_KEY_PLACEHOLDER"));
		mParamList.add(new BasicNameValuePair("newsId", newsId+""));
		mParamList.add(new BasicNameValuePair("mainId", mainId+""));
		mParamList.add(new BasicNameValuePair("userId", userId + ""));
		// Area is the province string followed by the city string from preferences, each empty
		// when unset, so a missing pair yields an empty area.
		mParamList.add(new BasicNameValuePair("area", BaseUtils.getLoaPreferences(this).getString("proStr", "")+BaseUtils.getLoaPreferences(this).getString("cityStr", "")));
		mParamList.add(new BasicNameValuePair("desc", CommentContent));
		mAsync.execute("http://news-service.example:2015/news.asmx", "NewsReply",
				mParamList);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing first closes the dialog on every outcome, including the early return in
			// the 4005 branch.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1001:// 请求出错
				showLongToast("请求出错了");
				closeProgressDialog();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 4005:// 提交评论结果
				// The reply result must be non-empty and start with "[" before getNetStat parses
				// it; otherwise a toast is shown and the list is not reloaded.
				if (TextUtils.isEmpty(msg.obj.toString())
						|| !msg.obj.toString().startsWith("[")) {
					showLongToast("评论失败，数据格式有误，请稍后重试...");
					return;
				}
				String str = CustomHttpUtils.getInstance().getNetStat(
						msg.obj.toString());
				// On success it clears the input and the reply target, then reloads page one
				// through the 4006 branch.
				if (!str.equals("异常") && str.equals("SUCCESS")) {
					currentCommentId = 0;
					showShortToast("评论成功");
					commentContentEt.setText("");
					getNewsReplyList(1, 4006);
				} else {
					showLongToast("评论失败，请稍后重试...");
				}
				break;
			case 4006:// 评论列表（第一页）
				ArrayList<NewsComment> mTemptList = CustomHttpUtils
						.getInstance().jsonToList(msg.obj.toString(),
								NewsComment.class);
				// A null or empty first page leaves the current list and count unchanged, though
				// the refresh still completes.
				if (mTemptList != null && mTemptList.size() > 0) {
					mCommentList.clear();
					mAdapter.replaceAll(mTemptList);
					// Shows the size of this first page only, so at most 10.
					mComenetNum.setText("(" + mTemptList.size() + ")");
					// For example, 7 items means no further pages, so only pull-down stays
					// enabled; 10 items keeps pull-up for paging.
					if (mAdapter.getCount() >= 10) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				closeProgressDialog();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 4013:// 加载更多评论
				// Same array check as the reply result; an empty or null list gives a no-more-data
				// toast, otherwise items are appended after the current ones.
				if (!TextUtils.isEmpty(msg.obj.toString())
						&& msg.obj.toString().startsWith("[")) {
					ArrayList<NewsComment> mMoreList = CustomHttpUtils
							.getInstance().jsonToList(msg.obj.toString(),
									NewsComment.class);
					if (mMoreList == null || mMoreList.size() == 0) {
						showLongToast("无更多数据！");
					} else {
						mAdapter.addAll(mMoreList);
					}
				} else {
					showLongToast("加载失败，数据格式有误，请稍后重试...");
				}
				// Every branch that ends a list request calls onRefreshComplete so the pull
				// indicator stops.
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
