/*
 * Searches for users matching the text passed in the launching intent, shows them in a
 * pull-to-refresh list, and lets a logged-in user send a friend request from any row. Every
 * request is built by execAsyncTask or addFriendExecAsyncTask and run through callWebAsync with a
 * return code, and the reply is handled by the mHandler branch for that code. The codes are 1 for
 * the first load (append), 2 for pull-down (replace), 3 for pull-up (append the next page),
 * USER_FRIENDS for a friend request, and 1001 for a failure toast. The page field is shared
 * between the refresh listener, which moves it forward, and the handler, which moves it back after
 * a failed pull-up.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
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

import jz.nfej.R;
import jz.nfej.adapter.TheSameCityBrotherAdapter;
import jz.nfej.adapter.TheSameCityBrotherAdapter.AddActiveClickListener;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class SearchBrotherSuccessActivity extends BaseActivity implements OnClickListener{
	//控件
		private TextView mHeadLeft;
		private TextView mHeadRight;
		private TextView mHeadTitle;
		private PullToRefreshListView listView;
		private MultiStateView multiStateView;
		private MyProgressDialog mDialog;
		/**
		 * Holds the last page requested: a pull-up increments it before sending, a pull-down
		 * resets it to 1, and the 1001 branch decrements it after a failed pull-up so the same
		 * page is requested again next time.
		 */
		private int page = 1; //当前页
		
		private ArrayList<BrotherHousEntity> mActiveList; //兄弟数据
		private TheSameCityBrotherAdapter mAdapter; //适配器
		
		private Context context; //上下文参数
		
		private String searchContent; //搜索的内容
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_brother);
			if (getIntent() != null) {
				// The text is sent as the "where" parameter of every search request, including
				// both kinds of refresh.
				searchContent = getIntent().getExtras().getString("searchContent");
			}
			context = this;
			mDialog = new MyProgressDialog(context);
			
			initView();
			initListener();
			// The first page is requested before the network check, so with no connection the
			// error view is shown while that request is already running.
			getData();
			
			if (!NetUtlis.isNetOpen(context)) {
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		}
		
		private void getData() {
			//搜索第一页
			execAsyncTask(10, 1, searchContent, mHandler, 1, mDialog);
		}
		
		@SuppressLint("ShowToast")
		private void initView() {
			mHeadLeft = (TextView) findViewById(R.id.head_left);
			mHeadRight = (TextView) findViewById(R.id.head_right);
			mHeadTitle = (TextView) findViewById(R.id.head_title);
			
			mHeadLeft.setBackgroundResource(R.drawable.return_left);
			
			mHeadTitle.setText("添加兄弟");
			
			listView = (PullToRefreshListView) findViewById(R.id.borther_search_listview);
			multiStateView = (MultiStateView) findViewById(R.id.brother_mlstview);
			TextView noText = (TextView) multiStateView.findViewById(R.id.no_text);
			noText.setText("没有搜索到兄弟");
			// The empty view's create button is hidden because this screen only lists search
			// results.
			multiStateView.findViewById(R.id.now_create).setVisibility(View.GONE);
			
			//初始化适配器
			mAdapter = new TheSameCityBrotherAdapter(context, R.layout.item_brother_list, null, false);
			listView.setAdapter(mAdapter);
		}
		
		public void initListener() {
			mHeadLeft.setOnClickListener(this);
			mHeadRight.setOnClickListener(this);
			
			listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					//下拉刷新
					execAsyncTask(10, 1, searchContent, mHandler, 2, mDialog);
					page = 1;
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					//上拉加载
					execAsyncTask(10, ++page, searchContent, mHandler, 3, mDialog);
				}
				
			});
			
			mAdapter.setOnAddActiveClickListener(new AddActiveClickListener() {
				
				@Override
				public void addActiveClick(int pos) {
					if(BaseUtils.isLogin()) {
						//增加好友
						addFriendExecAsyncTask(BaseUtils.getLoginUserId(),((BrotherHousEntity) mAdapter.getItem(pos)).getUserId(),1,"","");
					} else {
						openActivity(LoginActivity.class);
					}
					
				}
			});
		}
		
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed first, for every message code, including unknown ones.
				mDialog.dismiss();
				switch (msg.what) {
				case 1001:
					showLongToast("获取数据失败");
					// Only a failed pull-up past page 1 rolls the page back, because the first
					// load and pull-down always use page 1.
					if (listView.isRefreshing() && listView.getCurrentMode() == Mode.PULL_FROM_END && page > 1) {
						page--;
					}
					listView.onRefreshComplete();
					break;

				case 1:
					//首次加载
					mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), BrotherHousEntity.class);
					if (mActiveList != null && mActiveList.size() > 0) {
						mAdapter.addAll(mActiveList);
						// A full page of 10 suggests more rows may follow, so both pull directions
						// are enabled. A shorter page, for example 7 rows, leaves only pull-down,
						// which stops further pull-up loads.
						if (mActiveList.size() >= 10) {
							listView.setMode(Mode.BOTH);
						} else {
							listView.setMode(Mode.PULL_FROM_START);
						}
					} else {
						showLongToast("未找到相关数据");
						// The empty view is used only on the first load, so an empty refresh
						// leaves the rows already shown in place.
						multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
					listView.onRefreshComplete();
					break;

				case 2:
					//下拉刷新
					mActiveList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), BrotherHousEntity.class);
					if (mActiveList != null && mActiveList.size() > 0) {
						// Replacing the rows drops every page loaded by earlier pull-ups.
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
					//上拉加载
					ArrayList<BrotherHousEntity> tmp = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), BrotherHousEntity.class);
					listView.onRefreshComplete();
					if (tmp != null && tmp.size() > 0) {
						// mActiveList keeps growing with each page, alongside the adapter's rows.
						mActiveList.addAll(tmp);
						mAdapter.addAll(tmp);
						if (tmp.size() >= 10) {
							listView.setMode(Mode.BOTH);
						} else {
							listView.setMode(Mode.PULL_FROM_START);
						}
					} else {
						showLongToast("未找到相关数据");
					}
					break;

					case USER_FRIENDS:
						LogUtils.d("msg.obj =" + msg.obj.toString());
						// The status text from getNetStat is shown unless it equals "异常", in which
						// case no toast appears.
						if(!CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()).equals("异常"))
							Toast.makeText(context, CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();

						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}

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
		
		/**搜索用户*/
		private void execAsyncTask(int size, int page, String where, Handler handler, int returnCode,
				MyProgressDialog mp) {
			// The page argument, not the field, is sent, so each caller chooses the page. The
			// request goes to the userSearchList method.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
			params.add(new BasicNameValuePair("size", String.valueOf(size)));
			params.add(new BasicNameValuePair("page", String.valueOf(page)));
			params.add(new BasicNameValuePair("where", where));
			
			// returnCode decides which branch of the handler processes this reply.
			callWebAsync mAsyncTask = new callWebAsync(this, handler, returnCode, mp);
			mAsyncTask.execute("http://api.example:2015/users.asmx", "userSearchList", params);
		}
		
		/**增加好友*/
		private void addFriendExecAsyncTask(int userId, int friendId,int group,String remark,String explain) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sign", "YOUR_APP_SIGN"));
			params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
			params.add(new BasicNameValuePair("friendId", String.valueOf(friendId)));
			params.add(new BasicNameValuePair("group", String.valueOf(group)));
			params.add(new BasicNameValuePair("remark", String.valueOf(remark)));
			params.add(new BasicNameValuePair("explain", String.valueOf(explain)));
			
			// The fixed USER_FRIENDS code routes the reply to the friend-request branch of
			// mHandler.
			callWebAsync mAsyncTask = new callWebAsync(this, mHandler, USER_FRIENDS, mDialog);
			mAsyncTask.execute("http://api.example:2015/users.asmx", "userFriends", params);
		}
		
		/**
		 * 2441 is distinct from 1, 2, 3 and 1001, so friend-request replies never fall into a
		 * search branch.
		 */
		private final int USER_FRIENDS = 2441;//增加好友Code
	}
