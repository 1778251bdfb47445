/*
 * Shows a paged, pull-to-refresh list of users filtered by area and gender, and opens a user's
 * profile when a row is tapped. Every network load goes through execAsyncTask, and its
 * callWebAsync result reaches mHandler with a code: 1 and 2 replace the list, 3 appends a page,
 * 1001 shows the error view. Each page's raw JSON is cached under "brotherHouseMain" plus the page
 * number, so startup and pull-up read the cache before going to the network. Any filter change or
 * pull-down resets page to 1 and clears that cache. The province, city and gender pickers are list
 * views built once in ininData and shown in a popup from onClick, and their labels are read back
 * as the filter text.
 */
package jz.nfej.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.BrotherHousAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CityPicker.JSONParser;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.Cityinfo;
import jz.nfej.utils.ACache;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CityFileUtil;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.PopwindowsUntiles;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrotherHouseActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Cache named "Brother" holding one JSON string per page, keyed "brotherHouseMain" + page; it
	 * is cleared every time page is reset to 1.
	 */
	private ACache mCache;
	private TextView mProvience;
	private TextView mCity;
	private TextView mNewTop;
	/**
	 * Provinces parsed from area0 of area.json, with a "不限" entry at index 0 whose id is "0";
	 * province popup positions index straight into this list.
	 */
	private List<Cityinfo> info;
	/**
	 * Cities of the selected province, taken from city_map by province id; empty or null until a
	 * province is picked or the city label is clicked.
	 */
	private List<Cityinfo> city;
	/**
	 * All cities from area1 of area.json, keyed by province id.
	 */
	private HashMap<String, List<Cityinfo>> city_map;
	private QuickAdapter<Cityinfo> cityAdapter;
	private ListView mPopListView;
	private ListView mCityListView;
	private ListView mnewtopListView;
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private PullToRefreshListView mPullRefreshListView;// 刷新列表
	private BrotherHousAdapter mBrotherAdapter;
	/**
	 * Next page to request; set to 1 on every reset and raised only after a full page of 60 users,
	 * so after a short page it still names the last page loaded.
	 */
	private int page = 1;
	private MyProgressDialog mProgressDialog;
	private Context mContext;
	private CustomHttpUtils mHttpUtils;
	private PopupWindow popupWindow;
	/**
	 * Screen width in pixels, used only to size the gender popup.
	 */
	private int width;
	private ImageView mCityIcoImageView;
	private MultiStateView mStateView;
	/**
	 * Set once in ininData; decides whether the user id goes into the area parameter.
	 */
	private boolean isLogin = false;// 判断is否被登陆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brother_house_activity);
		mContext = BrotherHouseActivity.this;
		mCache = ACache.get(BrotherHouseActivity.this, "Brother");
		// initView must run first, because setOnClickListener and ininData use the views, adapter
		// and dialog it assigns.
		initView();
		setOnClickListener();
		ininData();
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("好友云集");
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);

		// 城市图标
		mCityIcoImageView = (ImageView) findViewById(R.id.latestRange1);
		mStateView = (MultiStateView) findViewById(R.id.brother_mlstview);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.borther_hous_listview);
		mProvience = (TextView) findViewById(R.id.brother_house_provience);
		mCity = (TextView) findViewById(R.id.brother_house_cities);
		mNewTop = (TextView) findViewById(R.id.brother_newtop);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		// The adapter starts with no rows; rows arrive only through replaceAll or addAll in
		// mHandler and the cached-page paths.
		mBrotherAdapter = new BrotherHousAdapter(mContext,
				R.layout.brotherhs_item, null);
		mPullRefreshListView.setAdapter(mBrotherAdapter);
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mProvience.setOnClickListener(this);
		mCity.setOnClickListener(this);
		mNewTop.setOnClickListener(this);
		// The retry image inside the error state is routed to onClick as R.id.iv_error.
		mStateView.getView(MultiStateView.ViewState.ERROR)
				.findViewById(R.id.iv_error).setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bd = new Bundle();
				// The row id is used as the adapter index to fetch the tapped user's id for the
				// profile screen.
				bd.putInt("userId", mBrotherAdapter.getItem((int) id)
						.getUserId());
				openActivity(HisInfoActivity.class, bd);
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down restarts at page 1 and drops cached pages, so the fresh
						// response is cached again; code 2 then replaces the whole list.
						page = 1;
						mCache.clear();
						// 刷新操作
						loadData(2, null);// 下拉刷新
					}

					// Pull-up first looks for the current page in the cache: a hit is parsed after
					// a 100 ms delay and appended, and a miss fetches it with code 3 and no
					// progress dialog.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 上拉刷新
						if (!TextUtils.isEmpty(mCache
								.getAsString("brotherHouseMain" + page))) {
							// 缓存数据处理
							new android.os.Handler().postDelayed(new Runnable() {
								public void run() {
									List<BrotherHousEntity> mEntities = mHttpUtils
											.jsonToList(
													mCache.getAsString("brotherHouseMain"
															+ page),BrotherHousEntity.class);
									// The refresh indicator is stopped before the size check, so
									// it also ends when the cached page holds no rows.
									mPullRefreshListView.onRefreshComplete();
									if (mEntities != null
											&& mEntities.size() > 0) {
										// Fewer than 60 rows marks the last page, so pull-up is
										// turned off; for example 45 rows leaves page as it is,
										// while 60 rows moves page from 2 to 3.
										if (mEntities.size() < 60) {
											mPullRefreshListView
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										} else {
											page++;
										}
										// Drops the logged-in user's own entry. The labelled break
										// leaves the loop right after remove, so iteration never
										// continues over the changed list, and only the first
										// match is removed.
										skipSelf: if (BaseUtils.isLogin()) {// 跳过自己
											for (BrotherHousEntity bhe : mEntities) {
												if (bhe.getUserId() == BaseUtils
														.getLoginUserId()) {
													mEntities.remove(bhe);
													break skipSelf;
												}
											}
										}
										// Appends rather than replaces, since this is a later
										// page.
										mBrotherAdapter.addAll(mEntities);
									}
								}
							}, 100);
						} else {
							loadData(3, null);// 上拉加载数据
						}
					}
				});
	}

	/**
	 * Loads page 1 from the cache or the network, then sets the filter labels and builds the three
	 * picker lists with their click handlers.
	 */
	private void ininData() {
		if (BaseUtils.isLogin()) {
			isLogin = true;
			// userLoginId is kept for building the area strings sent with each request.
			userLoginId = BaseUtils.getLoginUserId();
		}
		// A cached page 1 is posted to the main thread queue and parsed there. Without a cache it
		// is requested with code 1, which replaces the list and uses the progress dialog.
		if (!TextUtils.isEmpty(mCache.getAsString("brotherHouseMain" + page))) {
			// 缓存数据处理
			new android.os.Handler().post(new Runnable() {
				public void run() {
					List<BrotherHousEntity> mBroHouLilsts = mHttpUtils
							.jsonToList(
									mCache.getAsString("brotherHouseMain"
											+ page),BrotherHousEntity.class);
					if (mBroHouLilsts != null && mBroHouLilsts.size() > 0) {
						if (mBroHouLilsts.size() < 60) {
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							page++;
						}
						skipSelf: if (BaseUtils.isLogin()) {// 跳过自己
							for (BrotherHousEntity bhe : mBroHouLilsts) {
								if (bhe.getUserId() == BaseUtils
										.getLoginUserId()) {
									mBroHouLilsts.remove(bhe);
									break skipSelf;
								}
							}
						}
						mBrotherAdapter.addAll(mBroHouLilsts);
					}
				}
			});
		} else {
			if (isLogin) {
				// For user 42 the area is "&42&": an empty place and an empty gender.
				execAsyncTask(10, page, "&" + userLoginId + "&", mHandler, 1,
						mProgressDialog);
			} else {
				execAsyncTask(10, page, "", mHandler, 1, mProgressDialog);
			}
		}
		mProvience.setText("不限");
		mCity.setText("不限");
		// Both labels were just set to "不限", so this hides the city label and its icon at start.
		if ("不限".equals(mProvience.getText().toString())) {
			mCity.setVisibility(View.GONE);
			mCityIcoImageView.setVisibility(View.GONE);
		}

		// 读取JSON格式的地区 数据
		JSONParser js = new JSONParser();
		String area_str = CityFileUtil.readAssets(this, "area.json");
		info = js.getJSONParserResult(area_str, "area0");
		info.add(0, new Cityinfo("0", "不限"));
		city_map = js.getJSONParserResultArray(area_str, "area1");
		// Adapter for the city popup; it starts empty and is filled by replaceAll when a province
		// with cities is chosen or the city label is clicked.
		cityAdapter = new QuickAdapter<Cityinfo>(mContext,
				R.layout.item_city_list, null) {
			@Override
			protected void convert(BaseAdapterHelper helper, Cityinfo item) {
				helper.setText(R.id.tv_city, item.getCity_name());
			}
		};

		mPopListView = new ListView(this);
		mPopListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mPopListView
				.setAdapter(new QuickAdapter<Cityinfo>(mContext,
						R.layout.item_city_list, info) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							Cityinfo item) {
						helper.setText(R.id.tv_city, item.getCity_name());
					}
				});
		mPopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The province label is set first, because the checks below read it back.
				mProvience.setText((info.get(position).getCity_name()));

				// city_map 为 所有市区的数据源 ， city 为选中的地级市底下的市区的数据源
				city = city_map.get(info.get(position).getId());
				// Choosing "不限" clears the place filter and reloads at once with code 1, after
				// resetting page and the cache.
				if ("不限".equals(mProvience.getText().toString())) {
					mCity.setVisibility(View.GONE);
					mCityIcoImageView.setVisibility(View.GONE);
					page = 1;
					mCache.clear();
					if (isLogin) {
						execAsyncTask(10, page, "&" + userLoginId + "&"
								+ mNewTop.getText().toString(), mHandler, 1,
								mProgressDialog);
					} else {
						execAsyncTask(10, page, "&&"
								+ mNewTop.getText().toString(), mHandler, 1,
								mProgressDialog);
					}
				} else {
					// When BaseUtils.isCityByGro accepts the province name, the province name
					// itself becomes the place and the city picker stays hidden. For example,
					// logged out with gender "女", the area is the province name followed by "&&女".
					if (BaseUtils.isCityByGro(info.get(position)
							.getCity_name())) {
						page = 1;
						mCache.clear();
						if (isLogin) {
							execAsyncTask(10, page, info.get(position)
									.getCity_name()
									+ "&"
									+ userLoginId
									+ "&"
									+ mNewTop.getText().toString(), mHandler, 1,
									mProgressDialog);
						} else {
							execAsyncTask(10, page, info.get(position)
									.getCity_name()
									+ "&&"
									+ mNewTop.getText().toString(), mHandler, 1,
									mProgressDialog);
						}
						mCity.setVisibility(View.GONE);
						mCityIcoImageView.setVisibility(View.GONE);
					} else {
						// Otherwise no request is made yet. The city label shows the province's
						// first city, the city popup is refilled, and data reloads only when a
						// city is picked; city.get(0) needs at least one city for that province in
						// area1.
						mCity.setText(city.get(0).getCity_name());
						mCity.setVisibility(View.VISIBLE);
						mCityIcoImageView.setVisibility(View.VISIBLE);
						city = city_map.get(info.get(position).getId());
						mCity.setText(city.get(0).getCity_name());
						cityAdapter.replaceAll(city);
					}
				}
			}
		});

		mCityListView = new ListView(this);
		mCityListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mCityListView.setAdapter(cityAdapter);
		mCityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The picked city becomes the place filter, and page and the cache are reset
				// before the code-1 request.
				mCity.setText((city.get(position)).getCity_name());
				page = 1;
				mCache.clear();
				// 重新处理城市数据通过asycart重新加载数据
				if (isLogin) {
					execAsyncTask(10, page, mCity.getText().toString()
							+ "&" + userLoginId + "&"
							+ mNewTop.getText().toString(), mHandler, 1,
							mProgressDialog);
				} else {
					execAsyncTask(10, page, mCity.getText().toString()
							+ "&&" + mNewTop.getText().toString(), mHandler, 1,
							mProgressDialog);
				}
			}
		});

		mnewtopListView = new ListView(this);
		mnewtopListView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Gender choices; the chosen text is sent as it stands as the third part of the area
		// parameter, including "默认".
		final String str[] = { "默认", "男", "女" };
		final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mContext,
				R.layout.item_city_list, R.id.tv_city, str);
		mnewtopListView.setAdapter(adapter);
		mnewtopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				// 重新请求数据
				mNewTop.setText(str[position]);
				page = 1;
				mCache.clear();
				// loadData rebuilds the area from the current province, city and gender labels.
				loadData(1, mProgressDialog);
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag, MyProgressDialog progressDialog) {
		// Builds the area as place&userId&gender. The place is empty for "不限", the province name
		// when BaseUtils.isCityByGro accepts it, and the city label otherwise. When logged out the
		// userId part is empty, giving "&&". flag is passed on as the handler code.
		if (isLogin) {
			if ("不限".equals(mProvience.getText().toString())) {
				execAsyncTask(10, page,
						"&" + userLoginId + "&" + mNewTop.getText().toString(),
						mHandler, flag, progressDialog);
			} else {
				if (BaseUtils.isCityByGro(mProvience.getText().toString())) {
					execAsyncTask(10, page, mProvience.getText().toString()
							+ "&" + userLoginId + "&"
							+ mNewTop.getText().toString(), mHandler, flag,
							progressDialog);
				} else {
					execAsyncTask(10, page, mCity.getText().toString()
							+ "&" + userLoginId + "&"
							+ mNewTop.getText().toString(), mHandler, flag,
							progressDialog);
				}
			}
		} else {
			if ("不限".equals(mProvience.getText().toString())) {
				execAsyncTask(10, page,
						"&&" + mNewTop.getText().toString(), mHandler, flag,
						progressDialog);
			} else {
				if (BaseUtils.isCityByGro(mProvience.getText().toString())) {
					execAsyncTask(10, page, mProvience.getText().toString()
							+ "&&" + mNewTop.getText().toString(), mHandler, flag,
							progressDialog);
				} else {
					execAsyncTask(10, page, mCity.getText().toString()
							+ "&&" + mNewTop.getText().toString(), mHandler, flag,
							progressDialog);
				}
			}
		}
	}

	/**
	 * Receives callWebAsync results on the main thread: msg.what is the returnCode given to
	 * execAsyncTask and msg.obj is the response text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				List<BrotherHousEntity> mBroHouLilsts = null;
				LogUtils.d("亲朋e家下拉刷新  ="+msg.obj.toString());
				mBroHouLilsts = mHttpUtils.jsonToList(
						msg.obj.toString(), BrotherHousEntity.class);
				// The dialog is dismissed and the refresh indicator stopped before the data
				// checks, so both also end on an empty result.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mPullRefreshListView.onRefreshComplete();
				if (mBroHouLilsts != null && mBroHouLilsts.size() > 0) {
					// Only results with rows are cached, keyed by page before it is advanced, so
					// the key matches the page that was requested.
					mCache.put("brotherHouseMain" + page, msg.obj.toString());
					if (mBroHouLilsts.size() < 60) {// 第一次或者刷新
						mPullRefreshListView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						// A full page of 60 enables pull in both directions and advances page to
						// the next one.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 上下都可刷新
						page++;
					}
					skipSelf: if (BaseUtils.isLogin()) {// 跳过自己
						for (BrotherHousEntity bhe : mBroHouLilsts) {
							if (bhe.getUserId() == BaseUtils.getLoginUserId()) {
								mBroHouLilsts.remove(bhe);
								break skipSelf;
							}
						}
					}
					// Codes 1 and 2 are fresh loads, so the list is replaced.
					mBrotherAdapter.replaceAll(mBroHouLilsts);
				} else {
					// A null or empty result clears the list and disables both pull directions, so
					// only a new filter choice or a retry can load again.
					mBrotherAdapter.clear();
					showShortToast("找不到符合条件的数据");
					// 禁止刷新
					mPullRefreshListView
							.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				break;
			case 3:
				// Code 3 is a pull-up page, so it appends. On an empty result it leaves the mode
				// unchanged, and it does not touch the dialog, which loadData(3, null) never
				// shows.
				List<BrotherHousEntity> mEntities = mHttpUtils.jsonToList(
						msg.obj.toString(), BrotherHousEntity.class);
				mPullRefreshListView.onRefreshComplete();
				if (mEntities != null && mEntities.size() > 0) {
					mCache.put("brotherHouseMain" + page, msg.obj.toString());
					if (mEntities.size() < 60) {
						mPullRefreshListView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						page++;
					}
					skipSelf: if (BaseUtils.isLogin()) {// 跳过自己
						for (BrotherHousEntity bhe : mEntities) {
							if (bhe.getUserId() == BaseUtils.getLoginUserId()) {
								mEntities.remove(bhe);
								break skipSelf;
							}
						}
					}
					mBrotherAdapter.addAll(mEntities);
				}
				break;
			case 1001:// 网络错误
				// On a network failure the error view is shown; its retry image restores content
				// and calls loadData.
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds the most recently started request.
	 */
	private callWebAsync mAsyncTask;// 异步线程请求网络

	/**
	 * Sends the userList call with the given page and area and a fixed page size of 60, which
	 * matches the 60-row threshold used to spot the last page. returnCode comes back to the
	 * handler as msg.what.
	 */
	private void execAsyncTask(int size, int page, String area,
			Handler handler, int returnCode, MyProgressDialog progressDialog) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "JZNFEJ"));
		list.add(new BasicNameValuePair("size", "60"));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("area", area));
		mAsyncTask = new callWebAsync(this, handler, returnCode,
				progressDialog);
		mAsyncTask.execute("http://service.example:2015/users.asmx", "userList", list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.brother_house_provience:
			// Reuses the single province list built in ininData; popupWindow keeps the latest
			// popup so that item clicks can dismiss it.
			popupWindow = PopwindowsUntiles.showWindow(mContext, mProvience,
					mPopListView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			break;
		case R.id.brother_house_cities:
			// If no city list is loaded yet, it is taken from city_map using the id of the
			// province whose name matches the label.
			if (city == null || city.size() <= 0) {
				for (Cityinfo ci : info) {
					if (mProvience.getText().toString()
							.equals(ci.getCity_name())) {
						city = city_map.get(ci.getId());
						cityAdapter.replaceAll(city);
						break;
					}
				}
			}
			popupWindow = PopwindowsUntiles.showWindow(mContext, mCity,
					mCityListView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			break;
		case R.id.brother_newtop:
			popupWindow = PopwindowsUntiles.showWindow(mContext, mNewTop,
					mnewtopListView, LayoutParams.MATCH_PARENT, width / 2);
			break;
		case R.id.iv_error:
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// The retry after a network error resends the current area and gender filters and
			// keeps the current page.
			loadData(1, mProgressDialog);
			break;
		default:
			break;
		}
	}

}
