/*
 * Shows the events that match a search term passed in the starting Intent's extras, ten per page,
 * in a pull-to-refresh list. Every request goes through execAsyncTask, and the reply comes back to
 * mHandler under a code that decides how the list is updated. Code 1 is the first load and builds
 * the adapter, 2 is a pull-down refresh and replaces the rows, and 3 is a pull-up and appends the
 * next page. The field page tracks the last page requested. A join button on each row sends a join
 * request for that event once the user is logged in.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.adapter.TheSameCityActiveAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索完成后的列表
 */
public class SearchActiveSuccessActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message code for join replies; kept apart from the list codes 1, 2, 3 and 1001.
	 */
	private final int JOIN_CLUB_CODE = 2441;
	private Context context;
	private TextView mHeadLeft,mHeadRight,mHeadTitle;
	private PullToRefreshListView listView;
	private ArrayList<ActiveEntity> mActiveList;
	private TheSameCityActiveAdapter mAdapter;
	private MyProgressDialog mDialog;
	private String searchContent;
	/**
	 * The last page requested; it is increased before a pull-up request and rolled back when that
	 * request fails.
	 */
	private int page = 1;
	private MultiStateView multiStateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brother);
		
		if(getIntent() != null){
			searchContent = getIntent().getExtras().getString("searchContent");
		}
		context = this;
		mDialog = new MyProgressDialog(context);
		initView();
		initListener();
		getData();
		
		// The first request has already been sent at this point; when there is no network, the
		// view is switched to its error state.
		if(!NetUtlis.isNetOpen(context)) multiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}
	
	private void getData() {
		//10是返回多少条数据
		execAsyncTask(10,1,searchContent,mHandler,1,mDialog);
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadTitle.setText("添加活动");
		
		listView = (PullToRefreshListView) findViewById(R.id.borther_search_listview);
		
		multiStateView = (MultiStateView) findViewById(R.id.brother_mlstview);
		((TextView)multiStateView.findViewById(R.id.no_text)).setText("没有搜索到活动");
		multiStateView.findViewById(R.id.now_create).setVisibility(View.GONE);
	}
	
	public void initListener(){
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request always asks for page 1 here, and the page counter is reset to match
				// it.
				execAsyncTask(10,1,searchContent,mHandler,2,mDialog);
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				execAsyncTask(10, ++page,searchContent,mHandler,3,mDialog);
			}
		});
	}
	
	
	private Handler mHandler = new Handler(){
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every reply code before the code is handled.
			mDialog.dismiss();
			switch(msg.what){
			case 1:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ActiveEntity.class);
				if(mActiveList != null && mActiveList.size() > 0){
					// The adapter is only created on the first load, so later refreshes and
					// appends assume one already exists.
					mAdapter = new TheSameCityActiveAdapter(context, R.layout.listitem_active_same_city, mActiveList,false);
					listView.setAdapter(mAdapter);
					
					mAdapter.setOnAddActiveClickListener(new TheSameCityActiveAdapter.AddActiveClickListener() {
						
						@Override
						public void addActiveClick(int position) {
							//参加活动
							if(BaseUtils.isLogin()){
								joinActive(BaseUtils.getLoginUserId()+"",mAdapter.getItem(position).getEventId()+"");
							}else{
								openActivity(LoginActivity.class);
							}
						}
					});
					
					// A full page of 10 suggests more may follow, so pull-up is enabled; a shorter
					// page allows only pull-down.
					if(mActiveList.size() >= 10){
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					
				}else{
					showLongToast("未找到相关数据");
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				listView.onRefreshComplete();
				break;
			case 2:
				mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ActiveEntity.class);
				if(mActiveList != null && mActiveList.size() > 0){
					mAdapter.replaceAll(mActiveList);
					if(mActiveList.size() >= 10){
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else{
					showLongToast("未找到相关数据");
				}
				listView.onRefreshComplete();
				break;
			case 3:
				ArrayList<ActiveEntity> list = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ActiveEntity.class);
				if(list != null && list.size() > 0){
					// Appends the same list both to the backing list and to the adapter, so the
					// two stay in step.
					mActiveList.addAll(list);
					mAdapter.addAll(list);
					if(list.size() >= 10){
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else{
					showLongToast("未找到相关数据");
				}
				listView.onRefreshComplete();
				break;
			case 1001:
				showLongToast("获取数据失败");
				// Rolls back a failed pull-up. For example, a request for page 3 that fails sets
				// page back to 2, so the next pull-up asks for 3 again. Page 1 is never rolled
				// back.
				if(listView.isRefreshing() && listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && page > 1){
					page--;
				}
				listView.onRefreshComplete();
				break;
			case JOIN_CLUB_CODE://参加活动返回值
				LogUtils.d("msg.obj ="+msg.obj.toString());
				// The server's status text is shown unless it is the exception marker.
				if(!CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()).equals("异常")){
					Toast.makeText(context, CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();
				}
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * 请求数据
	 */
	@SuppressWarnings("static-access")
	private void execAsyncTask(int size, int page,String where, Handler handler,int returnCode,MyProgressDialog mp) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_API_SIGN"));
		list.add(new BasicNameValuePair("size", size + ""));
		list.add(new BasicNameValuePair("page",page+""));
		list.add(new BasicNameValuePair("where",where));
		callWebAsync mAsyncTask = new callWebAsync(this, handler,returnCode, mp);
		mAsyncTask.execute("http://service.example:2015/event.asmx", "EventSearchList", list);
	}
	
	/**
	 * 参加活动
	 */
	private void joinActive(String userId,String eventId){
		callWebAsync mAsync = new callWebAsync(context, mHandler, JOIN_CLUB_CODE, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_API_SIGN"));
		mParamList.add(new BasicNameValuePair("eventId",eventId));
		mParamList.add(new BasicNameValuePair("userId", userId));
		mAsync.execute("http://service.example:2015/event.asmx", "JoinEvent", mParamList);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}
}
