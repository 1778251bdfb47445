/*
 * Lists activities from the service's EventList method in a pull-to-refresh list, 20 per page.
 * initData creates the backing list and adapter and requests page 1. Pull-down reloads page 1 and
 * pull-up requests the next page. mHandler receives the result with what equal to the returnFlag
 * given to getActiveList, then replaces or appends rows and sets the pull mode. context and
 * mDialog are assigned only in initData, so getActiveList depends on it having run. Tapping a row
 * opens OrganizationActiveDetailActivity with the entity under "detail".
 */
package jz.nfej.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.OrganizationActiveDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.adapter.ActiveAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCreateClubActive extends BaseFragment {
	private View mCreateView;
	private PullToRefreshListView mPullToRefreshListView;
	private Context context;
	/**
	 * Handed to ActiveAdapter at construction. The handler changes rows through the adapter's
	 * clear and addAll, not through this field.
	 */
	private List<ActiveEntity> mActiveList;
	private ActiveAdapter mAdapter;
	private MyProgressDialog mDialog;
	private MultiStateView mClub_my_create_state;
	/**
	 * The last page in the list: reset to 1 by pull-down and raised by one when case 3 arrives.
	 */
	private int page = 1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mCreateView = inflater.inflate(R.layout.fragment_club_active_create,
				container, false);
		mClub_my_create_state = (MultiStateView) mCreateView
				.findViewById(R.id.club_my_create_mlstview);
		mPullToRefreshListView = (PullToRefreshListView) mCreateView
				.findViewById(R.id.club_my_create__listview);
		initListener();
		return mCreateView;

	}

	@Override
	public void initData() {
		context = getActivity();
		mDialog = new MyProgressDialog(context);
		mActiveList = new ArrayList<ActiveEntity>();
		mAdapter = new ActiveAdapter(context,
				R.layout.listitem_organization_active, mActiveList);
		mPullToRefreshListView.setAdapter(mAdapter);
		// returnFlag 1 replaces the list's contents. Every call passes "" as type.
		getActiveList(1, 1,"");
	}

	public void initListener() {
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row id, cast to int, selects the adapter item passed to the detail
						// screen.
						ActiveEntity mEntity = (ActiveEntity) mAdapter.getItem((int) id);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("detail", mEntity);
						intent.putExtras(bundle);
						intent.setClass(getActivity(),
								OrganizationActiveDetailActivity.class);
						startActivity(intent);
					}
				});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The request always asks for page 1, so the field reset that follows does
						// not affect it.
						getActiveList(1, 1,"");
						page = 1;
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page number is sent, so the first pull-up after a reload
						// requests page 2; page advances once that page arrives.
						getActiveList(page + 1, 3,"");
					}
				});
	}

	// what 1: first page (replaces the list), 3: next page (appends), 1001: request failed
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				ArrayList<ActiveEntity> mTempList = CustomHttpUtils
						.getInstance().jsonToList(msg.obj.toString(),
								ActiveEntity.class);
				// A null or empty first page clears the rows, shows the EMPTY state and shows a
				// toast.
				if (mTempList == null || mTempList.size() <= 0) {
					mAdapter.clear();
					mClub_my_create_state
							.setViewState(MultiStateView.ViewState.EMPTY);
					showToast("找不到对应条件的数据");
				} else {
					mClub_my_create_state
							.setViewState(MultiStateView.ViewState.CONTENT);
					mAdapter.clear();
					mAdapter.addAll(mTempList);
					// Exactly 20 rows means more may follow, so pull-up stays enabled (BOTH). For
					// example, 12 rows leaves only pull-down.
					if (mTempList.size() >= 20) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			case 3:
				mDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				// page rises before the result is parsed, so an empty next page still moves it
				// forward, for example from 2 to 3.
				page++;
				ArrayList<ActiveEntity> mList = CustomHttpUtils.getInstance()
						.jsonToList(msg.obj.toString(), ActiveEntity.class);
				// An empty next page keeps the existing rows and the current pull mode.
				if (mList == null || mList.size() <= 0) {
					showToast("找不到对应条件的数据");
				} else {
					mAdapter.addAll(mList);
					if (mList.size() >= 20) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			case 1001:
				// On failure, only the refresh indicator and the dialog are cleared.
				mPullToRefreshListView.onRefreshComplete();
				mDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * The parameter page shadows the field, and type is sent unchanged as "type". clubId is always
	 * "0", and size 20 matches the last-page threshold in mHandler.
	 */
	public void getActiveList(int page, int returnFlag, String type) {
		LogUtils.d("调用网络");
		callWebAsync mCallWebAsync = new callWebAsync(context, mHandler,
				returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("type", type));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		mParamList.add(new BasicNameValuePair("size", "20"));
		mParamList.add(new BasicNameValuePair("clubId", "0"));
		mCallWebAsync.execute("http://service.example:2015/event.asmx",
				"EventList", mParamList);
	}

}
