/*
 * Shows stored push messages of type Commodity as a paged pull-to-refresh list, read from a local
 * database table ten rows at a time. onCreateView inflates the layout, wires views and listeners,
 * then starts the first load. Pull-down resets to page one and replaces the list, while pull-up
 * moves to the next page and appends it. The refresh listeners set isLoadMore and currentPage
 * before each GetNotifyAsync starts, and the task reads them both in its query and in
 * onPostExecute. Tapping a Commodity row opens the product page, using the row's key as the
 * product id.
 */
package jz.nfej.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.ParticularActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SettingActivity;
import jz.nfej.adapter.MyTheNewsAdapter;
import jz.nfej.customview.ExpandTabView1;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.ViewFavoritesSelect;
import jz.nfej.entity.JpushBean;
import jz.nfej.utils.DBUtils;

public class MyTheNewsFragment extends Fragment implements View.OnClickListener {
	
	private RelativeLayout mHeadLayout; //标题栏控件
	private TextView backBtn, titleTv, editTv;
	private Context mContext;
	private ExpandTabView1 mExpandTabView;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PullToRefreshListView mListview;
	private View basicView;
	private ViewFavoritesSelect mSelectView;
	
	private List<JpushBean> mPushlist;
	private MyTheNewsAdapter mAdapter;
	
	private MultiStateView mViewState;
	private TextView noText, noButton;
	
	private MyProgressDialog mDialog;
	/**
	 * Set by the refresh listeners: false makes the loaded page replace the adapter contents, true
	 * appends it and turns an empty page into a toast instead of the empty state.
	 */
	private boolean isLoadMore = false; //是否是上拉加载更多
	private DBUtils mDbUtils = DBUtils.getInstance();
	
