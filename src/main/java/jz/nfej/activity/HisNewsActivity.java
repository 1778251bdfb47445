/*
 * Shows a pull-to-refresh list of news posted either by the logged-in user or by another user
 * whose id arrives in the launch extras, fetched 20 per page from a web service. Every request
 * goes through getMyNews or deleteNews, and all replies come back to mHandler keyed by the return
 * flag: 4002 replaces the list, 4003 appends a page, 4011 applies a deletion and 1001 reports an
 * error. mNewsForList and mAdapter hold the loaded items and are shared by the handler, the click
 * handlers and item navigation. onCreate must bind views before getIntentData rewrites them, and
 * must read the extras before initData picks which user id to request.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.MyPublishNewsAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.NewsForList;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HisNewsActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private MyProgressDialog mDialog;
	private ArrayList<NewsForList> mNewsForList;
	private MyPublishNewsAdapter mAdapter;
	/**
	 * Last page number requested; pull-down resets it to 1, pull-up increments it before the
	 * request, and a failed pull-up steps it back.
	 */
	private int page=1;
	private SharedPreferences mSp;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mActuallLiseView;
	private View emptyView;
	private View errorView;
	private TextView headLeft, headRight, headTitle;
	private TextView createButton;
	private TextView emptyTitle;
	private LinearLayout mBottomLay;
	private TextView selectAllBtn;
	private TextView deleteBtn;
	private TextView cancelBtn;
	
	private int mCurrentUserId = -1;  //当前查看的用户的id 默认为-1
	private boolean isMyNews = true;  //默认是自己的资讯

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypublish_news);
		context = this;
		// Order matters: getIntentData changes texts and visibility on views bound in init, and
		// initData needs the isMyNews and mCurrentUserId values it sets.
		init();
		getIntentData();
		initListener();
		initData();
	}

	private void init() {
		headLeft = (TextView) findViewById(R.id.head_left);
		headRight = (TextView) findViewById(R.id.head_right);
		headTitle = (TextView) findViewById(R.id.head_title);

		headLeft.setBackgroundResource(R.drawable.return_left);
		headRight.setText("选择");
		headTitle.setText("我的资讯");
		mDialog = new MyProgressDialog(this);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mypublish_news_listview);
		mActuallLiseView = mPullToRefreshListView.getRefreshableView();
		emptyView = getLayoutInflater().inflate(R.layout.view_empty_news, null);
		errorView = getLayoutInflater().inflate(R.layout.net_error_view, null);
		createButton = (TextView) emptyView.findViewById(R.id.now_create);
		emptyTitle = (TextView) emptyView.findViewById(R.id.no_text);
		
		mBottomLay = (LinearLayout) findViewById(R.id.my_publish_news_bottom_lay);
		selectAllBtn = (TextView) findViewById(R.id.my_publish_news_select_all);
		deleteBtn = (TextView) findViewById(R.id.my_publish_news_delete_all);
		cancelBtn = (TextView) findViewById(R.id.my_publish_news_cancel);
		
		// The empty view is chosen once from the network state at creation, so an empty list keeps
		// showing whichever view was picked here even if connectivity changes later.
		if(!NetUtlis.isNetOpen(context))
			mActuallLiseView.setEmptyView(errorView);
		else
			mActuallLiseView.setEmptyView(emptyView);
	}

	private void initListener() {
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		createButton.setOnClickListener(this);
		selectAllBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtlis.isNetOpen(context)) {
							// Clearing isFirst makes the 4002 handler reuse the existing adapter
							// instead of building a new one.
							isFirst = false;
							page = 1;
							// Both pull directions pick the user id the same way: the logged-in
							// user when isMyNews, otherwise the id read from the extras.
							getMyNews(1, 4002,isMyNews?BaseUtils.getLoginUserId():mCurrentUserId);
						} else {
							// Offline, the spinner is still stopped after a one-second delay so
							// the pull gesture does not stay stuck in the refreshing state.
							mPullToRefreshListView.postDelayed(
									new Runnable() {
										public void run() {
											mPullToRefreshListView
													.onRefreshComplete();
											Toast.makeText(
													context,
													"当前网络不可用，请稍后重试",
													Toast.LENGTH_SHORT).show();
										}
									}, 1000);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetUtlis.isNetOpen(context)) {
							// Incrementing first means the field already holds the requested page;
							// the 1001 handler undoes it if this pull-up fails, e.g. page 2
							// becomes 3 for the request and returns to 2 on error.
							getMyNews(++page, 4003,isMyNews?BaseUtils.getLoginUserId():mCurrentUserId);
						} else {
							mPullToRefreshListView.postDelayed(
									new Runnable() {
										public void run() {
											mPullToRefreshListView
													.onRefreshComplete();
											Toast.makeText(
													context,
													"当前网络不可用，请稍后重试...",
													Toast.LENGTH_SHORT).show();
										}
									}, 1000);
						}
					}
				});

		mActuallLiseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转到资讯详情
				Intent intent = new Intent(context, NewDetailActivity.class);
				// The row id is used as the index into mNewsForList, and the whole list plus that
				// index are passed along so the detail screen can move between items.
				intent.putExtra("newsId",mNewsForList.get((int) id).getNewId());
				intent.putExtra("newsIdList", mNewsForList);  // 所有的资讯集合
				intent.putExtra("currentId",(int)id);  //序列号
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Initial load of page 1 under flag 4002; offline, only a toast is shown and the list
		// keeps its empty view.
		if (NetUtlis.isNetOpen(this))
			getMyNews(1, 4002,isMyNews?BaseUtils.getLoginUserId():mCurrentUserId);
		else
			showLongToast("当前网络质量不好，请稍后重试...");
	}
	
	/**
	 * 获取数据(自己或者其他人)
	 */
	public void getMyNews(int page,int returnFlag ,int userId){
		// returnFlag becomes the message code mHandler dispatches on, so 4002 versus 4003 decides
		// whether the reply replaces or extends the list.
		callWebAsync mAsync = new callWebAsync(this, mHandler, returnFlag,mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("userId",userId+""));
		mParamList.add(new BasicNameValuePair("page",page+""));
		// Page size 20 matches the check in the 4002 handler that enables pull-up only when a full
		// page came back.
		mParamList.add(new BasicNameValuePair("size","20"));
		mParamList.add(new BasicNameValuePair("sort",""));
		mParamList.add(new BasicNameValuePair("types","news"));
		mAsync.execute("http://service.example:2015/news.asmx","NewsList",mParamList);
	}
	
	/**
	 * True until the first pull-down; while true, every 4002 reply builds a fresh adapter.
	 */
	private boolean isFirst = true;	

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4002:
				mNewsForList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), NewsForList.class);
				if(mNewsForList != null && mNewsForList.size() > 0){
					// The adapter is built on first load or when none exists yet; otherwise its
					// contents are swapped and all check boxes reset so no stale selection
					// survives the reload.
					if (isFirst || mAdapter == null) {
						mAdapter = new MyPublishNewsAdapter(HisNewsActivity.this,R.layout.listitem_mypublish_news, mNewsForList);
						mActuallLiseView .setAdapter(mAdapter);
					} else {
						mAdapter.clear();
						mAdapter.addAll(mNewsForList);
						mAdapter.initCb(false);   //刷新数据的时候重置一下cb
					}
					// A full 20-item page suggests more may follow, so pull-up is enabled; a reply
					// of, say, 13 items leaves only pull-down.
					if (mNewsForList.size() >= 20)
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					else
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					// Keeps mNewsForList non-null so the delete loop and item clicks can still
					// iterate it after an empty reply.
					if (mNewsForList == null)
						mNewsForList = new ArrayList<NewsForList>();
					if (mAdapter != null)
						mAdapter.clear();
					showLongToast("暂无相关数据");
				}
				mDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				break;
			case 4003:
				ArrayList<NewsForList>  mTempList1 = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), NewsForList.class);
				// New items go into both mNewsForList and the adapter so row ids keep matching
				// list indices for item clicks.
				if(mTempList1 != null && mTempList1.size() > 0){
					mNewsForList.addAll(mTempList1);
					mAdapter.addAll(mTempList1);
				}else{
					Toast.makeText(context, "无更多新闻数据", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				break;
			case 1001:
				showToast("出现异常");
				mDialog.dismiss();
				// Only a failed pull-up, refreshing from the end, rolls back page, matching the
				// increment made in onPullUpToRefresh.
				if (mPullToRefreshListView.isRefreshing()
						&& mPullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
					page--;
				mPullToRefreshListView.onRefreshComplete();
				break;
			case 4011:  //删除资讯
				String result =CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
				// getNetStat reduces the reply to a status string: 异常 means it could not be
				// parsed, SUCCESS means the delete went through, and any other text is shown as
				// the server's message.
				if (result.equals("异常")) {
					showLongToast("数据解析异常，请稍后重试...");
				} else if (result.equals("SUCCESS")) {
					showLongToast("删除成功");
					// Iterating over a copy lets items be removed from mNewsForList inside the
					// loop without a ConcurrentModificationException; only rows still marked
					// selected are dropped.
					for(NewsForList s: new ArrayList<NewsForList>(mNewsForList)){
						if(s.isSelect()){
							mAdapter.remove(s);
							mNewsForList.remove(s);
						}
					}
					// After deleting, the screen leaves selection mode: boxes cleared and hidden,
					// bottom bar gone, header back to its select label.
					mAdapter.initCb(false);
					selectAllBtn.setText("全选");
					mBottomLay.setVisibility(View.GONE);
					headRight.setText("选择");
					mAdapter.isCheckBoxShow(false);
				} else {
					showLongToast(result);
				}
				mDialog.dismiss();
				LogUtils.d("删除资讯"+msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_publish_news_select_all:  //全选
			// The button's own text is the toggle state: while it reads 全选 a click checks every
			// row, otherwise it unchecks them.
			if (selectAllBtn.getText().toString().equals("全选")) {
				selectAllBtn.setText("取消");
				mAdapter.initCb(true);
			} else {
				selectAllBtn.setText("全选");
				mAdapter.initCb(false);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.my_publish_news_delete_all:
			String newsIds="";
			// Builds a comma-separated id list, e.g. selected ids 5 and 9 give "5,9," and the
			// trailing comma is cut to "5,9"; with nothing selected the click does nothing.
			for(NewsForList s: mNewsForList){
				if(s.isSelect()){
					newsIds+=s.getNewId()+",";
				}
			}
			if (newsIds.length() == 0)  //没有选中的资讯
				break;
			newsIds = newsIds.substring(0, newsIds.length()-1);
			LogUtils.i("解析后的新闻>>>"+newsIds);
			deleteNews(newsIds);
			break;
		case R.id.my_publish_news_cancel:  //取消
			headRight.setText("选择");
			selectAllBtn.setText("全选");
			mAdapter.initCb(false);   //全部不选
			mAdapter.isCheckBoxShow(false);
			mBottomLay.setVisibility(View.GONE);
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// No adapter means nothing has loaded yet, so there is nothing to select.
			if (mAdapter == null)
				break;
			// The header text serves as the mode flag, switching between selection mode with check
			// boxes and the bottom bar, and plain browsing.
			if(headRight.getText().toString().equals("选择")){  //如果是删除的情况下
				headRight.setText("完成");   //小标就要显示完成
				mAdapter.isCheckBoxShow(true);   //显示cb
				mBottomLay.setVisibility(View.VISIBLE);
			}else{
				headRight.setText("选择");    //如果是完成的情况下，就要显示删除
				mAdapter.isCheckBoxShow(false);  //隐藏cb
				mBottomLay.setVisibility(View.GONE);
			}
			break;
		case R.id.now_create: {
			  //快速发布资讯
			startActivityForResult(new Intent(this,PublishNewsActivity.class),4012);
			break;
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the publish screen reloads page 1 whatever result code came back.
		if(requestCode == 4012){
			getMyNews(1, 4002, isMyNews?BaseUtils.getLoginUserId():mCurrentUserId);
		}
	}
	
	public void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle mBunler = intent.getExtras();
			// Any extras bundle switches the screen to another user's news: userId defaults to 0
			// when absent, and the create button and select header are hidden so deletion cannot
			// be started.
			if(mBunler != null){
				mCurrentUserId = mBunler.getInt("userId",0);
				isMyNews = mBunler.getBoolean("isMyNews", true);
				
				//初始化UI界面
				createButton.setVisibility(View.GONE);
				emptyTitle.setText("他/她暂未发布任何资讯");
				headTitle.setText("他的资讯");
				headRight.setVisibility(View.GONE);
			}
		}
	}
	
	private void deleteNews(String newsId){
		// Sends the comma-joined ids with the logged-in user's id; the reply reaches mHandler as
		// 4011.
		callWebAsync mAsync = new callWebAsync(context, mHandler,4011);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign","YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId",newsId));
		mParamList.add(new BasicNameValuePair("userId",BaseUtils.getLoginUserId()+""));
		mParamList.add(new BasicNameValuePair("replyId","0"));
		mAsync.execute("http://service.example:2015/news.asmx","NewsDelete",mParamList);
	}
}
