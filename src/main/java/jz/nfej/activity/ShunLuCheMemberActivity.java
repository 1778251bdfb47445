/*
 * Lists the passengers of one ride and opens a profile when a passenger is tapped. On create, the
 * ride id from the intent goes to FreerideAnys, which reports back through the handler with what
 * 1; the handler parses the JSON into NewClubMemberEntity rows and appends them to the adapter. A
 * tap on someone else runs a background scan of stored BrotherHousEntity rows to decide isFriend,
 * then opens HisInfoActivity. A tap on the logged-in user opens BrotherDetailActivity. The userId
 * field carries the tapped id from the click listener into that task.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import jz.nfej.adapter.SlcPersonAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;

/***
 * 顺路车成员activity列表
 */
public class ShunLuCheMemberActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private PullToRefreshListView pullToRefreshListView;
	private TextView backtv;
	private TextView titletv;
	private MyProgressDialog mProgressDialog;
	private SlcPersonAdapter adapter;
	private MultiStateView multiStateView;
	/**
	 * Written on each item tap and read later by the background task, which uses this field rather
	 * than a copied value.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_member);
		context = this;
		initView();
		setOnClickListener();
		// Must follow initView, because the request is handed mProgressDialog, which initView
		// creates.
		initData(getIntent());
	}

	private void initView() {
		backtv = (TextView) findViewById(R.id.head_left);
		titletv = (TextView) findViewById(R.id.head_title);
		multiStateView = (MultiStateView) findViewById(R.id.active_mlstview);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.new_club_member_listview);
		backtv.setBackgroundResource(R.drawable.return_left);
		mProgressDialog = new MyProgressDialog(context);
		titletv.setText("顺路车成员");
		// Starts with a null list; rows only arrive later through the handler's addAll.
		adapter = new SlcPersonAdapter(context, R.layout.slc_member_item, null);
		pullToRefreshListView.setAdapter(adapter);
	}

	/**
	 * A missing freeId extra falls back to 0, which is still sent as the ride id.
	 */
	private void initData(Intent it) {
		System.out.println("顺路车ID------" + it.getIntExtra("freeId", 0));
		// 顺路车ID
		FreerideAnys.getInstance().FreeRidePassenger(context, handler, 1,
				mProgressDialog, it.getIntExtra("freeId", 0));
	}

	private void setOnClickListener() {
		backtv.setOnClickListener(this);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is cast to int and used as the adapter index; the user id string is
				// parsed, so a non-numeric value throws NumberFormatException.
				userId = Integer.parseInt(((NewClubMemberEntity) adapter
						.getItem((int) id)).getUserId());
				if (userId != BaseUtils.getLoginUserId()) {
					new AsyncTask<Void, Void, Void>() {
						private boolean isFriend;
						@Override
						protected Void doInBackground(Void... params) {
							List<BrotherHousEntity> mEntities = DBUtils
									.getInstance().queryAll(
											BrotherHousEntity.class);
							
							// A null or empty table skips the loop and leaves isFriend false.
							if (mEntities != null && mEntities.size() > 0) {
								for (BrotherHousEntity brotherHousEntity : mEntities) {
									// Stops at the first matching friend id; non-matching rows set
									// false, so the result is true only when a match exists.
									if(userId==brotherHousEntity.getFriendId()){
										isFriend=true;
										return null;
									}else{
										isFriend=false;
									}
								}
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							// Runs on the UI thread after the scan, passing the id and friendship
							// flag to the profile screen.
							Bundle bd= new Bundle();
							bd.putInt("userId", userId);
							bd.putBoolean("isFriend", isFriend);
							openActivity(HisInfoActivity.class, bd);
						}
						
					}.execute();
				} else {
					// The logged-in user tapped their own row, so no friendship check is needed.
					Bundle mBundle = new Bundle();
					mBundle.putInt("userId", Integer.parseInt(((NewClubMemberEntity) adapter
							.getItem((int) id)).getUserId()));
					openActivity(BrotherDetailActivity.class, mBundle);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}

	/**
	 * Case 1 matches the request code 1 passed to FreeRidePassenger in initData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mProgressDialog.isShowing() && mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				List<NewClubMemberEntity> list = CustomHttpUtils.getInstance()
						.jsonToList(msg.obj.toString(),
								NewClubMemberEntity.class);
				if (list != null && list.size() > 0) {
					// Appends to existing rows rather than replacing them; an empty or unparsable
					// result leaves the list unchanged.
					adapter.addAll(list);
				}
				break;
			default:
				break;
			}
		};
	};
}
