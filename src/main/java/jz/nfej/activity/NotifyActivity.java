/*
 * Shows the push notifications saved in the local JpushBean table as a paged pull-to-refresh list,
 * newest first, and opens a different screen for each tapped item's type. The refresh listeners
 * set the shared currentPage and isLoadMore fields and then start a GetNotifyAsync. That task
 * reads one page and reports it back, and its result handler uses isLoadMore to decide whether to
 * replace or extend the adapter. The header's right button deletes every stored notification after
 * a confirmation dialog.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.NotifyAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MultiStateView.ViewState;
import jz.nfej.entity.JpushBean;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DialogUtil;

/**
 *				消息中心
 */
@SuppressLint("InflateParams")
public class NotifyActivity extends BaseActivity implements OnClickListener{
	
	private TextView backBtn;
	private TextView titleTv;
	private TextView noText;
	private TextView createBut;
	private TextView cleantv;
	private Context context;
	private NotifyAdapter adapter;
	private List<JpushBean> mPushlist;
	private MultiStateView mMutistateView;
	private PullToRefreshListView mPullRefreshListView;
	private DBUtils mDbUtils = DBUtils.getInstance();
	private DialogUtil mDialogUtil;
	/** 每页加载10条 */
	private final int dataSize = 10;
	/** 当前页数 */
	private int currentPage = 1;
	/** 是否上拉加载请求 */
	private boolean isLoadMore = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		context = this;
		// init must run before initData and initListener, because both use the views it looks up.
		init();
		initData();
		initListener();
	}
	private void init(){
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		cleantv = (TextView) findViewById(R.id.head_right);
		backBtn.setBackgroundResource(R.drawable.return_left);
		mMutistateView = (MultiStateView)findViewById(R.id.active_mlstview);
		noText = (TextView)findViewById(R.id.no_text);
		createBut = (TextView)findViewById(R.id.now_create);
		noText.setText("暂未有任何消息信息");
		createBut.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.borther_hous_listview);
	}
	private void initData(){
		mPushlist = new ArrayList<JpushBean>();
		adapter = new NotifyAdapter(context, R.layout.notify_listview_item, mPushlist);
		mPullRefreshListView.setAdapter(adapter);
		titleTv.setText("消息通知");
		cleantv.setText("清空");
		// The first page loads from here, with no pull gesture, so the list is not in a refreshing
		// state when the task finishes.
		new GetNotifyAsync().execute();
	}
	
	private void initListener(){
		backBtn.setOnClickListener(this);
		cleantv.setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id, cast to int, is used as the adapter index. The type string picks the
				// screen to open, and an unrecognised type does nothing.
				String pushType=adapter.getItem((int)id).getType();
				if("user".equals(pushType)){
					openActivity(FriendRequestActivity.class);
				}else if("club".equals(adapter.getItem((int)id).getType())){
					openActivity(ClubMemberListActivity.class);
				}else if("event".equals(adapter.getItem((int)id).getType())){
					openActivity(MyActiveStateActivity.class);
				}else if("Commodity".equals(adapter.getItem((int)id).getType())){
					Intent intent = new Intent(context,ParticularActivity.class);
					Bundle mBundle = new Bundle();
					// For "Commodity" the whole key is parsed as an int, so a key that is not
					// numeric throws NumberFormatException.
					mBundle.putInt("productId",Integer.parseInt(adapter.getItem((int)id).getKey()));
					intent.putExtras(mBundle);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		startActivity(intent);
				}else if("news_share".equals(adapter.getItem((int)id).getType())){
					Intent intent = new Intent(context, NewDetailActivity.class);
		    		Bundle mBundle = new Bundle();
		    		// The key is split on the letter "o" and the second piece becomes the news id.
		    		// For example, "xo12" splits to ["x","12"], giving newsId 12, while a key with
		    		// no "o" leaves only one element.
		    		String mStringArray[] = adapter.getItem((int)id).getKey().split("o");
		    		int newsId = Integer.parseInt(mStringArray[1]);
		    		mBundle.putInt("newsId",newsId);
		    		intent.putExtras(mBundle);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		startActivity(intent);
				}
			}
		});
		
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always goes back to page 1 and replaces the list instead of
				// appending.
				isLoadMore = false;
				currentPage = 1;
				new GetNotifyAsync().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// The page number moves forward before the query runs, so the task reads the next
				// block of rows.
				currentPage++;
				new GetNotifyAsync().execute();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// The confirmation dialog only appears when the adapter holds rows; otherwise a toast
			// is shown instead.
			if(adapter.getCount()>0){
				if(mDialogUtil==null)
					mDialogUtil=new DialogUtil();
				mDialogUtil.showSureDialog(this, "清空消息", "是否清空所有消息", "确定", "取消");
				mDialogUtil.setOnDialogButtonListener(new DialogButtonListener() {
					
					@Override
					public void sureBtn() {
						// Every JpushBean row is removed from the database before the visible list
						// is cleared, so a later refresh finds nothing.
						mDbUtils.deleteAll(JpushBean.class);
						adapter.clear();
					}
					
					@Override
					public void cancelBtn() {
					}
				});
				
			}else{
				showLongToast("暂无消息通知");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the page query off the UI thread, with a progress dialog shown from start to finish.
	 */
	class GetNotifyAsync extends AsyncTask<String, Integer, ArrayList<JpushBean>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected ArrayList<JpushBean> doInBackground(String... params) {

			// The offset is (currentPage - 1) * dataSize. For page 3 that is offset 20 with limit
			// 10, which covers the 21st to 30th newest rows by id.
			Cursor c = mDbUtils.queryBySql("select * from jz_nfej_entity_JpushBean order by id desc limit "+dataSize+" offset "
					+ (currentPage - 1) * dataSize);
			if (c != null) {
				// The shared list is emptied before each read, so it only ever holds the current
				// page.
				mPushlist.clear();
				while (c.moveToNext()) {
					JpushBean mBean = new JpushBean();
					mBean.setTitle(c.getString(c.getColumnIndex("title")));
					mBean.setContent(c.getString(c.getColumnIndex("content")));
					mBean.setTime(c.getString(c.getColumnIndex("time")));
					mBean.setType(c.getString(c.getColumnIndex("type")));
					mBean.setKey(c.getString(c.getColumnIndex("key")));
					mBean.setUserId(c.getInt(c.getColumnIndex("userId")));
					mPushlist.add(mBean);
				}
				c.close();
			}
			// An empty page returns null rather than an empty list, and onPostExecute treats both
			// cases the same way.
			return mPushlist != null && mPushlist.size() > 0 ? (ArrayList<JpushBean>) mPushlist : null;
		}
		

		@Override
		protected void onPostExecute(ArrayList<JpushBean> result) {
			super.onPostExecute(result);
			closeProgressDialog();
			if (result != null && result.size() > 0) {
				LogUtils.i("消息列表"+result.size());
				if (!isLoadMore) {
					adapter.replaceAll(result);
					// A full first page of 10 rows turns on pull-up paging. A shorter page means
					// there is nothing more to load, so only pull-down stays enabled.
					if (adapter.getCount() >= dataSize) {
						mPullRefreshListView.setMode(Mode.BOTH);
					} else {
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					}
				}else{
					adapter.addAll(result);
				}
			} else {
				showLongToast("无消息数据");
				// The empty-state view is shown only for a first-page load. An empty load-more
				// just shows the toast and keeps the rows already listed.
				if (!isLoadMore) {
					mMutistateView.setViewState(ViewState.EMPTY);
				} 
			}
			// The refresh indicator is closed only when a gesture started this load.
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}	
		}
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Passes this activity's resume and pause to the JPush SDK.
	    JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}
}
