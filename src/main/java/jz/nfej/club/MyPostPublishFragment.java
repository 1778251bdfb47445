/*
 * Shows the logged-in user's own published posts in a pull-to-refresh list and lets the user
 * select several and delete them. The host activity's flag picks between news and bbs posts.
 * initData builds the adapter and sends the first request. Each callWebAsync reply arrives in
 * mHandler with msg.what equal to the flag it was sent with: 1 replaces the rows, 3 appends a
 * page, and 4011 handles a delete. onClick drives selection mode and reads the current state back
 * from the label texts of the header button and the select-all button.
 */
package jz.nfej.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jz.nfej.activity.NewDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.adapter.MyPublishNewsAdapter;
import jz.nfej.customview.Head;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.NewsForList;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPostPublishFragment extends BaseFragment implements
		View.OnClickListener {
	
	private View mContentView;
	private Head mHeadView;
	private TextView mHeadRight;
	private PullToRefreshListView mPullToRefreshListView;
	private MyPublishNewsAdapter mAdapter;
	/**
	 * The page number last requested. It is reset to 1 when a first-page reply arrives, raised
	 * before each pull-up request, and lowered again when a pull-up cannot be sent because the
	 * network is off.
	 */
	private int currentPage = 1;
	/**
	 * Kept in step with the adapter's rows by hand, because item clicks index into this list and
	 * delete reads each row's isSelect from it.
	 */
	private ArrayList<NewsForList> mNewsForList;
	private MyProgressDialog mDialog;
	private TextView selectAllBtn,deleteBtn,cancelBtn;
	private View mBottomLay;
	/**
	 * Copied from the host MyPostMainActivity in onAttach; "myNews" sends types=news, and any
	 * other value sends bbs.
	 */
	private String activityFlag;



	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mContentView = inflater.inflate(R.layout.activity_mypublish_news,
				container, false);
		mHeadView = (Head) mContentView.findViewById(R.id.titlebar);
		mHeadView.setVisibility(View.GONE);
		// head_right is looked up in the host activity's view, not in this fragment's layout, so
		// the selection toggle sits in the activity's title bar.
		mHeadRight = (TextView) getActivity().findViewById(R.id.head_right);
		mPullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.mypublish_news_listview);
		mBottomLay = (LinearLayout) mContentView
				.findViewById(R.id.my_publish_news_bottom_lay);
		selectAllBtn = (TextView) mContentView
				.findViewById(R.id.my_publish_news_select_all);
		deleteBtn = (TextView) mContentView
				.findViewById(R.id.my_publish_news_delete_all);
		cancelBtn = (TextView) mContentView
				.findViewById(R.id.my_publish_news_cancel);
		return mContentView;
	}

	@Override
	public void initData() {

		mDialog = new MyProgressDialog(context);
		mNewsForList = new ArrayList<NewsForList>();
		mAdapter = new MyPublishNewsAdapter(context,
				R.layout.listitem_mypublish_news, mNewsForList); // 设置Adapter

		mPullToRefreshListView.setAdapter(mAdapter);

		// The first load uses flag 1, so the handler treats it like a pull-down and replaces the
		// list.
		getMyNews(currentPage, 1); // 获取信息列表

		initListener();

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityFlag = ((MyPostMainActivity)activity).activityFlag;
	}

	// 处理列表加载与删除结果
	private Handler mHandler = new Handler() {
		// The progress dialog is dismissed first, whatever the message is.
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			switch (msg.what) {

			case 1:
				// Paging restarts at 1 for any first-page reply, even one that yields no rows.
				currentPage = 1;
				// The field is replaced by a non-empty parsed list. Item clicks and deletion read
				// this field, so it must stay in the same order as the adapter.
				ArrayList<NewsForList> newList = CustomHttpUtils.getInstance().jsonToList(
						msg.obj.toString(), NewsForList.class);

				if (null != newList && newList.size() > 0) {
					mNewsForList = newList;

					mAdapter.clear();
					mAdapter.addAll(mNewsForList);
					mAdapter.initCb(false);

					// 20 matches the size parameter sent by getMyNews, so a full page may have
					// more after it. For example, 20 rows allow pull-up (BOTH), while 7 rows allow
					// pull-down only.
					if (mNewsForList.size() >= 20) {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

				} else {
					// An empty or unparsable reply leaves the old rows in place.
					showToast("无更多数据");
				}

				// The initial load is not started by a pull, so the refresh is only finished when
				// one is running.
				if (mPullToRefreshListView.isRefreshing()) {
					mPullToRefreshListView.onRefreshComplete();
				}

				break;

			case 3:
				ArrayList<NewsForList> tempList = CustomHttpUtils.getInstance()
						.jsonToList(msg.obj.toString(), NewsForList.class);

				if (null != tempList && tempList.size() > 0) {
					// Rows go into both the field and the adapter so click indexes keep matching.
					mNewsForList.addAll(tempList);
					mAdapter.addAll(tempList);

				} else {
					Toast.makeText(context, "无更多新闻数据", Toast.LENGTH_LONG)
							.show();
				}

				mDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				break;

			case 4011://删除新闻
				// The result is matched against two fixed strings; any other text is shown to the
				// user as it is.
				String result = CustomHttpUtils.getInstance().getNetStat(msg.obj.toString());
				if (result.equals("异常")) {
					showToast("数据解析异常，请稍后重试...");
				}else if (result.equals("SUCCESS")) {
					showToast("删除成功");
					// Selected rows leave both the adapter and mNewsForList, so the next delete and
					// item clicks read the rows shown. The selection UI is then put back to its
					// initial state, as the cancel button does.
					for (Iterator<NewsForList> it = mNewsForList.iterator(); it.hasNext();) {
						NewsForList s = it.next();
						if (s.isSelect()) {
							mAdapter.remove(s);
							// The iterator's remove is used because removing from the list inside
							// a for-each would throw ConcurrentModificationException.
							it.remove();
						}
					}
					mAdapter.initCb(false);
					selectAllBtn.setText("全选");
					mBottomLay.setVisibility(View.GONE);
					mHeadRight.setText("选择");
					mAdapter.isCheckBoxShow(false);
				}else {
					showToast(result);
				}
				mDialog.dismiss();
				break;
				
			default:
				break;
			}
		};

	};

	/**
	 * Called once from initData, after the first request has been sent.
	 */
	public void initListener() {

		mHeadRight.setOnClickListener(this);
		selectAllBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// 注册条目点击监听
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,
								NewDetailActivity.class);
						// The list id is used as an index into mNewsForList, and the whole list
						// and that index are passed along with the clicked post's id.
						intent.putExtra("newsId",
								mNewsForList.get((int) id).getNewId());
						intent.putExtra("newsIdList", mNewsForList);
						intent.putExtra("currentId", (int) id);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

		// 注册下拉上拉 刷新监听
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down asks for page 1 with flag 1; currentPage itself is only reset
						// when the reply arrives.
						getTheLeastNews(1, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载下一页，结果追加到列表
						getTheLeastNews(++currentPage, 3);
					}
				});
	}

	/**
	 * 获取最新新闻消息
	 */
	public void getTheLeastNews(int page, int returnFlag) {
		// With no network, a pull-up gives its page back. For example, currentPage goes from 2 to
		// 3 on the pull and back to 2, so the next pull-up asks for page 3 again.
		if (NetUtlis.isNetOpen(context)) {
			getMyNews(page, returnFlag); // 获取信息列表
		} else {
			if (returnFlag == 3) {
				currentPage--;
			}
			// The refresh indicator is finished after one second, together with a toast saying the
			// network is unavailable.
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(context, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:// 选择
			// Selection mode has no field of its own: the label 选择 means it is off, and 完成 means
			// it is on.
			if (mHeadRight.getText().toString().equals("选择")) {
				mHeadRight.setText("完成");
				mAdapter.isCheckBoxShow(true);
				mBottomLay.setVisibility(View.VISIBLE);
			}else {
				mHeadRight.setText("选择");
				mAdapter.isCheckBoxShow(false);
				mBottomLay.setVisibility(View.GONE);
			}
			break;
		case R.id.my_publish_news_select_all:// 全选
			// initCb sets every row's check state at once, and notifyDataSetChanged then redraws
			// the boxes.
			if (selectAllBtn.getText().toString().equals("全选")) {
				selectAllBtn.setText("取消");
				mAdapter.initCb(true);
			}else {
				selectAllBtn.setText("全选");
				mAdapter.initCb(false);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.my_publish_news_delete_all:// 删除
			// Builds a comma-separated id list. For example, selected ids 5 and 9 give "5,9,", and
			// the substring below cuts the trailing comma to give "5,9".
			String newsIds="";
			for (NewsForList s : mNewsForList) {
				if (s.isSelect()) {
					newsIds+=s.getNewId()+",";
				}
			}
			// An empty string means no row was selected.
			if (!"".equals(newsIds)) {
				newsIds = newsIds.substring(0, newsIds.length()-1);
				if (NetUtlis.isNetOpen(context)) {
					deleteNews(newsIds);
				}else {
					showToast("当前网络质量较差，请稍候重试");
				}
			}else {
				showToast("请先选中要删除的资讯");
			}
			break;
		case R.id.my_publish_news_cancel:
			mHeadRight.setText("选择");
			selectAllBtn.setText("全选");
			mAdapter.initCb(false);
			mAdapter.isCheckBoxShow(false);
			mBottomLay.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Flag 4011 routes the reply to the delete branch of mHandler. Unlike getMyNews, no progress
	 * dialog is passed here, and replyId is always "0".
	 */
	private void deleteNews(String newsId) {
		callWebAsync mAsync = new callWebAsync(context, mHandler, 4011);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();

		mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		mParamList.add(new BasicNameValuePair("newsId", newsId));
		mParamList.add(new BasicNameValuePair("userId",BaseUtils.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("replyId", "0"));

		mAsync.execute("http://service.example:2015/news.asmx", "NewsDelete", mParamList);
	}

	/**
	 * 获取信息列表
	 */
	public void getMyNews(int page, int returnFlag) {
		// returnFlag comes back as msg.what; the page size is fixed at 20, the same threshold the
		// handler uses to allow pull-up.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,
				mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
		mParamList.add(new BasicNameValuePair("userId",BaseUtils.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("page", page + ""));
		mParamList.add(new BasicNameValuePair("size", "20"));
		mParamList.add(new BasicNameValuePair("sort", ""));
		if ("myNews".equals(activityFlag)) {
			mParamList.add(new BasicNameValuePair("types", "news"));
		}else {
			mParamList.add(new BasicNameValuePair("types", "bbs"));
		}

		mAsync.execute("http://service.example:2015/news.asmx", "NewsList", mParamList);
	}

}
