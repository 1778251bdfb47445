/*
 * Lists the posts of one club in a pull-to-refresh list, ten at a time. The club id and name come
 * from the launching intent, and initData requests page 1. Every load goes through
 * PublishNewsData.getBdsList with a what code. mHandler treats 1 as the first load, 2 as a
 * pull-down, 3 as a pull-up and 1001 as a network error. The field page holds the next page to ask
 * for. Posting needs a login and a completed profile. The login and post screens are started for a
 * result, so a successful post reloads page 1.
 */
package jz.nfej.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.ExchangeCenterAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.ExchangeCenterEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

public class ExchangeCentreActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView mHeadTitle, mHeadLeft, mHeadRight, mFaBuTieZi;
	private MultiStateView mStateView;
	private PullToRefreshListView mPullRefListView;
	private ExchangeCenterAdapter mAdapter;
	private MyProgressDialog mProgressDialog;
	private CustomHttpUtils mHttpUtils;
	private PublishNewsData mPubUtils;
	/**
	 * The next page to request. It starts at 1 and grows by 1 after each non-empty reply, so after
	 * page 1 loads, a pull-up asks for page 2.
	 */
	private int page = 1;
	private List<ExchangeCenterEntity> mLists;
	/**
	 * Stays 0 if the intent carries no extras, because initData then never assigns it.
	 */
	private int clubId;
	private String clubName; //部落名称，传给帖子详情
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_club_excenter);
		mContext = this;
		initView();
		initData(getIntent());
		setOnClickListener();
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left); mHeadRight = (TextView) findViewById(R.id.head_right); mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadTitle.setText("南方贴吧");
		mProgressDialog = new MyProgressDialog(this);
		mHttpUtils = CustomHttpUtils.getInstance();
		mPubUtils = PublishNewsData.getInstance();
		mStateView = (MultiStateView) findViewById(R.id.excenter_mlstview);
		mFaBuTieZi = (TextView) findViewById(R.id.excenter_fabiao);
		mPullRefListView = (PullToRefreshListView) findViewById(R.id.vip_club_center_listview);
		mAdapter = new ExchangeCenterAdapter(this, R.layout.vip_club_topic_item, null);
		View view = LayoutInflater.from(this).inflate(R.layout.order_empty_view, null);
		((TextView) view.findViewById(R.id.tv_order_empty)).setText("该俱乐部没有发布任何帖子");
		// BOTH enables pull-down refresh and pull-up load-more. mHandler narrows this to
		// PULL_FROM_START once a short page shows the end of the list.
		mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefListView.setEmptyView(view);
		mPullRefListView.setAdapter(mAdapter);
	}

	private void initData(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			clubId = intent.getExtras().getInt("clubId");
			clubName=intent.getExtras().getString("clubName");
			LogUtils.d("clubID" + clubId);
			// Sent with what code 1 and the progress dialog, for page 1 with a page size of 10.
			// The club id is passed as a string.
			mPubUtils.getBdsList(mContext, mHandler, 1, mProgressDialog,
					clubId + "", 0, 1, 10);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<ExchangeCenterEntity> lists;
			switch (msg.what) {
			// The first load and a pull-down both replace the whole adapter content with the
			// returned page. A pull-down resets page to 1, and a non-empty reply raises it to 2.
			case 1:// 首次获取帖子列表
			case 2:// 刷新帖子列表
				LogUtils.d("首次获取帖子列表 =" + msg.obj.toString());
				lists = mHttpUtils.jsonToList(
						msg.obj.toString(), ExchangeCenterEntity.class);
				if (lists != null && lists.size() > 0) {
					page += 1;
					mStateView.setViewState(MultiStateView.ViewState.CONTENT);
					mAdapter.clear();
					mAdapter.addAll(lists);
					// A page shorter than the page size of 10 is the last one; a full page turns
					// pull-up back on.
					if (lists.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					// An empty reply leaves the adapter and page unchanged; it only turns pull-up
					// off.
					mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Code-1 requests pass mProgressDialog while pull-down passes null. So when no
				// dialog is showing, the reply came from a pull gesture, and its refresh indicator
				// is stopped instead.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				} else {
					mPullRefListView.onRefreshComplete();
				}
				break;
			case 3: // 获取帖子列表更多
				LogUtils.d("加载更多帖子 第 " + page + "页" + msg.obj.toString());
				// Items are appended rather than replaced. A short page, for example 7 of 10,
				// turns pull-up off, while a full page leaves the mode as it is.
				ArrayList<ExchangeCenterEntity> eceList = mHttpUtils.jsonToList(msg.obj.toString(), ExchangeCenterEntity.class);
				if (eceList != null && eceList.size() > 0) {
					page += 1;
					mAdapter.addAll(eceList);
					if (eceList.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// page is not advanced, so the next pull-up asks for the same page number
					// again.
					showShortToast("没有更多的数据了");
				}
				mPullRefListView.onRefreshComplete();
				break;
			case 1001:// 网络异常
				// The failed request could have been any of the three kinds, so both the dialog
				// and the refresh indicator are cleared. The error layout's retry image is wired
				// in setOnClickListener.
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mPullRefListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mFaBuTieZi.setOnClickListener(this);
		// The retry image lives inside the MultiStateView's error layout, so it is looked up there
		// rather than in the activity layout.
		mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(
				R.id.iv_error).setOnClickListener(this);
		mPullRefListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The whole entity is sent to the detail screen as a Serializable, together with
				// the club name received at launch.
				ExchangeCenterEntity ece = (ExchangeCenterEntity) mAdapter.getItem((int) id);
				System.out.println(ece.toString());
				Bundle bd = new Bundle();
				bd.putSerializable("center", ece);
				bd.putString("club_name", clubName);
				openActivity(VipClubItemDetailActivity.class, bd);
			}
		});
		mPullRefListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// page is reset before the request, so a pull-down always reloads from the
						// first page. The code-2 reply then replaces the list.
						page = 1;
						mPubUtils.getBdsList(mContext, mHandler, 2, null,
								clubId + "", 0, page, 10);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// This asks for the current value of page, which already points one past
						// the last page loaded.
						mPubUtils.getBdsList(mContext, mHandler, 3, null,
								clubId + "", 0, page, 10);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left: // 返回
			finish();
			break;
		case R.id.head_right: // 部落详情
			Bundle bd = new Bundle();
			bd.putInt("clubId", clubId);
			bd.putBoolean("isJoin", true);
			openActivity(VipClubDetailActivity.class, bd);
			break;
		case R.id.iv_error: // 错误提示，重新加载
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// Retry works like the first load: page goes back to 1 and the request again shows the
			// progress dialog under code 1.
			page = 1;
			mPubUtils.getBdsList(mContext, mHandler, 1, mProgressDialog,
					clubId + "", 0, 1, 10);
			break;
		case R.id.excenter_fabiao: // 发表帖子
			// Three outcomes are possible. A user who is not logged in gets login, for result 289.
			// A logged-in user without a complete profile gets profile editing, which is not
			// started for a result. Anyone else goes straight to the post screen, for result 290.
			if (BaseUtils.isLogin()) {
				if (BaseUtils.isPerInfo()) {
					Intent intent = new Intent(ExchangeCentreActivity.this,
							PublishedPostActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("clubId", clubId);
					intent.putExtras(bundle);
					startActivityForResult(intent,
							290);
				} else {
					Bundle bd1 = new Bundle();
					bd1.putString("Phone", BaseUtils.getPhone());
					bd1.putBoolean("isEdit", false);
					openActivity(BrotherUserEditActivity.class, bd1);
				}
			} else {
				startActivityForResult(new Intent(ExchangeCentreActivity.this,
						LoginActivity.class), 289);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("resultCode:" + resultCode + "---------requestCode:"
				+ requestCode);
		// If login returns 1122 for request 289, the activity goes straight on to the post screen.
		// RESULT_OK from the post screen (290) reloads page 1 with the dialog, so the new post
		// appears.
		if (resultCode == 1122
				&& requestCode == 289) {
			 Intent intent = new Intent(ExchangeCentreActivity.this,
			 PublishedPostActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putInt("clubId", clubId);
			 intent.putExtras(bundle);
			 startActivityForResult(intent, 290);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 290) {
			page = 1;
			mPubUtils.getBdsList(mContext, mHandler, 1, mProgressDialog,
					clubId + "", 0, 1, 10);
		}
	}

}
