/*
 * Shows a paged member list for either a club or an event, chosen by the "Id" extra: 0 lists club
 * members by clubId and 1 lists event members by eventId. onCreate reads the extras, then init
 * binds views and sends the first request, and setOnClickListener wires pull-to-refresh and row
 * taps. Each request goes through callWebAsync with a returnFlage that matches a handler case: 1
 * replaces the list, used for the first load and pull-down, and 3 appends the next page on
 * pull-up. Tapping a row opens either the user's own detail screen or another user's profile with
 * a friend flag read from the local database.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.NewClubAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MultiStateView.ViewState;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClubMemberActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backtv, titletv;
	private MultiStateView multiStateView;
	private PullToRefreshListView pullToRefreshListView;
	private NewClubAdapter adapter;
	private Context context;
	private callWebAsync mAsyncTask;
	private MyProgressDialog mProgressDialog;
	/**
	 * One-based page index: reset to 1 on pull-down and incremented before each pull-up request.
	 */
	private int page = 1;
	private int id;
	private int clubId;
	private int eventId;
	/**
	 * Stays true until the first pull-down; while true, a case-1 result builds a new adapter
	 * instead of refilling the current one.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Replaced by each case-1 result, then extended by each appended page.
	 */
	private List<NewClubMemberEntity> list;
	/**
	 * Set on each row tap and read later by the background friend check and its onPostExecute.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_member);
		// Without extras nothing is bound or wired, and no request is sent.
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getInt("Id");
			context = ClubMemberActivity.this;
			list = new ArrayList<NewClubMemberEntity>();
			init();
			setOnClickListener();
		}
	}

	private void init() {
		backtv = (TextView) findViewById(R.id.head_left);
		titletv = (TextView) findViewById(R.id.head_title);
		multiStateView = (MultiStateView) findViewById(R.id.active_mlstview);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.new_club_member_listview);
		backtv.setBackgroundResource(R.drawable.return_left);
		mProgressDialog = new MyProgressDialog(context);
		// An id other than 0 or 1 leaves the title unset and sends no request.
		if (id == 0) {
			titletv.setText("俱乐部成员");
			clubId = getIntent().getExtras().getInt("clubId");
			// Without network no request is sent and the list area shows its error state.
			if (NetUtlis.isNetOpen(context)) {
				execAsyncTask(1, clubId, 20, page);
			} else {
				multiStateView.setViewState(ViewState.ERROR);
			}
		}else if (id==1) {
			titletv.setText("活动成员");
			eventId = getIntent().getExtras().getInt("eventId");
			if (NetUtlis.isNetOpen(context)) {
				execAsyncTaskEvent(1, eventId, 20, page);
			} else {
				multiStateView.setViewState(ViewState.ERROR);
			}
		}
		
	}

	private void setOnClickListener() {
		backtv.setOnClickListener(this);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFirstLoad = false;
						page = 1;
						// Unlike init, any id other than 0 falls through to the event list here.
						if (id == 0) {
							execAsyncTask(1, clubId, 20, 1);
						}else {
							execAsyncTaskEvent(1, eventId, 20, 1);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// load the next page
						page++;
						if (id == 0) {
							execAsyncTask(3, clubId, 20, page);
						}else {
							execAsyncTaskEvent(3, eventId, 20, page);
						}
					}

				});
		pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not position, indexes the adapter; this id parameter shadows the id
				// field inside the listener.
				userId = Integer.parseInt(adapter.getItem((int) id)
						.getUserId());
				// For another user, friendship is looked up off the main thread before opening the
				// profile.
				if (userId != BaseUtils.getLoginUserId()) {
					new AsyncTask<Void, Void, Void>() {

						private boolean isFriend;

						@Override
						protected Void doInBackground(Void... params) {

							List<BrotherHousEntity> mEntities = DBUtils
									.getInstance().queryAll(
											BrotherHousEntity.class);
							// A null or empty query result leaves isFriend false; a match sets it
							// true and stops the loop.
							if (mEntities != null && mEntities.size() > 0) {
								for (BrotherHousEntity brotherHousEntity : mEntities) {
									if (userId == brotherHousEntity
											.getFriendId()) {
										isFriend = true;
										break;
									} else {
										isFriend = false;
									}
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							Bundle bd = new Bundle();
							bd.putInt("userId", userId);
							bd.putBoolean("isFriend", isFriend);
							openActivity(HisInfoActivity.class, bd);
						}

					}.execute();
				} else {
					Bundle mBundle = new Bundle();
					mBundle.putInt("userId",
							Integer.parseInt(adapter.getItem((int) id)
									.getUserId()));
					openActivity(BrotherDetailActivity.class, mBundle);
				}
			}
		});
	}

	/**
	 * Sends one page request for a club; every caller here passes size 20, and returnFlage selects
	 * handler case 1 or 3.
	 */
	private void execAsyncTask(int returnFlage, int clubId, int size, int page) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		list.add(new BasicNameValuePair("clubId", clubId + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("size", size + ""));
		mAsyncTask = new callWebAsync(context, handler, returnFlage,
				mProgressDialog);
		// Arguments are the service endpoint, the method name, then the form parameters.
		mAsyncTask.execute("http://api.example:2015/club.asmx",
				"ClubUsersList", list);
	}
	
	

	/**
	 * Same request shape as execAsyncTask, but for an event's member list.
	 */
	private void execAsyncTaskEvent(int returnFlage, int eventId, int size, int page) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		list.add(new BasicNameValuePair("eventId", eventId + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("size", size + ""));
		mAsyncTask = new callWebAsync(context, handler, returnFlage,
				mProgressDialog);
		mAsyncTask.execute("http://api.example:2015/event.asmx",
				"EventUserList", list);
	}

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

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mProgressDialog.isShowing() && mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// A new first page replaces the field, so earlier appended pages no longer remain
				// in list.
				list = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), NewClubMemberEntity.class);
				pullToRefreshListView.onRefreshComplete();
				if (list != null&&list.size()>0) {
					// The adapter is built on the first load, or later if none exists yet. After
					// a pull-down, `isFirstLoad` is false, so the existing adapter is cleared and
					// refilled in place.
					if (isFirstLoad || adapter == null) {
						adapter = new NewClubAdapter(context,
								R.layout.club_member_listviewitem, list);
						pullToRefreshListView.setAdapter(adapter);
					} else {
						adapter.clear();
						adapter.addAll(list);
					}
					// A full page hints more may exist: 20 items enables pulling both ways, while
					// 15 leaves the mode unchanged; nothing here narrows it again.
					if (list.size()>=20) {
						pullToRefreshListView.setMode(Mode.BOTH);
					}
				}
				break;
			case 3:
				List<NewClubMemberEntity> list2 = CustomHttpUtils.getInstance()
						.jsonToList(msg.obj.toString(),
								NewClubMemberEntity.class);
				pullToRefreshListView.onRefreshComplete();
				// An empty or unparsed page, or a missing adapter, only shows a toast, and page
				// stays incremented.
				if (list2 != null && list2.size() > 0 && adapter != null) {
					adapter.addAll(list2);
					list.addAll(list2);
				} else {
					showToast("无更多数据");
				}
				break;
			// Case 1001 only closes the progress dialog and leaves the list as it is.
			case 1001:
				if (mProgressDialog != null
						& mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	
}
