/*
 * Shows a paged list of clubs matching a search string taken from the launching intent, and lets a
 * logged-in user join one. Each request goes through callWebAsync, which posts the response text
 * back to mHandler under the return code it was given: 1 for the first load, 2 for pull-down
 * refresh, 3 for pull-up paging, JOIN_CLUB_CODE for a join, and 1001 on failure. The handler, the
 * pull listeners and the request helpers all share the page counter, mActiveList and mAdapter.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.TheSameCityClubAdapter;
import jz.nfej.adapter.TheSameCityClubAdapter.AddActiveClickListener;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询搜索俱乐部
 */
public class SearchClubSuccessActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private TextView mHeadLeft;
	private TextView mHeadTitle;
	private PullToRefreshListView listView;
	private TheSameCityClubAdapter mAdapter;
	private MultiStateView multiStateView;
	private ArrayList<VipClubEntity> mActiveList;
	/**
	 * One-based page number of the last page requested; pull-down resets it, pull-up raises it
	 * before the request, and a failed pull-up lowers it again.
	 */
	private int page = 1;
	private MyProgressDialog mDialog;
	private String searchContent;
	/**
	 * Message code for join responses, kept apart from the list codes 1, 2, 3 and 1001 handled in
	 * the same switch.
	 */
	private final int JOIN_CLUB_CODE = 2344;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brother);
		if(getIntent()!=null){
			// The search text is sent as the "where" parameter on every list request.
			searchContent=getIntent().getExtras().getString("searchContent");
		}
		context = this;
		mDialog =new MyProgressDialog(context);
		initView();
		getData();
		initListener();
		// Checked after the first request has already started, so with no network the error state
		// is shown while that request is still pending.
		if (!NetUtlis.isNetOpen(context)) {
			multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	private void getData() {
		// Asks for page 1 with a page size of 10 under code 1, so the handler builds a new
		// adapter.
		execAsyncTask(10, 1,searchContent, mHandler, 1, mDialog);
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadTitle.setText("添加俱乐部");
		listView = (PullToRefreshListView) findViewById(R.id.borther_search_listview);
		multiStateView = (MultiStateView) findViewById(R.id.brother_mlstview);
		TextView noData = (TextView) multiStateView.findViewById(R.id.no_text);
		noData.setText("没有搜索到俱乐部");
		multiStateView.findViewById(R.id.now_create).setVisibility(View.GONE);
		// Starts with no data so the list has an adapter before the first response arrives; case 1
		// replaces it.
		mAdapter = new TheSameCityClubAdapter(context, R.layout.vip_club_item_search, null,false);
		listView.setAdapter(mAdapter);

	}

	public void initListener() {
		mHeadLeft.setOnClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				execAsyncTask(10, 1,searchContent, mHandler, 2, mDialog);
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pre-increment updates the field before the request, so from page 1 this asks
				// for page 2.
				execAsyncTask(10, ++page,searchContent, mHandler, 3, mDialog);
			}
		});

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every response closes the progress dialog before it is handled, whatever its code.
			mDialog.dismiss();
			switch (msg.what) {
			case 1:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), VipClubEntity.class);
				if (mActiveList != null && mActiveList.size() > 0) {
					// The join listener is attached only to this adapter, so it exists only after
					// a successful first load.
					mAdapter = new TheSameCityClubAdapter(context, R.layout.vip_club_item_search, mActiveList, false);
					listView.setAdapter(mAdapter);
					mAdapter.setOnAddActiveClickListener(new AddActiveClickListener() {
						@Override
						public void addActiveClick(int position) {
							// Joining needs a logged-in user; otherwise the login screen opens and
							// nothing is sent.
							if(BaseUtils.isLogin()){
								VipClubEntity entity=	 (VipClubEntity) mAdapter.getItem(position);
								//执行加入俱乐部操作
								joinExecAsyncTask(entity.getClubId(), BaseUtils.getLoginUserId());
							}else{
								openActivity(LoginActivity.class);
							}
						}
					});

					// 10 matches the page size in the request: a full page may mean more exist, so
					// pull-up is enabled. With 7 results, only pull-down stays active.
					if (mActiveList.size() >= 10) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					showLongToast("未找到相关数据");
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				listView.onRefreshComplete();
				break;
			case 2:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), VipClubEntity.class);
				if (mActiveList != null && mActiveList.size() > 0) {
					mAdapter.replaceAll(mActiveList);
					if (mActiveList.size() >= 10) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					showLongToast("未找到相关数据");
				}
				listView.onRefreshComplete();
				break;
			case 3:
			
				ArrayList<VipClubEntity> mOutageOrders = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), VipClubEntity.class);
				if (mOutageOrders != null && mOutageOrders.size() > 0) {
					// Added to both the field list and the adapter so the two stay in step.
					mActiveList.addAll(mOutageOrders);
					mAdapter.addAll(mOutageOrders);
					// Judged on the new page alone. A last page of 4 turns pull-up off.
					if (mOutageOrders.size() >= 10) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					showLongToast("未找到相关数据");
				}
				listView.onRefreshComplete();
				break;
			   case JOIN_CLUB_CODE:
		           //加入俱乐部
		            LogUtils.d("msg.obj ="+msg.obj.toString());
		            // The toast shows the status text that getNetStat extracts from the join
		            // response.
		            Toast.makeText(context, CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();
		            if(mDialog !=null && mDialog.isShowing()){
		            	mDialog.dismiss();
		            }
		  
		            break;
				// 数据加载失败
			case 1001:
				showLongToast("获取数据失败");
				// Rolls back only a failed pull-up past page 1. If page 3 fails, page returns to
				// 2, so the next pull-up asks for 3 again.
				if (listView.isRefreshing() && listView.getCurrentMode() == Mode.PULL_FROM_END && page > 1) {
					page--;
				}
				listView.onRefreshComplete();
				break;
			}
		}
	};

	private void execAsyncTask(int size, int page,String where, Handler handler, int returnCode, MyProgressDialog mp) {
		// Builds the form parameters for the service method named below. callWebAsync later
		// delivers the result to the given handler under returnCode.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		list.add(new BasicNameValuePair("size", size + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("where", where));
		callWebAsync mAsyncTask = new callWebAsync(this, handler, returnCode, mp);
		mAsyncTask.execute("http://club-service.example:2015/club.asmx", "ClubSearchList", list);
	}

	private void joinExecAsyncTask(int clubId,int userId) {
		// Sends the club and user ids. The reply arrives in mHandler under JOIN_CLUB_CODE.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		list.add(new BasicNameValuePair("club", clubId + ""));
		list.add(new BasicNameValuePair("userId", userId + ""));
		callWebAsync mAsyncTask = new callWebAsync(this, mHandler, JOIN_CLUB_CODE, mDialog);
		mAsyncTask.execute("http://club-service.example:2015/club.asmx", "JoinClub", list);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header's back button is handled, and it closes the screen.
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}

	}
}
