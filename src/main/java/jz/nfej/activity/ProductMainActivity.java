/*
 * Shows a paged, filterable product list for the category passed in by the launching Intent. It
 * has a three-tab drop-down for the category tree, sort and filter, plus pull-to-refresh paging
 * and an add-to-cart animation. onCreate runs initView, initData and initListener in that order,
 * and initData starts a product load and the first-level category load. Product and category
 * replies come back to mHandler as Messages whose what code decides how the JSON is used: 1
 * replaces the list, 2 adds a refreshed page at the front, 3 appends the next page, 5 shows a
 * loaded category, 1001 shows the error state, and 3004 to 3007 fill the two category levels.
 * currentMenuId, mainId and currentPage are shared by the tab listeners, the refresh listener and
 * the handler, so together they decide which category and page the next request asks for.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.adapter.ProductListAdapter;
import jz.nfej.adapter.ProductListAdapter.onClickLinstener;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MultiStateView.ViewState;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.ProductExpandTabView;
import jz.nfej.customview.ViewLeft;
import jz.nfej.customview.ViewLeft.OnSelectFirstLister;
import jz.nfej.customview.ViewMiddle;
import jz.nfej.customview.ViewRight;
import jz.nfej.data.ProductListData;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.entity.ProductEntity;
import jz.nfej.entity.TypeEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;

/**
 * 逻辑描述：产品列表主界面
 * 文件名称：ProductMainActivity.java 
 */

