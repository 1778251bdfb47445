/*
 * Shows a club's posts in a pull-to-refresh list, fetched in pages of 10 through
 * PublishNewsData.getBdsList, with the replies handled in mHandler. The first load and the error
 * retry pass code 1 along with the progress dialog, a pull-down passes 2 and a pull-up passes 3.
 * The handler replaces the list for codes 1 and 2 and appends for code 3. The shared Page counter
 * holds the next page to request and is set back to 1 before each full reload. Publishing a post
 * starts an activity with request code 290, and when it returns successfully the list is reloaded
 * in full.
 */
package jz.nfej.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.activity.BrotherUserEditActivity;
import jz.nfej.activity.PublishedPostActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.VipClubItemDetailActivity;
import jz.nfej.adapter.ExchangeCenterAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MultiStateView.ViewState;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.ExchangeCenterEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

/**
 * 俱乐部帖子Fragment
 */
public class TieZiFragment extends BaseFragment implements
		OnClickListener {

	private PullToRefreshListView mPullRefListView;
	private ExchangeCenterAdapter mAdapter;
	private CustomHttpUtils mHttpUtils;
	private PublishNewsData mPubUtils;
	private MultiStateView mStateView;
	private MyProgressDialog mProgressDialog;

	private View mBaseView;
	private TextView mEmptyView;
	private TextView mFaBuTieZi;
	private Bundle bd;
	private int clubId;
	private String clubName;

	/**
	 * Next page to request on pull-up. Each non-empty reply increments it, so after the first page
	 * arrives it is 2.
	 */
	private int Page = 1;


	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBaseView = inflater.inflate(R.layout.vip_club_excenter, container,
				false);
		// The arguments are only unpacked in initData, which loads nothing when they are null.
		bd = getArguments();
		initView();
		setOnClickListener();
		return mBaseView;
	}

	private void initView() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mPubUtils = PublishNewsData.getInstance();
		mProgressDialog = new MyProgressDialog(context);
		mStateView = (MultiStateView) mBaseView
				.findViewById(R.id.excenter_mlstview);
		mFaBuTieZi = (TextView) mBaseView.findViewById(R.id.excenter_fabiao);
		mPullRefListView = (PullToRefreshListView) mBaseView
				.findViewById(R.id.vip_club_center_listview);
		mAdapter = new ExchangeCenterAdapter(context, R.layout.vip_club_topic_item, null);
		View emptyView = LayoutInflater.from(context).inflate(
				R.layout.order_empty_view, null);
		mEmptyView = (TextView) emptyView.findViewById(R.id.tv_order_empty);
		// Both pull directions start enabled. The handler narrows this to pull-from-start once a
		// short or empty page shows there is nothing more to load.
		mPullRefListView.setMode(Mode.BOTH);
		// 空布局
		mPullRefListView.setEmptyView(emptyView);
		mPullRefListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		if (bd != null)
		{
		clubId = bd.getInt("clubId");
		clubName = bd.getString("clubName");
		LogUtils.d("clubID"+clubId);
		mPubUtils.getBdsList(context, mHandler,1, mProgressDialog,
				clubId + "", 0, 1, 10);
		}
	}

	private void setOnClickListener() {
		mFaBuTieZi.setOnClickListener(this);
		mStateView.getView(ViewState.ERROR).findViewById(R.id.iv_error)
				.setOnClickListener(this);
		// 列表监听器
		mPullRefListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,VipClubItemDetailActivity.class);
				ExchangeCenterEntity ece=(ExchangeCenterEntity) mAdapter.getItem((int)id);
				Bundle bd=new Bundle();
				bd.putSerializable("center", ece);
				// clubName is only set in initData, so this extra is null if the fragment had no
				// arguments.
				bd.putString("club_name", clubName);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		// 刷新数据
		mPullRefListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Page is reset before the request, so the refresh fetches page 1 and a
						// non-empty reply then leaves Page at 2.
						Page = 1;
						mPubUtils.getBdsList(context, mHandler,2,
								null, clubId + "", 0, Page, 10);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page is not incremented here. The handler increments it only when the
						// reply holds items, so an empty or failed reply makes the next pull-up
						// request the same page again.
						mPubUtils.getBdsList(context, mHandler,3, null,
								clubId + "", 0, Page, 10);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			// Switching back to content hides the error view before the reload. Another failure,
			// code 1001, shows it again.
			mStateView.setViewState(ViewState.CONTENT);
			Page = 1;
			mPubUtils.getBdsList(context, mHandler,1, mProgressDialog,
					clubId + "", 0, 1, 10);
			break;
		case R.id.excenter_fabiao:
			// When this check fails, the user is sent to the edit screen with their phone number
			// and isEdit false instead of to the post editor.
			if (BaseUtils.isPerInfo()) {
			Intent intent = new Intent(getActivity(),PublishedPostActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("clubId", clubId);
			intent.putExtras(bundle);
			// 290 must match the request code checked in onActivityResult.
			startActivityForResult(intent, 290);
			} else {
				Bundle bd=new Bundle();
				bd.putString("Phone", BaseUtils.getPhone());
				bd.putBoolean("isEdit", false);
				startActivity(new Intent(getActivity(),
								BrotherUserEditActivity.class).putExtras(bd));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activty = getActivity();
		/**
		 * 发布帖子成功，刷新列表
		 */
		if (resultCode == activty.RESULT_OK && requestCode == 290) {
			Page = 1;
			mPubUtils.getBdsList(context, mHandler,1, mProgressDialog,
					clubId + "", 0, 1, 10);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:// 首次获取或下拉刷新获取帖子列表
				LogUtils.d("首次获取帖子列表 ="+msg.obj.toString());
				// Code 1 loads show the progress dialog and code 2 loads use the list's refresh
				// indicator, so whichever one is active gets closed.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				} else {
					mPullRefListView.onRefreshComplete();
				}
				ArrayList<ExchangeCenterEntity> mlist = mHttpUtils
						.jsonToList(msg.obj.toString(),
								ExchangeCenterEntity.class);
				// A non-empty reply replaces all adapter content. An empty reply leaves the
				// adapter unchanged and only sets the empty-view text and turns off pull-up.
				if (mlist != null && mlist.size() > 0) {
					Page++;
					mStateView.setViewState(ViewState.CONTENT);
					mAdapter.clear();
					mAdapter.addAll(mlist);
					// A page shorter than the requested 10 items is the last one, so leaving only
					// pull-from-start stops further load-more requests; a full page turns it back on.
					if (mlist.size()<10) {
						mPullRefListView.setMode(Mode.PULL_FROM_START);
						} else {
						mPullRefListView.setMode(Mode.BOTH);
						}
				} else {
					mEmptyView.setText("该俱乐部没有发布任何帖子");
					mPullRefListView.setMode(Mode.PULL_FROM_START);
				}
				break;
			case 3:// 加载更多
				LogUtils.d("加载更多帖子 "+"第 "+Page+"页"+msg.obj.toString());
				mPullRefListView.onRefreshComplete();
				ArrayList<ExchangeCenterEntity> nmlist = mHttpUtils
						.jsonToList(msg.obj.toString(),
								ExchangeCenterEntity.class);
				if (nmlist != null && nmlist.size() > 0) {
					Page++;
					mAdapter.addAll(nmlist);
					// A full page sets nothing here, because pull-up was already enabled for this
					// load to happen.
					if (nmlist.size() < 10) {
						mPullRefListView.setMode(Mode.PULL_FROM_START);
					}
				} else {

					mPullRefListView.setMode(Mode.PULL_FROM_START);
				}
				break;
			case 1001:// 加载失败
				// The iv_error view inside this error state is wired in setOnClickListener to
				// retry from page 1.
				mStateView.setViewState(ViewState.ERROR);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				} else {
					mPullRefListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		};
	};
}
