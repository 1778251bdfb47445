/*
 * Shows two expandable groups filled from the event service. Group 0 holds my join requests and
 * their states; group 1 holds others' requests to join my events. Every request goes through
 * callWebAsync with a request code, and mHandler routes each reply by that code into the group
 * lists or a toast. The adapter's callbacks start the review or re-apply requests. Pull-to-refresh
 * and every review reply reload both lists.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.adapter.MyActiveStateAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.PinnedHeaderExpandableListView;
import jz.nfej.entity.MyActiveState;
import jz.nfej.interfaces.AggreeOrRefushListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

/**
 * 活动动态：我申请加入的活动及其审核状态（event.asmx 的 MyAddEventStateList），
 * 被拒绝的申请可以再申（JoinEvent）；别人申请加入我的活动（TreatEventUser），由我同意或拒绝（EventReview）
 */
public class MyActiveStateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * All four requests go to this one service; only the method name passed to execute differs.
	 */
	private static final String EVENT_URI = "http://service.example:2015/event.asmx";
	/** 申请状态列表请求代码 */
	private static final int STATE_LIST_CODE = 1;
	/** 再申请求代码 */
	private static final int REAPPLY_CODE = 2;
	/** 别人的申请列表请求代码 */
	private static final int TREAT_LIST_CODE = 3;
	/** 审核请求代码 */
	private static final int REVIEW_CODE = 4;

	private PullToRefreshScrollView mScrollView;
	private MyActiveStateAdapter mAdapter;
	/**
	 * These two lists always hold exactly two entries, index 0 and index 1, because replies use
	 * set(), never add or remove. The adapter holds these same list objects, so a set() followed
	 * by notifyDataSetChanged() is enough to update the view.
	 */
	private LinkedList<String> mGroupList = new LinkedList<String>();
	private LinkedList<List<MyActiveState>> mChildList = new LinkedList<List<MyActiveState>>();
	/** 正在再申的那一项 */
	private MyActiveState mReApplyItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_memberlist_activity);

		TextView headLeft = (TextView) findViewById(R.id.head_left);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headLeft.setBackgroundResource(R.drawable.return_left);
		headLeft.setOnClickListener(this);
		headTitle.setText("活动动态");
		findViewById(R.id.head_right).setVisibility(View.GONE);

		// Placeholder groups are added first so that the set(0) and set(1) calls in mHandler
		// always have a slot to replace.
		mGroupList.add("我申请加入的活动  ( 0 )");
		mChildList.add(new ArrayList<MyActiveState>());
		mGroupList.add("申请加入我的活动  ( 0 )");
		mChildList.add(new ArrayList<MyActiveState>());
		PinnedHeaderExpandableListView listView = (PinnedHeaderExpandableListView) findViewById(R.id.my_expandablaListview);
		mAdapter = new MyActiveStateAdapter(this, mGroupList, mChildList);
		mAdapter.setAggreeOrRefushListener(new AggreeOrRefushListener() {
			@Override
			public void aggress(int groupPosition, int childPosition) {
				// groupPosition and childPosition index straight into mChildList, so they must
				// refer to the lists the adapter is currently showing.
				reviewActive(mChildList.get(groupPosition).get(childPosition), "AGREE");
			}

			@Override
			public void refush(int groupPosition, int childPosition) {
				reviewActive(mChildList.get(groupPosition).get(childPosition), "REFUSE");
			}

			@Override
			public void reApply(int groupPosition, int childPosition) {
				mReApplyItem = mChildList.get(groupPosition).get(childPosition);
				reApplyActive(mReApplyItem.getEventId());
			}
		});
		listView.setAdapter(mAdapter);
		// Both groups start expanded so the rows show without a tap.
		listView.expandGroup(0);
		listView.expandGroup(1);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.active_state_pull_refresh_scrollview);
		mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(MyActiveStateActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only the STATE_LIST_CODE reply and the 1001 branch call onRefreshComplete, so
				// the refresh indicator stops when the first list's reply arrives.
				getStateList();
			}
		});

		showProgressDialog();
		getStateList();
	}

	/**
	 * 查询我申请加入的活动的状态
	 */
	private void getStateList() {
		// Both requests send the same parameter list, the signature and the logged-in user id, and
		// the replies can come back in either order.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		paramList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
		new callWebAsync(this, mHandler, STATE_LIST_CODE).execute(EVENT_URI, "MyAddEventStateList", paramList);
		new callWebAsync(this, mHandler, TREAT_LIST_CODE).execute(EVENT_URI, "TreatEventUser", paramList);
	}

	/**
	 * 审核别人加入我的活动的申请
	 * @param status AGREE 或 REFUSE
	 */
	private void reviewActive(MyActiveState item, String status) {
		// The dialog is shown before the request; mHandler closes it on whatever message comes
		// next.
		showProgressDialog();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		paramList.add(new BasicNameValuePair("createUserId", BaseUtils.getLoginUserId() + ""));
		paramList.add(new BasicNameValuePair("eventId", item.getEventId() + ""));
		paramList.add(new BasicNameValuePair("addUser", item.getUserId() + ""));
		paramList.add(new BasicNameValuePair("status", status));
		new callWebAsync(this, mHandler, REVIEW_CODE).execute(EVENT_URI, "EventReview", paramList);
	}

	/**
	 * 再次申请加入活动
	 */
	private void reApplyActive(int eventId) {
		showProgressDialog();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		paramList.add(new BasicNameValuePair("eventId", eventId + ""));
		paramList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
		new callWebAsync(this, mHandler, REAPPLY_CODE).execute(EVENT_URI, "JoinEvent", paramList);
	}

	/**
	 * Every message first closes the progress dialog, so with two list requests in flight the
	 * first reply to arrive already closes it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case STATE_LIST_CODE:
				// A null result from jsonToList becomes an empty list, so the group header reads
				// "( 0 )" and the adapter never sees null.
				List<MyActiveState> list = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(),
						MyActiveState.class);
				if (list == null) {
					list = new ArrayList<MyActiveState>();
				}
				mChildList.set(0, list);
				mGroupList.set(0, "我申请加入的活动  ( " + list.size() + " )");
				mAdapter.notifyDataSetChanged();
				mScrollView.onRefreshComplete();
				break;
			case TREAT_LIST_CODE:
				List<MyActiveState> treatList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(),
						MyActiveState.class);
				if (treatList == null) {
					treatList = new ArrayList<MyActiveState>();
				}
				mChildList.set(1, treatList);
				mGroupList.set(1, "申请加入我的活动  ( " + treatList.size() + " )");
				mAdapter.notifyDataSetChanged();
				break;
			// After any review reply both lists are fetched again, so the reviewed request shows
			// its new state.
			case REVIEW_CODE:
				String reviewState = CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
				showShortToast("SUCCESS".equals(reviewState) ? "操作成功" : reviewState);
				getStateList();
				break;
			case REAPPLY_CODE:
				String state = CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
				showShortToast("异常".equals(state) ? "申请成功，请等待审核" : state);
				if (mReApplyItem != null && "异常".equals(state)) {
					mReApplyItem.setEnlistState("待审核");
					mAdapter.notifyDataSetChanged();
				}
				break;
			// This branch stops the pull-to-refresh indicator and shows the network error string
			// from the resources.
			case 1001:
				mScrollView.onRefreshComplete();
				showShortToast(getString(R.string.netword_error));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