	/**
	 * Rows per page; onPostExecute also compares the first page against it to decide whether
	 * pull-up stays enabled.
	 */
	private final int dataSize = 10; //每页加载10条数据
	/**
	 * One-based page index; the query offset is (currentPage-1)*dataSize, so page 3 skips 20 rows.
	 */
	private int currentPage = 1; //当前页数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		basicView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_thenews, null);
		mDialog=new MyProgressDialog(mContext);
		// initView must run before initListener, because the listeners attach to mListview, which
		// initView looks up from basicView.
		initView();
		initListener(); //初始化监听器
		new GetNotifyAsync().execute(); //获取数据
		return basicView ;
	}
	private void initListener() {
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to the first page, so onPostExecute takes the replace
				// branch.
				isLoadMore = false;
				currentPage = 1;
				new GetNotifyAsync().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// Pull-up requests the next page; moving from page 1 to 2 gives offset 10.
				currentPage += 1;
				new GetNotifyAsync().execute();
			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogUtils.d("CLICL------------");
				Intent intent=new Intent();
				// Only Commodity messages navigate, and clicks on any other type do nothing. The
				// key must be a numeric string, because Integer.parseInt throws
				// NumberFormatException on anything else.
				if ("Commodity".equals(((JpushBean) mAdapter.getItem((int) id)).getType())) {
					intent.setClass(mContext, ParticularActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putInt("productId", Integer.parseInt(((JpushBean) mAdapter.getItem((int) id)).getKey()));
					intent.putExtras(mBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
	}
	private void initView() {
		mHeadLayout = (RelativeLayout) basicView.findViewById(R.id.titlebar_relativeLayout);
		backBtn = (TextView) basicView.findViewById(R.id.head_left);
		titleTv = (TextView) basicView.findViewById(R.id.head_title);
		editTv = (TextView) basicView.findViewById(R.id.head_right);
		backBtn.setBackgroundResource(R.drawable.return_left);
		backBtn.setOnClickListener(this);
		editTv.setBackgroundResource(R.drawable.setup_ico);
		editTv.setVisibility(View.GONE);
		editTv.setOnClickListener(this);
		titleTv.setText("消息中心");
		mExpandTabView = (ExpandTabView1) basicView.findViewById(R.id.favorites_expandTabView);
		
		mPushlist =  new ArrayList<JpushBean>();
		// The adapter is built over mPushlist, the same list object that GetNotifyAsync clears and
		// refills.
		mAdapter = new MyTheNewsAdapter(getActivity(), R.layout.listitem_my_thenews, mPushlist);
		mListview = (PullToRefreshListView) basicView.findViewById(R.id.favorites_listview);
		
		mViewState = (MultiStateView) basicView.findViewById(R.id.active_mlstview);
		noText = (TextView) basicView.findViewById(R.id.no_text);
		noText.setText("暂未有家庭100消息");
		noButton = (TextView) basicView.findViewById(R.id.now_create);
		noButton.setVisibility(View.GONE);
		mListview.setAdapter(mAdapter);
		mSelectView = new ViewFavoritesSelect(getActivity());
		mViewArray.add(mSelectView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部(82)");
		// The single tab title is paired with the single selection view at index 0 of mViewArray.
		mExpandTabView.setValue(mTextArray, mViewArray);
		
		/**
		 * 选择后更新标签标题
		 */
		mSelectView.setOnSelectListener(new ViewFavoritesSelect.OnSelectListener() {
					public void getValue(String distance, String showText) {
						// Hands the picked text to onRefresh, which collapses the tab and updates
						// its title.
						onRefresh(mSelectView, showText);
				}
		});
	}
	/**
	 * Collapses the open tab first. It then retitles and recolors the tab only when the view is
	 * registered and the picked text differs from the current title.
	 */
	private void onRefresh(View view, String showText) {
		      mExpandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
			mExpandTabView.setTitle(showText, position);
			mExpandTabView.setTitleColor(Color.parseColor("#dd6940"), position);
		}
		
	}
	/**
	 * Matches by reference, not equals. It returns -1 for an unregistered view, which onRefresh
	 * treats as no change.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			// The back arrow closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.head_right:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}
	
	/**
	 * 从数据库分页读取推送消息
	 * */
	class GetNotifyAsync extends AsyncTask<String, Integer, ArrayList<JpushBean>>{

		@Override
		protected ArrayList<JpushBean> doInBackground(String... params) {
			// Newest rows come first, ordered by descending id. One page of dataSize rows is read,
			// so page 2 gives limit 10 offset 10.
			Cursor c = mDbUtils.queryBySql("select * from jz_nfej_entity_JpushBean where type= 'Commodity' order by id desc limit "+ dataSize + " offset " + (currentPage-1)*dataSize);
			if (c != null) {
				// The list is cleared only when a cursor comes back. With a null cursor the
				// earlier contents stay in place and are returned if non-empty.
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
			
			// An empty page is returned as null, so onPostExecute takes its no-data branch.
			return (mPushlist != null && mPushlist.size() >0) ? (ArrayList<JpushBean>) mPushlist : null;
		}

		@Override
		protected void onPostExecute(ArrayList<JpushBean> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				LogUtils.d("商品详情"+result.size());
				if (!isLoadMore) {
					mAdapter.replaceAll(result);
					// A full first page means more rows may exist, so both pull directions are
					// enabled. For example, 7 rows leave only PULL_FROM_START.
					if (mAdapter.getCount() >= dataSize) {
						mListview.setMode(PullToRefreshBase.Mode.BOTH);
					}else {
						mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					mAdapter.addAll(result);
				}
			} else {
				if (!isLoadMore) {
					// The empty state is shown only for a first-page load; an empty appended page
					// keeps the existing rows.
					mViewState.setViewState(MultiStateView.ViewState.EMPTY);
				}else {
					Toast.makeText(mContext, "无更多消息", Toast.LENGTH_LONG).show();
				}
			}
			// Ends the pull indicator whichever branch ran, so the list does not stay in its
			// refreshing state.
			if (mListview.isRefreshing()) {
				mListview.onRefreshComplete();
			}
		}
	}

}
