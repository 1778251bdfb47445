/*
 * Shows the ShunLuCheEntity items the logged-in user has published, in a pull-to-refresh list
 * loaded one page at a time through FreerideAnys.getFreeridList. Each request passes a code that
 * mHandler receives as msg.what: 1 on first load and 2 on pull-down both replace the list, and 3
 * on pull-up appends to it. The page counter goes up only after a full page of 10 items. Code 1001
 * shows an error view, and tapping its icon retries. Adapter callbacks open a request screen for a
 * row or the profile of the row's creator.
 */
package jz.nfej.club;

import android.content.Intent;
import android.os.Bundle;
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

import java.io.Serializable;
import java.util.List;

import jz.nfej.activity.BrotherDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ShunLuCheDetailActivity;
import jz.nfej.activity.SlcRequestActivity;
import jz.nfej.adapter.MyFaBuSlcAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

//我发布的顺路车
public class MySlcFaBuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root inflated by initView(LayoutInflater, ViewGroup); initView() looks up every child view
	 * in it, so it must be assigned first.
	 */
	private View mBaseView;
	private MultiStateView mStateView;

	private TextView mFaBuTieZi;
	private PullToRefreshListView mPullRefListView;
	private MyFaBuSlcAdapter mAdapter;
	private CustomHttpUtils mHttpUtils;
	private MyProgressDialog mProgressDialog;
	/**
	 * Next page to request, starting at 1; raised only after a reply of at least 10 items and
	 * reset to 1 on pull-down, so a first full page makes pull-up ask for page 2.
	 */
	private int page = 1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBaseView = inflater.inflate(R.layout.vip_club_excenter, container,
				false);
		initView();
		// Has to run after initView(), because it registers callbacks on the adapter and on the
		// views that initView() creates.
		setOnClickListener();
		return mBaseView;
	}

	private void initView() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(context);
		mStateView = (MultiStateView) mBaseView
				.findViewById(R.id.excenter_mlstview);
		mFaBuTieZi = (TextView) mBaseView.findViewById(R.id.excenter_fabiao);
		mPullRefListView = (PullToRefreshListView) mBaseView
				.findViewById(R.id.vip_club_center_listview);
		// Created with null data; rows arrive only through replaceAll and addAll in mHandler.
		mAdapter = new MyFaBuSlcAdapter(context,
				R.layout.vip_club_shunluche_item, null);
		
		
		// Shown by the list while the adapter is empty, with its text set to the not-published
		// message.
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_empty_view, null);
		
		TextView tvEmpty = (TextView) view.findViewById(R.id.tv_order_empty);
		tvEmpty.setText("您还未发布任何顺路车");
		mFaBuTieZi.setVisibility(View.GONE);
		
		mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefListView.setEmptyView(view);
		mPullRefListView.setAdapter(mAdapter);

	}

	@Override
	public void initData() {
		LogUtils.d("登录用户" + BaseUtils.getLoginUserId());
		// First load uses code 1 with the progress dialog; the user id is sent as a string.
		FreerideAnys.getInstance().getFreeridList(context, mHandler, 1,
				mProgressDialog, page, BaseUtils.getLoginUserId() + "");
	}

	private void setOnClickListener() {
		mStateView.getView(MultiStateView.ViewState.ERROR)
				.findViewById(R.id.iv_error).setOnClickListener(this);
		
		// Row-level callbacks from the adapter, separate from the whole-row click set below.
		mAdapter.setOnSlcClickListener(new MyFaBuSlcAdapter.addSlcClickListener() {
			
			@Override
			public void message(int positon) {
				// Whatever int the adapter passes is sent on as freeId to SlcRequestActivity.
				startActivity(new Intent(context, SlcRequestActivity.class).putExtra("freeId", positon));
			}
			
			@Override
			public void creatorIcon(int userId) {
				// Wraps the creator's id in a Bundle under userId for BrotherDetailActivity.
				Bundle bd = new Bundle();
				bd.putInt("userId", userId);
				startActivity(new Intent(context, BrotherDetailActivity.class).putExtras(bd));
			}
		});
		mPullRefListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is cast to int as the adapter index, and the whole entity is passed
				// as a Serializable under slcEntity instead of just its id.
				startActivity(new Intent(context, ShunLuCheDetailActivity.class).putExtra(
						"slcEntity", (Serializable)mAdapter.getItem((int) id)));
			}
		});

		mPullRefListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				// Pull-down uses code 2 and a null dialog, so the header animation is the only
				// loading cue; the reply still replaces the list.
				FreerideAnys.getInstance().getFreeridList(context, mHandler, 2,
						null, page, BaseUtils.getLoginUserId() + "");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Appends the page that the last full reply moved page to.
				FreerideAnys.getInstance().getFreeridList(context, mHandler, 3,
						null, page, BaseUtils.getLoginUserId() + "");
			}
		});
	}

	/**
	 * For codes 1 to 3, msg.obj holds the JSON reply and must not be null, because each of these
	 * cases calls toString on it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();

				LogUtils.d("顺路车列表" + msg.obj.toString());
				List<ShunLuCheEntity> mLists = mHttpUtils.jsonToList(
						msg.obj.toString(), ShunLuCheEntity.class);
				// Only a non-empty parse changes the list. 7 items turns pull-up off and keeps
				// page, while 10 items keeps both directions and moves page from 1 to 2.
				if (mLists != null && mLists.size() > 0) {
					mAdapter.replaceAll(mLists);
					if (mLists.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
						page++;
					}
				}
				// Runs after the adapter and mode updates, so the refresh ends with the new rows
				// in place.
				mPullRefListView.onRefreshComplete();
				break;
			case 3:
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();

				LogUtils.d("顺路车列表" + msg.obj.toString());
				List<ShunLuCheEntity> list = mHttpUtils.jsonToList(
						msg.obj.toString(), ShunLuCheEntity.class);
				if (list != null && list.size() > 0) {
					mAdapter.addAll(list);
					// A full appended page leaves the mode as BOTH and only advances page.
					if (list.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						page++;
					}
				} else {
					// An empty page leaves the list unchanged.
					Toast.makeText(context, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				}
				mPullRefListView.onRefreshComplete();
				break;
			// On failure, shows the error view, closes the dialog and ends any refresh so the list
			// does not stay in its loading state.
			case 1001:
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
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
			// Hides the error view before retrying; a further failure sets it again through case
			// 1001.
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// Reloads the current page value, with code 1 for the first page and 3 to append a
			// later one, this time showing the progress dialog.
			FreerideAnys.getInstance().getFreeridList(context, mHandler, page == 1 ? 1 : 3,
					mProgressDialog, page, BaseUtils.getLoginUserId() + "");
			break;
		}
	}
}
