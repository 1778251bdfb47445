/*
 * Shows the logged-in user's joined ShunLuCheEntity items in a pull-to-refresh list that loads one
 * page at a time through FreerideAnys.myParticipate. Each request passes a code, and mHandler
 * switches on msg.what with the same codes: 1 and 2 replace the list, and 3 appends to it. The
 * shared page counter goes up only after a full page arrives, and pull-down resets it to 1. Code
 * 1001 switches to an error view, and tapping that view's icon starts the load again.
 */
package jz.nfej.club;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.activity.ShunLuCheDetailActivity;
import jz.nfej.adapter.MyCanYuSlcAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

//我参与的顺路车
public class MySlcCanYuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root inflated by initView(LayoutInflater, ViewGroup); every findViewById in initView()
	 * searches it, so it must be assigned first.
	 */
	private View mBaseView;
	/**
	 * Shows ERROR when case 1001 arrives and CONTENT again when the error icon is tapped.
	 */
	private MultiStateView mStateView;

	private TextView mFaBuTieZi;
	private PullToRefreshListView mPullRefListView;
	private MyCanYuSlcAdapter mAdapter;
	private CustomHttpUtils mHttpUtils;
	private PublishNewsData mPubUtils;
	private MyProgressDialog mProgressDialog;
	/**
	 * Next page to request, starting at 1; raised by one only after a reply of at least 10 items
	 * and reset to 1 on pull-down.
	 */
	private int page = 1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBaseView = inflater.inflate(R.layout.vip_club_excenter, container,
				false);
		initView();
		// Must follow initView(), because the listeners are attached to the views and the adapter
		// that initView() assigns.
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
		// Created with null data; rows arrive only through replaceAll and addAll in mHandler.
		mAdapter = new MyCanYuSlcAdapter(context, R.layout.my_joinslc_item,
				null);
				
				
		// Inflated without a parent and passed to setEmptyView, so the list shows this not-joined
		// message while the adapter has no items.
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_empty_view, null);
		
		TextView tvEmpty = (TextView) view.findViewById(R.id.tv_order_empty);
		tvEmpty.setText("您还未参与任何顺路车");
		mFaBuTieZi.setVisibility(View.GONE);
				
		// Both pull directions start enabled; mHandler narrows this to pull-down only once a short
		// page shows there is nothing more.
		mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefListView.setEmptyView(view);
		mPullRefListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		// First load uses code 1 and shows the progress dialog, passing the login user id as a
		// string.
		FreerideAnys.getInstance().myParticipate(context, mHandler, 1,
				mProgressDialog, page, BaseUtils.getLoginUserId() + "");
	}

	private void setOnClickListener() {
		mStateView.getView(MultiStateView.ViewState.ERROR)
				.findViewById(R.id.iv_error).setOnClickListener(this);

		mPullRefListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is cast to int and used as the adapter index; the detail screen gets
				// that entity's id as freeId, with isJoin set to true.
				startActivity(new Intent(context, ShunLuCheDetailActivity.class).putExtra(
						"freeId", ((ShunLuCheEntity) mAdapter.getItem((int) id)).getId()).putExtra("isJoin", true));
			}
		});

		mPullRefListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull-down header with the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Paging restarts before the request, so the code 1 reply replaces the list from
				// the first page.
				page = 1;
				FreerideAnys.getInstance().myParticipate(context, mHandler, 1,
						mProgressDialog, page,
						BaseUtils.getLoginUserId() + "");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 3 appends the next page instead of replacing the list
				FreerideAnys.getInstance().myParticipate(context, mHandler, 3,
						mProgressDialog, page,
						BaseUtils.getLoginUserId() + "");
			}
		});
	}

	/**
	 * Cases 1 to 3 call toString on msg.obj, the JSON reply, so it must not be null for them.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				mPullRefListView.onRefreshComplete();
				LogUtils.d("参与的顺路车" + msg.obj.toString());
				List<ShunLuCheEntity> mLists = mHttpUtils.jsonToList(
						msg.obj.toString(), ShunLuCheEntity.class);
				// The list changes only when the parse gives items. Fewer than 10 marks the last
				// page: 6 items turns pull-up off and leaves page alone, while 10 items keeps both
				// directions and moves page from 1 to 2.
				if (mLists != null && mLists.size() > 0) {
					mAdapter.replaceAll(mLists);
					if (mLists.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
						page++;
					}
				}
				break;
			case 3:
				mPullRefListView.onRefreshComplete();
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				LogUtils.d("更多参与的顺路车" + msg.obj.toString());
				List<ShunLuCheEntity> list = mHttpUtils.jsonToList(
						msg.obj.toString(), ShunLuCheEntity.class);
				if (list != null && list.size() > 0) {
					mAdapter.addAll(list);
					// Uses the same threshold for appended pages; the mode is not set again on a
					// full page because it is still BOTH.
					if (list.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						page++;
					}
				} else {
					// An empty page leaves the list unchanged.
					Toast.makeText(context, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				}
				break;
			// On failure, shows the error view, closes the dialog and ends the refresh animation
			// so the list does not stay in its loading state.
			case 1001:
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				if(mProgressDialog!=null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				mPullRefListView.onRefreshComplete();
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// Reloads the next page value, with code 1 for the first page and 3 to append a later
			// one.
			FreerideAnys.getInstance().myParticipate(context, mHandler, page == 1 ? 1 : 3,
					mProgressDialog, page, BaseUtils.getLoginUserId() + "");
			break;
		}
	}
}
