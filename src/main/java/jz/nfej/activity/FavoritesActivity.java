/*
 * Shows the logged-in user's favorites as a paged, pull-to-refresh list with category and time
 * filter tabs, plus single and batch deletion. Each request goes through callWebAsync with a flag
 * code: 6300 loads or reloads the first page, 6400 appends the next page and 6200 deletes. Replies
 * arrive in mHandler, which switches on msg.what, with 1001 used for network errors. mList and
 * mAdapter1 are kept in step by hand, so each add or remove touches both. itemids decides whether
 * a successful delete is handled as a batch or as a single row.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jz.nfej.adapter.FavoritesAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.ExpandTabView1;
import jz.nfej.customview.Head;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.ViewFavoritesSelect;
import jz.nfej.customview.ViewFavoritesTimeSelect;
import jz.nfej.entity.Favorites;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏夹
 */
public class FavoritesActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private TextView no_text;
	private TextView now_create;
	private LinearLayout mEmptyBg;
	private MultiStateView mMultiStateView;

	/**
	 * Filled once in init and only logged.
	 */
	private int headHeight = -1;

	private PullToRefreshListView mListView;
	private ListView listView;
	private TextView backBtn;
	private TextView titleTv;
	private TextView editTv;
	private Head mHead;
	private ExpandTabView1 mExpandTabView;
	private ViewFavoritesTimeSelect mSelectTimeView; // 时间选择
	private ViewFavoritesSelect mSelectView; // 分类选择

	private MyProgressDialog mDialog;
	private FavoritesAdapter mAdapter1;
	private ArrayList<Favorites> mList;
	/**
	 * One-based page number. A load-more request raises it before sending, and a network error
	 * during a pull-from-end refresh lowers it again so a retry asks for the same page.
	 */
	private int page = 1;
	private int size = 20;
	/**
	 * True means the next 6300 reply builds a new adapter. False means the existing adapter is
	 * cleared and refilled. Pull-down sets it false and a filter change sets it true again.
	 */
	private boolean isFirst = true;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private CheckBox checkBox1;
	private RelativeLayout mDeleteLayout;
	private Button deleteAllBtn;
	private CheckBox mSelectAllCb;
	/**
	 * Index of the long-pressed row, removed from mList and the adapter when a single delete
	 * succeeds.
	 */
	private int deleteitem;//删除第几项
	/**
	 * Comma-separated ids of checked rows; items 5 and 9 give "5,9". If it is non-empty when a
	 * 6200 success arrives, the handler removes every checked row; if it is empty, it removes only
	 * deleteitem.
	 */
	private String itemids = "";
	private StringBuilder itemid = null;
	/**
	 * Set while collecting checked rows and reset after a successful delete.
	 */
	private boolean isCheck = false;
	/** 分类、时间两个菜单选中的文字，随列表请求送出 */
	private String[] mFilters = { "全部分类", "全部时间" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		// init() runs only for a logged-in user; otherwise the views, adapter and listeners stay
		// unset and this screen closes once the login screen is opened.
		if (!BaseUtils.isLogin()) {
			showShortToast("请先登录才能收藏哦！");
			// 如果用户是没有登录 直接进入登录画面
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			// 用户已经登陆
			init();
			// 网络状态
			if (!NetUtlis.isNetOpen(this)) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		}
	}

	private void init() {
		//收藏夹批量删除
		mDeleteLayout = (RelativeLayout)findViewById(R.id.favorites_delete_layout);
		mSelectAllCb = (CheckBox)findViewById(R.id.select_all_checkbox);
		deleteAllBtn = (Button) findViewById(R.id.delete_all_btn);
		mExpandTabView = (ExpandTabView1) findViewById(R.id.favorites_expandTabView);
		backBtn = (TextView) findViewById(R.id.head_left);
		titleTv = (TextView) findViewById(R.id.head_title);
		editTv = (TextView) findViewById(R.id.head_right);
		mHead = (Head) findViewById(R.id.head);
		headHeight = mHead.getHeight();
		LogUtils.i("headHeight: " + headHeight);
		backBtn.setBackgroundResource(R.drawable.return_left);
		titleTv.setText("收藏夹");
		backBtn.setOnClickListener(this);
		editTv.setOnClickListener(this);
		deleteAllBtn.setOnClickListener(this);
		
		mMultiStateView = (MultiStateView) findViewById(R.id.favorites_mlstview);
		context = this;
		no_text = (TextView) mMultiStateView.findViewById(R.id.no_text);
		now_create = (TextView) mMultiStateView.findViewById(R.id.now_create);
		no_text.setText("您未添加任何收藏夹");
		now_create.setText("去看看");
		mEmptyBg = (LinearLayout) mMultiStateView
				.findViewById(R.id.empty_view_backgroup);
		mEmptyBg.setBackgroundColor(Color.parseColor("#f2f2f2"));
		mListView = (PullToRefreshListView) findViewById(R.id.favorite_listview);
		listView = mListView.getRefreshableView();
		mDialog = new MyProgressDialog(this);
		mSelectView = new ViewFavoritesSelect(this);
		mSelectTimeView = new ViewFavoritesTimeSelect(this);
		mViewArray.add(mSelectView);
		mViewArray.add(mSelectTimeView);
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		mList = new ArrayList<Favorites>();
		ArrayList<String> mTextArray = new ArrayList<String>(); //主条目完整的标题
		mTextArray.add("全部分类");
		mTextArray.add("全部时间");
		// Titles and views pair by index: 0 is category and 1 is time. This matches mFilters and
		// getPositon.
		mExpandTabView.setValue(mTextArray, mViewArray);
		
		// The adapter is only created when this 6300 reply is handled, so the handlers below that
		// use mAdapter1 depend on that first reply.
		FavoritesList(BaseUtils.getLoginUserId() + "", page, 6300);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The item is looked up by the row id cast to an index, the same index the
				// long-press handler uses for mList.
				bundle.putInt("productId", mAdapter1.getItem((int) id)
						.getItemId());
				bundle.putInt("productListId", 0);
				bundle.putInt("productListSize", 1);
				openActivity(ParticularActivity.class, bundle);
			}
		});
		//删除收藏数据
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					final long id) {
				DialogUtil mDialogUtils = null;
				if (mDialogUtils == null) {
					mDialogUtils = new DialogUtil();
				}
				// Nothing is deleted until the user confirms in this dialog.
				mDialogUtils.showSureDialog(FavoritesActivity.this, "删除收藏夹操作", "是否删除收藏："+mList.get((int) id).getItemName(), "", "");
				mDialogUtils.setOnDialogButtonListener(new DialogButtonListener() {
					
					@Override
					public void sureBtn() {
						deleteitem = (int)id;
						// Clearing itemids makes the 6200 handler treat the success as a single
						// delete of deleteitem.
						itemids = "";
						DeteleFavorites(BaseUtils.getLoginUserId() + "", mAdapter1.getItem(deleteitem).getItemId()+"");
					}
					
					@Override
					public void cancelBtn() {
						
					}
				});
					return true;
				}
		});
		//刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFirst = false;
				// Pull-down always restarts at page 1 and reuses the existing adapter.
				page = 1;
				FavoritesList(BaseUtils.getLoginUserId() + "", 1, 6300);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pre-increment sends the next page; after page 1, a pull-up asks for page 2.
				FavoritesList(BaseUtils.getLoginUserId()+ "", ++page, 6400);
			}
		});

		// 分类选择
		mSelectView.setOnSelectListener(new ViewFavoritesSelect.OnSelectListener() {
			public void getValue(String distance, String showText) {
				onRefresh(mSelectView, showText);
			}
		});
		//时间选择
		mSelectTimeView.setOnSelectListener(new ViewFavoritesTimeSelect.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(mSelectTimeView, showText);
			}
		});
		//全选
		mSelectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						// initCb sets the check state of every row; notifyDataSetChanged then
						// redraws the boxes.
						mAdapter1.initCb(true);
					}else{
						mAdapter1.initCb(false);
					}
					mAdapter1.notifyDataSetChanged();
				}
			});
	}

	/**
	 * 获取收藏夹列表
	 * @param userid
	 */
	public void FavoritesList(String userid, int page, int flag) {
		// The progress dialog is passed only for list loads; the delete call below does not pass
		// one.
		callWebAsync webAsync = new callWebAsync(getApplicationContext(),
				mHandler, flag, mDialog);
		List<NameValuePair> favoriteList = new ArrayList<NameValuePair>();
		favoriteList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		favoriteList.add(new BasicNameValuePair("userId", userid));
		favoriteList.add(new BasicNameValuePair("page", page + ""));
		favoriteList.add(new BasicNameValuePair("size", size + ""));
		// The filters are sent as the labels shown in the two tabs, as stored by onRefresh.
		favoriteList.add(new BasicNameValuePair("type", mFilters[0]));
		favoriteList.add(new BasicNameValuePair("time", mFilters[1]));
		webAsync.execute("http://service.example:2015/favorites.asmx", "FavoritesList",
				favoriteList);
	}
	
	/**
	 * 删除收藏 
	 * @param userid
	 * @param mCurrentItemId
	 */
	public void DeteleFavorites(String userid, String mCurrentItemId) {
		callWebAsync webAsync = new callWebAsync(getApplicationContext(),
				mHandler, 6200);
		List<NameValuePair> favoriteList = new ArrayList<NameValuePair>();
		favoriteList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
		favoriteList.add(new BasicNameValuePair("userId", userid));
		favoriteList.add(new BasicNameValuePair("ids", mCurrentItemId + ""));
		favoriteList.add(new BasicNameValuePair("table", "商品"));
		webAsync.execute("http://service.example:2015/favorites.asmx", "FavoritesDelete",
				favoriteList);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, including errors, first closes the progress dialog if it is open.
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			String result = "";
			CustomHttpUtils mUtils = null;
			if (mUtils == null) {
				mUtils = CustomHttpUtils.getInstance();
			}
			switch (msg.what) {
			case 1001:
				showToast("网络连接错误");
				// Undoes the increment made in onPullUpToRefresh. For example, page 2 fails and
				// falls back to 1, so the next pull-up asks for 2 again.
				if (mListView.isRefreshing()
						&& mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					page--;
				}
				mListView.onRefreshComplete();
				break;
			case 6200:
				result = mUtils.getNetStat(msg.obj.toString());
				// A result of "异常" is treated as a parse failure and "SUCCESS" as a success. Any
				// other text is shown to the user as is.
				if (result.equals("异常")) {
					showLongToast("数据解析异常，请稍后重试...");
				} else {
					if (result.equals("SUCCESS")) {
						/**
						 * 批量删除
						 */
						if(itemids.length() != 0){
							// An Iterator is used so rows can be removed during the loop without a
							// ConcurrentModificationException. Each checked row leaves both the
							// adapter and mList.
							for (Iterator<Favorites> it = mList.iterator(); it.hasNext();) {
								Favorites s = it.next();
								if (s.isCheckState()) {
									mAdapter1.remove(s);
									it.remove();
								}
							}
						itemids = "";
						}else{
							mDialog.dismiss();
							// Single delete removes by index from both lists, using the index
							// saved by the long-press handler.
							mList.remove(deleteitem);
							mAdapter1.remove(deleteitem);
						}
						
						// After any successful delete, all check marks are cleared. An empty list
						// hides the edit label and delete bar and shows the empty state.
						isCheck = false;
						mAdapter1.initCb(false);
						if(mAdapter1.getCount() == 0){
							editTv.setText("");
							mDeleteLayout.setVisibility(View.GONE);
							mMultiStateView
							.setViewState(MultiStateView.ViewState.EMPTY);
						}
					} else {
						showLongToast(result);
					}
				}
				break;
			
			case 6300:
				// mList is replaced by the parsed reply. A null or empty result shows the empty
				// state, whose button opens Family100Activity and closes this screen. The method
				// then returns early.
				mList = mUtils.jsonToList(msg.obj.toString(), Favorites.class);
				if (mList == null
						|| (mList != null && mList.size() <= 0)) {
					mMultiStateView
							.setViewState(MultiStateView.ViewState.EMPTY);
					editTv.setText("");
					mDeleteLayout.setVisibility(View.GONE);
					now_create.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(FavoritesActivity.this,
									Family100Activity.class));
							finish();
						}
					});
					return;
				}
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				// On a first load, a new adapter is built over mList and the edit label is shown.
				// Otherwise the existing adapter is cleared, refilled and unchecked.
				if (isFirst) {
					mAdapter1 = new FavoritesAdapter(FavoritesActivity.this, R.layout.listitem_favorites,
							mList);
					listView.setAdapter(mAdapter1);
					if(mAdapter1 == null){
						editTv.setText("");
					}else{
						editTv.setText("编辑");
					}
				} else {
					mAdapter1.clear();
					mAdapter1.addAll(mList);
					mAdapter1.initCb(false);
				}
				mListView.onRefreshComplete();
				// The threshold matches size. A full page of 20 or more rows enables pull-up
				// loading, while 7 rows allow pull-down only.
				if (mAdapter1.getCount() >= 20) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			case 6400:
				ArrayList<Favorites> mTemp = mUtils.jsonToList(msg.obj.toString(), Favorites.class);
				// Non-empty pages are appended to both mList and the adapter. An empty or null
				// page only shows a toast.
				if (!(mTemp == null || (mTemp != null && mTemp.size() <= 0))) {
					mList.addAll(mTemp);
					mAdapter1.addAll(mTemp);
				} else {
					showToast("无更多数据");
				}
				mListView.onRefreshComplete();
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
		case R.id.head_right:
			if (mAdapter1 != null) {
				// The edit mode is read from the header text. "编辑" shows the checkboxes, pads the
				// list bottom by 67dp so the delete bar does not cover the last row, and shows the
				// bar. "完成" reverses this and clears select-all.
				if (editTv.getText().toString().equals("编辑")) {
					editTv.setText("完成");
					mAdapter1.isCheckBoxShow(true);
					listView.setPadding(0, 0, 0, BaseUtils.dip2px(context, 67));
					mDeleteLayout.setVisibility(View.VISIBLE);
				}else if(editTv.getText().toString().equals("完成")){
					editTv.setText("编辑");
					mSelectAllCb.setChecked(false);
					mAdapter1.isCheckBoxShow(false);
					listView.setPadding(0, 0, 0, 0);
					mDeleteLayout.setVisibility(View.GONE);
				}
				mAdapter1.notifyDataSetChanged();
			}
			break;
		case R.id.delete_all_btn:
			//取得所有选中item的id
			itemids = "";
			isCheck = false;
			for(Favorites s : mList){
				if (s.isCheckState()) {
					isCheck = true;
					itemids += s.getItemId()+",";
				}
			}
			if(isCheck){
				itemids = itemids.substring(0, itemids.length()-1);
				DeteleFavorites(BaseUtils.getLoginUserId() + "", itemids);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 使tab1收缩，并显示之前选择的条目名字
	 * 
	 * @param view
	 * @param showText
	 */
	private void onRefresh(View view, String showText) {
		// Collapses the open tab, finds which tab sent the choice, and retitles and highlights
		// that tab only when the text changed.
		mExpandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
			mExpandTabView.setTitle(showText, position);
			mExpandTabView.setTitleColor(Color.parseColor("#dd6940"), position);
		}
		if (position == 0) {
			if ("全部分类（82）".equals(showText)) {
				System.out.println("商品=======================================");
			}
		}
		// 按选中的分类和时间重新加载第一页
		if (position >= 0) {
			mFilters[position] = showText;
			page = 1;
			isFirst = true;
			FavoritesList(BaseUtils.getLoginUserId() + "", page, 6300);
		}
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Compares by identity and returns the tab index, or -1 when the view is neither tab.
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
	protected void onResume() {
		super.onResume();
		// Push-SDK lifecycle calls are paired: resume here and pause in onPause.
		JPushInterface.onResume(this); // 极光推送
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); // 极光推送
	}

}
