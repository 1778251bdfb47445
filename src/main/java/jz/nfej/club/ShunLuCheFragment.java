/*
 * Shows the ride-sharing list in a pull-to-refresh list and lets the user apply to join a ride,
 * open a ride or its creator, and publish a new ride. List requests go through
 * FreerideAnys.getFreeridList, and replies come back to mHandler with what 1 (first load or reload
 * after publishing), 2 (pull-down) or 3 (pull-up). An application is sent with what 6, and a 1001
 * reply puts up the error screen. The page field carries the paging state between these calls and
 * advances only after a full page of 10 rows. Publishing is started for a result with request code
 * 291, and a successful return reloads page 1.
 */
package jz.nfej.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.List;

import jz.nfej.activity.BrotherUserEditActivity;
import jz.nfej.activity.HisInfoActivity;
import jz.nfej.activity.PusShunLuCheActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.ShunLuCheDetailActivity;
import jz.nfej.adapter.ShunLuCheAdapter;
import jz.nfej.adapter.ShunLuCheAdapter.addSLCOnClickListener;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.FreerideAnys;
import jz.nfej.data.PublishNewsData;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;

public class ShunLuCheFragment extends BaseFragment
implements OnClickListener
{

	private int clubId;
	private String clubName;
	private View mBaseView;
	private PullToRefreshListView mPullRefListView;
	private ShunLuCheAdapter mAdapter;	
	private Bundle bd;
	private TextView mFaBuTieZi;
	
	private MyProgressDialog mProgressDialog;
	private CustomHttpUtils mHttpUtils;
	private PublishNewsData mPubUtils;//发表帖子的实体
	
	private int page = 1;//选中的页数
	/** 多状态布局 */
	private MultiStateView mStateView;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mBaseView = inflater.inflate(R.layout.vip_club_excenter, container, false);
		initView();
		setOnClickListener();
		return mBaseView;
	}

	@Override
	public void initData() {
		// The first load requests page 1 with what=1, so the handler replaces whatever the adapter
		// holds.
		FreerideAnys.getInstance().getFreeridList(context, mHandler, 1, null, page, "0");
	}

	private void initView() {
		
		mHttpUtils = CustomHttpUtils.getInstance();
		mPubUtils = PublishNewsData.getInstance();
		mProgressDialog = new MyProgressDialog(context);
		
		mStateView = (MultiStateView) mBaseView.findViewById(R.id.excenter_mlstview);
		mFaBuTieZi = (TextView) mBaseView.findViewById(R.id.excenter_fabiao);
		mPullRefListView = (PullToRefreshListView) mBaseView.findViewById(R.id.vip_club_center_listview);
		mAdapter = new ShunLuCheAdapter(context, R.layout.vip_club_shunluche_item, null);
		
		View view = LayoutInflater.from(context).inflate(R.layout.order_empty_view, null);
		TextView tvempty=(TextView) view.findViewById(R.id.tv_order_empty);
		tvempty.setText("该俱乐部没有任何顺路车");
		mFaBuTieZi.setText("发布顺路车");
		mPullRefListView.setMode(Mode.BOTH);
		mPullRefListView.setEmptyView(view);
		mPullRefListView.setAdapter(mAdapter);
	}
	
	private void setOnClickListener() {
		mFaBuTieZi.setOnClickListener(this);
		mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(this);
		mAdapter.setOnActiveClickListener(new addSLCOnClickListener() {
			
			@Override
			public void addActive(int positon) {
				// The adapter hands over the ride id here. The what=6 reply only produces a toast,
				// and the list is not reloaded.
				LogUtils.d("顺路车ID-->"+positon);
					FreerideAnys.getInstance().Apply_FreeRide(context, mHandler, mProgressDialog, 6, positon);
			}

			@Override
			public void creatorIcon(int userId) {
					// The argument is used as an adapter index, not as a user id: the row at that
					// index supplies the user id sent to HisInfoActivity.
					startActivity(new Intent(context, HisInfoActivity.class).putExtra("userId", mAdapter.getItem(userId).getUserId()));
			}
		});
		
		mPullRefListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// The row id, cast to int, is used as the adapter index, and the whole
					// ShunLuCheEntity is passed as a Serializable extra.
					startActivity(new Intent(context, ShunLuCheDetailActivity.class).
							putExtra("slcEntity", (Serializable) mAdapter.getItem((int)id)));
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
				// Pull-down restarts at page 1 and uses what=2, so the existing rows are replaced.
				page = 1;
				FreerideAnys.getInstance().getFreeridList(context, mHandler, 2, null, page,"0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the current page, which the handler moves forward only after a
				// full page.
				FreerideAnys.getInstance().getFreeridList(context, mHandler, 3, null, page,"0");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_error:
			// The retry icon only leaves the error screen. It sends no request, so the list stays
			// as it was until the user pulls.
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			break;
		case R.id.excenter_fabiao:
			//个人信息已完善则发布顺路车，否则先去编辑个人信息
			if(BaseUtils.isPerInfo()){
				Intent intent = new Intent(context, PusShunLuCheActivity.class);
				// onActivityResult matches request code 291 to reload the list after publishing.
				startActivityForResult(intent, 291);
			}else{
				// An incomplete profile sends the user to the edit screen with their phone number
				// and isEdit set to false, and no result is awaited.
				Bundle bd1 = new Bundle();
				bd1.putString("Phone", BaseUtils.getPhone());
				bd1.putBoolean("isEdit", false);
				startActivity(new Intent(getActivity(),BrotherUserEditActivity.class).putExtras(bd1));
			}
			break;
		default:
			break;
		}
	}
	
	//定义Handler处理异步加载的数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				LogUtils.d("顺路车列表"+msg.obj.toString());
				List<ShunLuCheEntity> mLists = mHttpUtils.jsonToList(msg.obj.toString(), ShunLuCheEntity.class);
				if (mLists != null && mLists.size() > 0) {
					mStateView.setViewState(MultiStateView.ViewState.CONTENT);
					// replaceAll drops the earlier rows, so a reload does not duplicate them.
					mAdapter.replaceAll(mLists);
					
					// Page advances only on a full page: starting at 1, 10 rows move it to 2 and
					// keep BOTH, while 6 rows leave it at 1 and turn pull-up off.
					if (mLists.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						mPullRefListView.setMode(PullToRefreshBase.Mode.BOTH);
						page ++;
					}
				}else {
					// An empty reply keeps the old rows and the page number, and disables pull-up.
					mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				mPullRefListView.onRefreshComplete();
				break;
			case 3:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				LogUtils.d("顺路车列表"+msg.obj.toString());
				List<ShunLuCheEntity> eceList = mHttpUtils.jsonToList(msg.obj.toString(), ShunLuCheEntity.class);
				if (eceList != null && eceList.size() > 0) {
					mAdapter.addAll(eceList);
					
					// For example, if page 2 returns 10 rows they are appended and page moves to
					// 3. If it returns 4 rows they are appended, page stays at 2 and pull-up is
					// disabled.
					if (eceList.size() < 10) {
						mPullRefListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						page ++;
					}
				}else {
					// An empty pull-up reply shows only a toast, and page and mode stay unchanged.
					Toast.makeText(context, "没有更多的数据了", Toast.LENGTH_SHORT).show();
				}
				mPullRefListView.onRefreshComplete();
				break;
			case 6:
				LogUtils.d("申请搭顺路车："+msg.obj.toString());
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Only the exact text SUCCESS gives feedback. Any other reply just closes the
				// dialog.
				if("SUCCESS".equals(msg.obj.toString())){
					Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1001:
				// A failure shows the error screen and ends both the pull indicator and the
				// dialog.
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				mPullRefListView.onRefreshComplete();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}


	};
	
	//发布顺路车之后的返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled publish or a different request code leaves the list
		// alone.
		if (resultCode == Activity.RESULT_OK && requestCode == 291) {
			System.out.println("发布成功，重新获取顺路车数据");
			//重新获取顺路车列表
			page = 1;
			// This reload passes the progress dialog, which the what=1 branch dismisses on reply
			// if it is showing.
			FreerideAnys.getInstance().getFreeridList(context, mHandler, 1, mProgressDialog, page, "0");
		} 
	}
}
