/*
 * Lists the logged-in user's ride-sharing message replies in a pull-to-refresh list and pages
 * through them. Every request goes through FreerideAnys.freerideMessage with a what code that
 * tells the shared mHandler how to treat the reply: 1 for the first load or an error retry, 2 for
 * pull-down, 3 for pull-up. The page field holds the paging state. A reload resets it to 1 and
 * each non-empty reply advances it, so pull-up asks for the page after the last non-empty one
 * received. A 1001 message switches the multi-state view to its error screen, whose retry icon
 * starts a fresh load of page 1.
 */
package jz.nfej.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.activity.ShunLuCheDetailActivity;
import jz.nfej.adapter.ShunLuCheLiuYanAdapter;
import jz.nfej.adapter.ShunLuCheLiuYanAdapter.OnOriginalClick;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.ShunLuCheMessage;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

public class MySlcLiuYanFragment extends BaseFragment
implements OnClickListener
{

	private int clubId;
	private String clubName;
	private View mBaseView;
	private PullToRefreshListView mPullRefListView;
	private ShunLuCheLiuYanAdapter mAdapter;	
	private Bundle bd;
	
	private MyProgressDialog mProgressDialog;
	private CustomHttpUtils mHttpUtils;
	private PublishNewsData mPubUtils;//发表帖子的实体
	
	private int page = 1;//选中的页数
	/** 多状态布局 */
	private MultiStateView mStateView;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBaseView = inflater.inflate(R.layout.fragment_slc_liuyan, container, false);
		initView();
		setOnClickListener();
		return mBaseView;
	}

	/**
	 * The first load uses what=1 with page still at 1, so the handler clears the adapter before
	 * adding the rows.
	 */
	@Override
	public void initData() {
		//自己留言回复
		FreerideAnys.getInstance().freerideMessage(context, mHandler, null, 1, BaseUtils.getLoginUserId(), 0, page);
	}

	private void initView() {
		
		mHttpUtils = CustomHttpUtils.getInstance();
		mPubUtils = PublishNewsData.getInstance();
		mProgressDialog = new MyProgressDialog(context);
		
		mStateView = (MultiStateView) mBaseView.findViewById(R.id.excenter_mlstview);
		mPullRefListView = (PullToRefreshListView) mBaseView.findViewById(R.id.vip_club_center_listview);
		// The adapter is created without data, and only the handler fills it.
		mAdapter = new ShunLuCheLiuYanAdapter(context, R.layout.item_slc_liuyan_reply, null);
		
		View view = LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
		TextView tvempty=(TextView) view.findViewById(R.id.tv_order_empty);
		tvempty.setText("留言回复列表为空");
		// BOTH allows pull-up paging. The handler switches to PULL_FROM_START once a page comes
		// back short or empty, and back to BOTH when a reload brings a full page.
		mPullRefListView.setMode(Mode.BOTH);
		mPullRefListView.setEmptyView(view);
		mPullRefListView.setAdapter(mAdapter);
	}
	
	private void setOnClickListener() {
		// The error layout's retry icon is routed to onClick, which leaves the error state and
		// reloads page 1.
		mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(this);
		mAdapter.setOnOriginalClickListener(new OnOriginalClick() {
			
			@Override
			public void onOriginal(int newsId) {
					// Opens the detail screen for the reply's original post, passing the id from
					// the adapter under the freeId extra.
					startActivity(new Intent(context, ShunLuCheDetailActivity.class).putExtra("freeId", newsId));
			}
		});
		
		/** 下拉上拉刷新监听 */
		mPullRefListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts at page 1 and sends what=2, so the handler clears the old
				// rows before adding the new page.
				page = 1;
				//获取留言回复列表
				FreerideAnys.getInstance().freerideMessage(context, mHandler, null, 2, BaseUtils.getLoginUserId(), 0, page);
			}
			// Pull-up reuses the current page value, which the handler has already moved past the
			// last page received.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//加载更多留言回复列表
				FreerideAnys.getInstance().freerideMessage(context, mHandler, null, 3, BaseUtils.getLoginUserId(), 0, page);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			// The error screen is left before the request is sent, and a new failure sets ERROR
			// again.
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			page = 1;
			//重新加载数据
			FreerideAnys.getInstance().freerideMessage(context, mHandler, null, 1, BaseUtils.getLoginUserId(), 0, page);
			break;
		default:
			break;
		}
	}
	
	//定义Handler处理异步加载的数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Branches 1 to 3 parse msg.obj as the JSON text of a ShunLuCheMessage list.
			switch (msg.what) {
			case 1:
			case 2:
				LogUtils.d("首次获取留言列表 ="+msg.obj.toString());
				ArrayList<ShunLuCheMessage> lists = mHttpUtils.jsonToList(msg.obj.toString(), ShunLuCheMessage.class);
				if (lists != null && lists.size() > 0) {
					// Page advances on any non-empty reply: starting at 1, a first load of 10 rows
					// sets page to 2 and keeps BOTH, so the next pull-up asks for page 2.
					page ++;
					mStateView.setViewState(MultiStateView.ViewState.CONTENT);
					mAdapter.clear();//先清除当前数据
					mAdapter.addAll(lists);
					
					// A page shorter than 10 rows is treated as the last one, and pull-up is
					// switched off.
					if (lists.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else {
					// An empty reply keeps the old rows, the page number and the current view
					// state, and only turns pull-up off.
					mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// When the progress dialog is showing, it is dismissed and the pull indicator is
				// left alone. Otherwise the pull gesture that sent the request is ended.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}else {
					mPullRefListView.onRefreshComplete();
				}
				break;
			case 3:
				LogUtils.d("加载更多留言第 "+page+"页" +msg.obj.toString());
				ArrayList<ShunLuCheMessage> eceList = mHttpUtils.jsonToList(msg.obj.toString(), ShunLuCheMessage.class);
				// The pull-up indicator is ended before parsing, so it stops even when the reply
				// is empty.
				mPullRefListView.onRefreshComplete();
				if (eceList != null && eceList.size() > 0) {
					// Appended pages advance page too: after page 2 returns 4 rows, page becomes 3
					// and pull-up is disabled.
					page ++;
					mAdapter.addAll(eceList);
					
					if (eceList.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else {
					// An empty pull-up reply leaves page and mode unchanged and only shows a
					// toast.
					Toast.makeText(context, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1001:
				// A failure shows the error screen and ends both the dialog and the pull
				// indicator.
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mPullRefListView.onRefreshComplete();
				break;
			}
		}
	};
}
