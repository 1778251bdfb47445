/*
 * Lists the activities the logged-in user has joined in a pull-to-refresh list, 20 per page.
 * initData builds the adapter and requests page 1. Pull-down reloads page 1 and pull-up asks for
 * the next page. callWebAsync reports back to mHandler, using the returnFlag passed to
 * getActiveList as the message's what. getActiveList relies on context and mDialog, which are set
 * only in initData, so it must not run before initData. Tapping a row opens
 * OrganizationActiveDetailActivity with that entity under "detail".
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

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.OrganizationActiveDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.adapter.MyAttendActiveAdapter;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAttendClubActive extends BaseFragment {
	private View mAttendView;
	private PullToRefreshListView mPullToRefreshListView;
	private MyAttendActiveAdapter mAdapter;
	private Context context;
	private MyProgressDialog mDialog;
	private MultiStateView mMultiStateView;
	/**
	 * The last page held in the list: 1 after a reload, raised by one for each page appended by
	 * case 3.
	 */
	private int page = 1;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mAttendView = inflater.inflate(R.layout.fragment_club_active_attend,
				container, false);
		mPullToRefreshListView = (PullToRefreshListView) mAttendView
				.findViewById(R.id.club_active_listview);
		mMultiStateView = (MultiStateView) mAttendView
				.findViewById(R.id.club_active_multistateView);
		setClickListten();
		return mAttendView;

	}

	@Override
	public void initData() {
		context = getActivity();
		mDialog = new MyProgressDialog(context);
		mAdapter = new MyAttendActiveAdapter(context,
				R.layout.listitem_my_attend_active, null);
		mPullToRefreshListView.setAdapter(mAdapter);
		// returnFlag 1 makes the result replace the list's contents.
		getActiveList(1, 1);
	}

	private void setClickListten() {
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row id, cast to int, picks the adapter item that is serialized into
						// the intent.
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
						// Page 1 is passed explicitly, so resetting the field after the call does
						// not change the request.
						getActiveList(1, 1);
						page = 1;
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the page after the last loaded one, so the first pull-up after
						// a reload requests page 2. page advances only when that page arrives.
						getActiveList(page + 1, 3);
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
				// A null or empty result clears the list, switches to the EMPTY state and shows a
				// toast.
				if (mTempList == null || mTempList.size() <= 0) {
					mAdapter.clear();
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					showToast("找不到对应条件的数据");
				} else {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					mAdapter.clear();
					mAdapter.addAll(mTempList);
					// A full page of 20 keeps pull-up available (BOTH), while a shorter page such
					// as 7 rows marks the end and allows only pull-down.
					if (mTempList.size() >= 20) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			case 3:
				// This runs before parsing, so page goes from 1 to 2 after the first pull-up even
				// if that page comes back empty.
				page++;
				mDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				ArrayList<ActiveEntity> mList = CustomHttpUtils.getInstance()
						.jsonToList(msg.obj.toString(), ActiveEntity.class);
				// An empty next page keeps the loaded rows and the current pull mode.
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
				// A failed request only stops the refresh indicator and the dialog, and leaves the
				// list and page as they were.
				mPullToRefreshListView.onRefreshComplete();
				mDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * The parameter page shadows the field. "type" is fixed at "0", and "size" 20 matches the
	 * threshold mHandler uses to detect the last page.
	 */
	public void getActiveList(int page, int returnFlag) {
		callWebAsync mCallWebAsync = new callWebAsync(context, mHandler,
				returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("type", "0"));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		mParamList.add(new BasicNameValuePair("size", "20"));
		mCallWebAsync.execute("http://service.example:2015/event.asmx",
				"MyJoinEventList", mParamList);
	}

}