public class ProductMainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Switches between the content, empty and error layouts; the handler picks the state from
	 * whether the parsed list has any items.
	 */
	private MultiStateView mStateView;
	private Button emptyBtn;
	private ImageView errorBtn;
	// 自定义下拉列表框
	private ProductExpandTabView mExpandView;
	private PullToRefreshListView mPullListView;
	// 下拉列表控件中的三个View
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * Holds the three drop-down views in tab order; getPositon matches against this list by
	 * identity, so an index here is the tab index used by setTitle and getTitle.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	// Activity的上下文对象
	private Context context;
	private ProductListAdapter mAdapter;
	/**
	 * Used here only to parse reply JSON into lists of entities.
	 */
	private CustomHttpUtils mHttpUtils;
	private ProductListData mDataServer;

	// 数据库操作
	private DBUtils mDBUtils;
	// 自定义进度对话框
	private MyProgressDialog mProgressDialog;
	// 控制下拉刷新的变量 默认当前页数为1
	private int currentPage = 1;
	// 一级菜单数据集合
	private ArrayList<TypeEntity> mFirstList;
	// 二级菜单数据集合
	private ArrayList<TypeEntity> mSecondList;
	// 产品数据集合
	private ArrayList<ProductEntity> mProductList;
	// 动画加如购物车效果
	private ImageView mAddBuyCarBtn;
	private Animation mAnimation;
	/**
	 * Guards the add-to-cart tap: a tap that starts the animation clears it, and onAnimationEnd
	 * sets it again, so taps during the animation are ignored.
	 */
	private boolean isAddToCar = true;
	// 主类型
	private int mainId = -1;
	// 下拉刷新的标志
	private boolean downRefresh = false;
	// 加载不同的菜单时缓存入库的id
	private int firstMenuId = -1;
	/**
	 * Set in loadMainMenu just before a network request so that handler cases 3004 and 3006 know
	 * which id to cache the reply under; a cache hit leaves these ids unchanged.
	 */
	private int secondMenuId = -1;
	/**
	 * Category whose products are loaded and cached. It starts as the Intent's menuId and changes
	 * on a second-level pick or a tap on the main type label. It is part of the product cache key,
	 * and pull-down refresh does nothing while it is -1.
	 */
	private int currentMenuId;

	// 文本框部分
	private ImageView headLeft;
	private ImageView headRight;
	private EditText mSearchEt;
	private TextView titleBarNum;
	private TextView mMainType;

	// 当前地区存储
	private String proStr;
	private String cityStr;
	private ImageView search_ico;
	private LinearLayout mSearchLayout;
	/**
	 * Bound to the same view as mMainType; this reference gets the click listener, while mMainType
	 * gets the text.
	 */
	private TextView mTypeTv;

	/**
	 * Set by the first Back press so that the next one finishes; cleared again when a second-level
	 * category is picked.
	 */
	public boolean isExit = false;
	/**
	 * Runs on the main thread and handles replies by their what code; every data branch calls
	 * msg.obj.toString(), so such a message must carry a non-null obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 第一次加载数据
				LogUtils.d(msg.obj.toString());
				mProductList = mHttpUtils.jsonToList(msg.obj.toString(), ProductEntity.class);
				if (mProductList != null && mProductList.size() > 0) {
					// 页面加载数据成功，显示返回的View
					mStateView.setViewState(ViewState.CONTENT);
					mAdapter.replaceAll(mProductList);
					// Pulling in both directions is switched on only when at least 20 items are
					// shown, which the code treats as a full page.
					if (mAdapter.getCount() >= 20) {
						mPullListView.setMode(Mode.BOTH);
					}
				} else {
					// 没有数据，显示空View
					mStateView.setViewState(ViewState.EMPTY);
					showLongToast("无相关产品数据");
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 2:
				mProductList = mHttpUtils.jsonToList(msg.obj.toString(), ProductEntity.class);
				if (mProductList != null && mProductList.size() > 0) {
					mStateView.setViewState(ViewState.CONTENT);
					// 如果是下拉刷新，当第一页数据也下来的时候作为最先要缓存的数据，如果是最新数据集合大小为20，也缓存进去
					if (downRefresh) {
						// 下拉刷新一页，先清空原有的数据，确认相应的Cache也依据当前的分页进行缓存
						mAdapter.clear();
						// The cache key joins page and menu id as text, so page 1 of menu 35 is
						// stored as product_main_list135.
						mCache.put("product_main_list" + currentPage + currentMenuId, msg.obj.toString());
					} else if (mProductList.size() == 20) {
						// Without a pull-down, only a reply of exactly 20 items is written to the
						// cache; shorter replies are only shown.
						mCache.put("product_main_list" + currentPage + currentMenuId, msg.obj.toString());
					} else {
						LogUtils.d("无最新数据！");
					}
					// 将产品列表集合加入到adapter的最前面
					mAdapter.addAll(0, mProductList);
					// This check is strictly greater than 20, while cases 1 and 5 use 20 or more.
					if (mAdapter.getCount() > 20) {
						mPullListView.setMode(Mode.BOTH);
					}
				} else {
					// 如果集合大小为0，说明没有最新的数据
					LogUtils.d("无最新产品数据");
				}
				// Runs whatever the reply held, so the pull indicator stops in both outcomes.
				mPullListView.onRefreshComplete();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 3:
				mProductList = mHttpUtils.jsonToList(msg.obj.toString(), ProductEntity.class);
				if (mProductList != null && mProductList.size() > 0) {
					// The next page is appended at the end, keeping the pages already shown.
					mAdapter.addAll(mProductList);
				} else {
					showLongToast("无更多产品数据");
				}
				mPullListView.onRefreshComplete();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 5:// 加载当前菜单数据处理
				mProductList = mHttpUtils.jsonToList(msg.obj.toString(), ProductEntity.class);
				if (mProductList != null && mProductList.size() > 0) {
					mStateView.setViewState(ViewState.CONTENT);
					mAdapter.replaceAll(mProductList);
					// 对当前菜单的数据进行缓存，不管是否大于20
					mCache.put("product_main_list" + currentPage + currentMenuId, msg.obj.toString());
					if (mAdapter.getCount() >= 20) {
						mPullListView.setMode(Mode.BOTH);
					}
				} else {
					mStateView.setViewState(ViewState.EMPTY);
					LogUtils.d("无最新数据！");
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1001:// 网络错误，加载失败
				// The error branch also completes any pending pull so the list can be pulled
				// again.
				mStateView.setViewState(ViewState.ERROR);
				mPullListView.onRefreshComplete();
				showLongToast("加载数据失败，请稍后重试！");
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 3004:// 一级网络请求数据处理
				LogUtils.d("一级网络");
				mFirstList = mHttpUtils.jsonToList(msg.obj.toString(), TypeEntity.class);
				if (mFirstList != null && mFirstList.size() > 0) {
					viewLeft.setMenuFirst(mFirstList);
					// As soon as the first level arrives, the second level of its first entry is
					// loaded; that result comes back as 3006 or 3007.
					loadMainMenu(mFirstList.get(0).getCyId(), mSecondList, 3006, 3007);
					// 对最新加载进来的一级菜单进行缓存入库
					LogUtils.e("缓存头部id" + firstMenuId);
					// Written under the key loadMainMenu reads, so the next load for this id is
					// served from the cache as 3005.
					mCache.put(firstMenuId + "product_type_count", msg.obj.toString(), 7200);
				} else {
					showLongToast("找不到相关类目");
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 3005:// 一级本地请求数据处理
				LogUtils.d("一级本地");
				mFirstList = mHttpUtils.jsonToList(msg.obj.toString(), TypeEntity.class);
				if (mFirstList != null && mFirstList.size() > 0) {
					viewLeft.setMenuFirst(mFirstList);
					// The cached path fills the menus like 3004 but writes no cache and does not
					// dismiss the dialog.
					loadMainMenu(mFirstList.get(0).getCyId(), mSecondList, 3006, 3007);
				}
				break;
			case 3006:// 二级网络请求数据处理
				LogUtils.d("二级网络");
				mSecondList = mHttpUtils.jsonToList(msg.obj.toString(), TypeEntity.class);
				if (mSecondList != null && mSecondList.size() > 0) {
					viewLeft.setMenuSecond(mSecondList);
					// 对最新加载进来的二级菜单进行缓存入库
					LogUtils.e("缓存2头部id" + secondMenuId);
					// Keyed by secondMenuId, which is the id recorded when this network request
					// was sent.
					mCache.put(secondMenuId + "product_type_count", msg.obj.toString(), 7200);
				} else {
					showLongToast("找不到相关类目");
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 3007:// 二级本地请求数据处理
				LogUtils.d("二级本地");
				LogUtils.i(msg.obj.toString());
				mSecondList = mHttpUtils.jsonToList(msg.obj.toString(), TypeEntity.class);
				if (mSecondList != null && mSecondList.size() > 0) {
					viewLeft.setMenuSecond(mSecondList);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_product_list);
		this.context = ProductMainActivity.this;
		// The order matters: initData writes the Intent's type name into mMainType and sets the
		// adapter on mPullListView, so the views must exist first, and initListener needs the
		// adapter that initData creates.
		initView();
		initData();
		initListener();
	}

	/**
	 * 描述：初始化控件 参数: @return void 返回类型
	 */
	private void initView() {
		headLeft = (ImageView) this.findViewById(R.id.titlebar_left);
		headRight = (ImageView) this.findViewById(R.id.titlebar_right);
		// 搜索编辑
		mSearchEt = (EditText) this.findViewById(R.id.head_Search);
		headRight.setBackgroundResource(R.drawable.buy_cart_ico);
		titleBarNum = (TextView) findViewById(R.id.titlebar_number_tv);

		mMainType = (TextView) this.findViewById(R.id.main_type_tv);
		// 加入购物车动画效果相关
		mAddBuyCarBtn = (ImageView) this.findViewById(R.id.cart_anim_icon);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.cart_anim);
		// 自定义的下拉列表框
		mExpandView = (ProductExpandTabView) this.findViewById(R.id.product_expandtab_view);
		// 初始化页面布局
		mStateView = (MultiStateView) this.findViewById(R.id.multistateview_product);
		// 返回emptyView层连接控件的引用
		emptyBtn = (Button) mStateView.findViewById(R.id.empty_server_btn);
		// 返回ErrorView层连接控件的引用
		errorBtn = (ImageView) mStateView.findViewById(R.id.iv_error);
		mPullListView = (PullToRefreshListView) findViewById(R.id.product_list_listview);
		mTypeTv = (TextView) findViewById(R.id.main_type_tv);
		search_ico = (ImageView) findViewById(R.id.search_ico);
		// Hides the title bar's own search icon; search_ico runs the search instead.
		findViewById(R.id.head_search_ico).setVisibility(View.GONE);
		search_ico.setVisibility(View.VISIBLE);
		// 将三个View添加到下拉列表框中
		this.initExpandMenu();
	}

	/**
	 * 描述：初始化数据 参数: @return void 返回类型
	 */
	private void initData() {
		getIntentData();
		mHttpUtils = CustomHttpUtils.getInstance();
		mDataServer = ProductListData.getInstance();
		mProgressDialog = new MyProgressDialog(context);
		mDBUtils = DBUtils.getInstance();
		// 一级、二级菜单及产品数据集合
		mFirstList = new ArrayList<TypeEntity>();
		mSecondList = new ArrayList<TypeEntity>();
		mProductList = new ArrayList<ProductEntity>();
		// 设置适配器
		mAdapter = new ProductListAdapter(context, R.layout.listitem_product_list, mProductList);
		mPullListView.setAdapter(mAdapter);
		// The saved province and city feed BaseUtils.getCityByNo when the 离我最近 sort is chosen;
		// both are empty strings when nothing was saved.
		proStr = BaseUtils.getLoaPreferences(context).getString("proStr", "");
		cityStr = BaseUtils.getLoaPreferences(context).getString("cityStr", "");
		// 通过解析Json数据，获取数据填充ListView
		mDataServer.getProductCache(context, currentPage, currentMenuId, 5, mHandler, mProgressDialog, "");
		mDataServer.queryCarNum(titleBarNum);
		// Loads the first-level categories under the current id, replying 3004 from the network or
		// 3005 from the cache.
		loadMainMenu(currentMenuId, mFirstList, 3004, 3005);
	}

	/**
	 * 描述：初始化监听器 参数: @return void 返回类型
	 */
	private void initListener() {
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		emptyBtn.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
		mTypeTv.setOnClickListener(this);
		search_ico.setOnClickListener(this);
		// 下拉刷新
		initRefreshListener();
		initExpandListener();
		initAddCarListener();
		mPullListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The click id is used as the adapter index; the whole list, plus that index and
				// the list size, goes to ParticularActivity.
				bundle.putInt("productId", mAdapter.getItem((int) id).getItemId());
				bundle.putInt("productListId", (int) id);
				bundle.putInt("productListSize", mAdapter.getCount());
				bundle.putSerializable("list", (ArrayList<ProductEntity>) mAdapter.getData());
				openActivity(ParticularActivity.class, bundle);
				// 保存浏览记录
				mDataServer.savaBrowsHistory(mAdapter.getItem((int) id));
				// 保存浏览记录
				mDataServer.savaBrowsHistory(mAdapter.getItem((int) id));
			}

		});

	}

	/**
	 * 描述：初始化下拉菜单控件 参数: @return void 返回类型
	 */
	private void initExpandMenu() {
		viewLeft = new ViewLeft(context, null);
		viewMiddle = new ViewMiddle(context);
		viewRight = new ViewRight(context);
		this.initExpandVaule();
	}

	/**
	 * 描述：初始化下拉菜单标题的值 参数: @return void 返回类型
	 */
	private void initExpandVaule() {
		// Cleared before filling so repeated calls keep exactly three entries lined up with the
		// three titles.
		mViewArray.clear();
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("排序选择");
		mTextArray.add("智能筛选");
		mExpandView.setValue(mTextArray, mViewArray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_type_tv:
			// Resets tab 0 to its default title and colour, then reloads page 1 of mainId, which
			// is the last first-level choice or else the Intent's id.
			mExpandView.setTitle("全部分类", 0);
			mExpandView.setTitleColor(getResources().getColor(R.color.grey_color2), 0);
			mExpandView.setToggleBackGroup(R.drawable.test_select1, 0);
			currentMenuId = mainId;
			currentPage = 1;
			// Reply code 1 replaces the list; the empty search text makes this a plain category
			// load.
			mDataServer.loadProductList(context, mHandler, 1, mainId, 1, mProgressDialog, "", "0", "");
			break;
		case R.id.empty_server_btn:// 授权联系客服
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000"));
			startActivity(intent);
			break;
		case R.id.iv_error:// 重新加载产品数据
			// Retries page 1 of currentMenuId with an empty sort string, so no tab filters are
			// sent.
			loadProductList("");
			break;
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			Intent it = new Intent(ProductMainActivity.this, Family100Activity.class);
			it.putExtra("page", 2);
			startActivity(it);
			break;
		case R.id.search_ico:
			// 調用查詢的方法
			mDataServer.loadProductList(context, mHandler, 1, mainId, 1, mProgressDialog, "", "0", mSearchEt.getText().toString());
			currentPage = 1;
			break;
		default:
			break;
		}

	}

	/**
	 * Reads a category list from mCache under menuId + product_type_count, for example
	 * 12product_type_count. On a miss it records the id in firstMenuId or secondMenuId, chosen by
	 * the net code, and fetches from the network. On a hit it posts the cached JSON with the local
	 * code, so both paths end in the handler. Nothing happens when mCache is null.
	 */
	private void loadMainMenu(int menuId, ArrayList<TypeEntity> mList, int codeNetFlag, int CodeLocalFlag) {
		if (mCache != null) {
			String typeCache = mCache.getAsString(menuId + "product_type_count");
			if (TextUtils.isEmpty(typeCache)) {
				LogUtils.d("加载网络数据");
				// 一级网络请求数据成功标志
				if (codeNetFlag == 3004) {
					firstMenuId = menuId;
				} else if (codeNetFlag == 3006) {
					// 二级网络请求数据成功标志
					secondMenuId = menuId;
				}
				mDataServer.getTypeData(context, mHandler, codeNetFlag, menuId + "");
			} else {
				LogUtils.d("加载本地数据");
				// Posting the message instead of calling the branch directly keeps the cached path
				// asynchronous, like the network path.
				Message msg = new Message();
				msg.what = CodeLocalFlag;
				msg.obj = typeCache;
				mHandler.sendMessage(msg);
			}
		}
	}

	private void initExpandListener() {
		viewLeft.setOnSelectFirstListener(new OnSelectFirstLister() {

			@Override
			public void getValue(int id, String showText) {
				viewLeft.setFirstLineSelect(false);
				// The index is taken as a position in mFirstList; mainId now follows this
				// first-level choice for searches and the main type label.
				mainId = mFirstList.get(id).getCyId();
				loadMainMenu(mFirstList.get(id).getCyId(), mSecondList, 3006, 3007);
			}

		});
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(int id, String showText) {
				onRefresh(viewLeft, showText);
				// The title is updated first, then page 1 of the chosen second-level category is
				// loaded with no sort.
				currentMenuId = mSecondList.get(id).getCyId();
				loadProductList("");
				isExit = false;
			}

		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				String typeStr = "";
				// onRefresh runs first, so getTitle(1) below already holds the new sort choice
				// whenever it differed from the old title.
				onRefresh(viewMiddle, showText);
				// The sort string has the form sort&filter. While the filter tab still shows its
				// default title, only the sort part is sent, so a choice A gives A&. Choosing 离我最近
				// sends a location string built from the saved province and city instead.
				if (mExpandView.getTitle(2).equals("智能筛选")) {
					if ("离我最近".equals(showText)) {
						typeStr = BaseUtils.getCityByNo(proStr, cityStr, "");
						loadProductList(typeStr);
					} else {
						loadProductList(showText + "&");
					}
				} else {
					if (mExpandView.getTitle(1).equals("离我最近")) {
						typeStr = BaseUtils.getCityByNo(proStr, cityStr, mExpandView.getTitle(2));
						loadProductList(typeStr);
					} else {
						loadProductList(showText + "&" + mExpandView.getTitle(2));
					}
				}
			}

		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				// Mirrors the middle tab: a default sort title with filter B gives &B, 离我最近 sends
				// the location string with B, and any other sort A gives A&B.
				if (mExpandView.getTitle(1).equals("排序选择")) {
					loadProductList("&" + showText);
				} else if ("离我最近".equals(mExpandView.getTitle(1))) {
					String typeStr = BaseUtils.getCityByNo(proStr, cityStr, showText);
					loadProductList(typeStr);
				} else {
					loadProductList(mExpandView.getTitle(1) + "&" + showText);
				}
			}

		});
	}

	/**
	 * 描述：上拉下拉监听方法 参数: @return void 返回类型
	 */
	private void initRefreshListener() {
		mPullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新当前加载的类目数据
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseUtils.refreshTitle(context));
				LogUtils.d("currentMenuId  >>" + currentMenuId);
				// Marks the reply as a refresh so handler case 2 clears the list before adding the
				// fresh page.
				downRefresh = true;
				// currentMenuId为-1时不加载
				if (currentMenuId != -1) {
					// With search text present, the refresh repeats the search under mainId;
					// otherwise it reloads page 1 of currentMenuId.
					if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
						mDataServer.loadProductList(context, mHandler, 2, currentMenuId, 1, mProgressDialog, "", "0", "");
					} else {
						mDataServer.loadProductList(context, mHandler, 2, mainId, 1, mProgressDialog, "", "0", mSearchEt.getText().toString());
					}
					// 每次下拉刷新都重置为第一页
					currentPage = 1;
				}
			}

			// 上拉加载类目下一页的数据
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 开始读取下一页的数据
				System.out.println(TextUtils.isEmpty(mSearchEt.getText().toString()) + "========================================");
				// currentPage is pre-incremented, so the first pull-up asks for page 2; reply code
				// 3 appends the result.
				if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
					mDataServer.loadProductList(context, mHandler, 3, currentMenuId, ++currentPage, mProgressDialog, "", "0", "");
				} else {
					mDataServer.loadProductList(context, mHandler, 3, mainId, ++currentPage, mProgressDialog, "", "0", mSearchEt.getText().toString());
				}
			}
		});
	}

	// 更新上方标题
	private void onRefresh(View view, String showText) {
		// Closes the open drop-down first; the title and colour change only when the tab is found
		// and its text differs.
		mExpandView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !mExpandView.getTitle(position).equals(showText)) {
			mExpandView.setTitle(showText, position);
			if (position == 0) {
				// Tab 0 gets its own highlight colour and toggle image; the other tabs get the
				// grey colour.
				mExpandView.setTitleColor(Color.parseColor("#dd6940"), position);
				mExpandView.setToggleBackGroup(R.drawable.test_drow_select, position);
			} else {
				mExpandView.setTitleColor(getResources().getColor(R.color.grey_color2), position);
			}
		}
	}

	/**
	 * Identity lookup in mViewArray; returns -1 for any view not in it, which onRefresh then
	 * ignores.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 描述：搜索/全部分类/智能筛选
	 * 
	 * @param sort 排序/筛选条件
	 */
	private void loadProductList(String sort) {
		// Every filter or category change restarts at page 1 with reply code 1, so the list is
		// replaced, not appended.
		currentPage = 1;
		mDataServer.loadProductList(context, mHandler, 1, currentMenuId, 1, mProgressDialog, sort, "0", "");
	}

	/**
	 * 描述：初始化加入购物车监听器 参数: @return void 返回类型
	 */
	private void initAddCarListener() {
		// 加按钮入购物车时的动画效果
		mAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAddBuyCarBtn.setVisibility(View.INVISIBLE);
				titleBarNum.setVisibility(View.VISIBLE);
				// The title bar count is re-read once the animation ends, after the database write
				// made in the tap handler.
				mDataServer.queryCarNum(titleBarNum);
				isAddToCar = true;
			}
		});

		mAdapter.setOnClickListener(new onClickLinstener() {

			@Override
			public void onClick(int positon) {
				// Only one add runs per animation; isAddToCar goes back to true in onAnimationEnd.
				if (isAddToCar) {
					isAddToCar = false;
					mAddBuyCarBtn.setVisibility(View.VISIBLE);
					mAddBuyCarBtn.startAnimation(mAnimation);
					ProductEntity mTempEntity = (ProductEntity) mAdapter.getItem(positon);
					// 将需要的数据存进购物车数据库
					BuyCartEntity mBuyTemp = DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", mTempEntity.getItemId());
					if (mBuyTemp == null) {
						DBUtils.getInstance().insert(
								new BuyCartEntity(mTempEntity.getItemId(), mTempEntity.getUserId(), mTempEntity.getItemImg(), mTempEntity.getShopName(),
										mTempEntity.getItemName(), mTempEntity.getItemPrice(), 1, mTempEntity.getItemSpec(), mTempEntity.getItemFreight()));
					} else {
						mBuyTemp.setNum(mBuyTemp.getNum() + 1);
						DBUtils.getInstance().update(mBuyTemp);
					}
				}
			}

		});
	}

	/**
	 * @描述：类目界面跳转至此接受参数 @return void 返回类型
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		// menuId arrives as a string extra, and Integer.parseInt throws NumberFormatException if
		// it is missing or not a number. This needs initView first because it writes to mMainType.
		currentMenuId = Integer.parseInt(intent.getStringExtra("menuId"));
		mainId = currentMenuId;
		mMainType.setText(intent.getStringExtra("typeName"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the cart count each time the screen returns to the front, so changes made on
		// the cart screen show up.
		mDataServer.queryCarNum(titleBarNum);
	}

	// 内置返回键处理（重写Activity,然后根据需要进行不同的处理）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back asks the drop-down to close; if onPressBack reports false, it tries
			// showPopup(0) and finishes only when that also reports false. Either way isExit
			// becomes true, so the next Back finishes.
			if (!isExit) {
				if (!mExpandView.onPressBack()) {
					boolean isPopNull = mExpandView.showPopup(0);
					if (isPopNull == false) {
						finish();
					}
				}
			} else {
				finish();
			}
			isExit = true;
		} else {
			// Other keys keep the default handling.
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

}
