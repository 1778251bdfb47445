/*
 * Shows clubs in a pull-to-refresh list filtered by three text views (province, city, sort order),
 * whose current texts BaseUtils.getCityByNo turns into the type parameter of each request. Every
 * server load goes through execAsyncTask, which starts a callWebAsync request; mHandler receives
 * the reply under a return code: 1 for a first or filter-driven load, 2 for pull-down, 3 for
 * pull-up, with 1001 handled as an error state. The handler parses the JSON, stores the raw text
 * in mCache under cacheKey, and advances the shared page counter only when a full page of 20 rows
 * came back; a shorter page turns pull-up off. Startup and pull-up read mCache first and go to the
 * server only when nothing is stored for the current filter and page. Popup lists built in
 * ininData change the filters, and a choice that completes the filter reloads page 1.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jz.nfej.adapter.VipClubAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.club.ClubMainFragmentActivity;
import jz.nfej.customview.CityPicker;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.Cityinfo;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CityFileUtil;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.PopwindowsUntiles;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Club list screen: a pull-to-refresh list filtered by province, city and sort order, plus a
 * header button that leads to club creation. Each page of results is cached as raw JSON under
 * "vipClubMain" + filter + page and reused before the network is asked.
 */
@SuppressWarnings("all")
public class VipClubMainActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	private ImageView mCityIcoImageView;
	private TextView mProvience;
	private TextView mCity;
	private TextView mPoint;
	private PullToRefreshListView mPullRefreshListView;

	private VipClubAdapter mvVipClubAdapter;
	private CustomHttpUtils mHttpUtils;
	private MyProgressDialog mProgressDialog;
	private callWebAsync mAsyncTask;
	private Context mContext;
	/**
	 * Matches the login result in onActivityResult; results under any other request code are
	 * ignored there.
	 */
	private final int requestCode = 1064;
	/**
	 * Read once in initView; half of it is passed as a size when the sort-order popup is shown.
	 */
	private int width; // 屏幕宽度

	/**
	 * Next page to request or read from cache: back to 1 on each fresh load and advanced only
	 * after a full page of 20 rows, so it stays put once the last, shorter page has been seen.
	 */
	private int page = 1;
	private MultiStateView mStateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_club_activity);
		mContext = this;
		initView();
		setOnClickListener();
		// ininData must follow initView, because it reads the filter texts set there to build both
		// the cache key and the request.
		ininData();
	}

	private void initView() {

		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("创建");
		mHeadTitle.setText("俱乐部.群");
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);

		// Starts with no rows; loads fill it with replaceAll for page 1 and addAll for later
		// pages.
		mvVipClubAdapter = new VipClubAdapter(mContext, R.layout.vip_club_item_nodel, null);

		mCityIcoImageView = (ImageView) findViewById(R.id.vip_club_ico);
		mStateView = (MultiStateView) findViewById(R.id.vipclub_mlstview);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.vip_club_listview);
		mPullRefreshListView.setAdapter(mvVipClubAdapter);
		mProvience = (TextView) findViewById(R.id.vip_club_provience);
		mCity = (TextView) findViewById(R.id.vip_club_cities);
		mPoint = (TextView) findViewById(R.id.vip_club_point);
		// Both filters start unrestricted, so the check below always holds here and the city
		// selector and its icon stay hidden until a province with cities is picked.
		mProvience.setText("不限");
		mCity.setText("不限");
		if ("不限".equals(mProvience.getText().toString())) {
			mCity.setVisibility(View.GONE);
			mCityIcoImageView.setVisibility(View.GONE);
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mProvience.setOnClickListener(this);
		mCity.setOnClickListener(this);
		mPoint.setOnClickListener(this);
		mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the clicked club by the row id passed in, not by the position.
				VipClubEntity bhe = (VipClubEntity) mvVipClubAdapter.getItem((int) id);
				VipClubEntity v = (VipClubEntity) DBUtils.getInstance().queryById(VipClubEntity.class, "clubId", bhe.getClubId());
				Bundle bd = new Bundle();
				bd.putInt("clubId", bhe.getClubId());
				bd.putString("clubName", bhe.getClubName());
				// The user counts as a member when they own the club or a row with this clubId
				// exists in the local database; members go to the club's main screen with isJoin
				// set, everyone else to the detail screen.
				if (BaseUtils.getLoginUserId() == bhe.getUserId() || v != null) {
					bd.putBoolean("isJoin", true);
					openActivity(ClubMainFragmentActivity.class, bd);
				} else {
					openActivity(VipClubDetailActivity.class, bd);
				}
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down always restarts at page 1 and uses code 2 without a progress dialog,
				// so the handler ends the refresh animation instead of dismissing a dialog.
				page = 1;
				execAsyncTask(0, page, 10, BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText()
						.toString(), mPoint.getText().toString()), mHandler, 2, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("俱乐部加载更多" + page + "页" + mCache.getAsString(cacheKey(page)));
				// When the current page is cached for this filter it is shown after a 100 ms delay
				// and the server is not asked; onRefreshComplete is called inside the delayed
				// task.
				if (!TextUtils.isEmpty(mCache.getAsString(cacheKey(page)))) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							List<VipClubEntity> mEntities = mHttpUtils.jsonToList(mCache.getAsString(cacheKey(page)), VipClubEntity.class);
							mPullRefreshListView.onRefreshComplete();
							if (mEntities != null && mEntities.size() > 0) {
								// A cached page shorter than 20 rows is the last one, so pull-up
								// is switched off and page is left unchanged; a full page advances
								// page so the next pull reads or fetches the one after it.
								if (mEntities.size() < 20) {
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									page += 1;
								}
								mvVipClubAdapter.addAll(mEntities);
							}
						}
					}, 100);

				} else {
					// Code 3 makes the handler append the result instead of replacing the list.
					execAsyncTask(0, page, 10, BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText().toString(),
							mPoint.getText().toString()), mHandler, 3, null);
				}
			}

		});
	}

	private void ininData() {
		// At startup page is 1, so this checks for a cached first page under the current filter
		// texts.
		if (!TextUtils.isEmpty(mCache.getAsString(cacheKey(page)))) {

			// Posted rather than run inline, so the list is filled only after onCreate has
			// returned; with 20 or more cached rows page becomes 2.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					List<VipClubEntity> mVipClubLists = mHttpUtils.jsonToList(
							mCache.getAsString(cacheKey(page)), VipClubEntity.class);

					if (mVipClubLists != null && mVipClubLists.size() > 0) {
						if (mVipClubLists.size() < 20) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							page += 1;
						}
						mvVipClubAdapter.replaceAll(mVipClubLists);
					}
				}
			});

		} else {
			// The unrestricted province sends empty province and city strings to getCityByNo
			// rather than the displayed texts.
			if ("不限".equals(mProvience.getText().toString())) {
				execAsyncTask(0, page, 10,
						BaseUtils.getCityByNo("", "", mPoint.getText().toString()), mHandler,
						1, mProgressDialog);
			} else {
				execAsyncTask(
						0,
						page,
						10,
						BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText().toString(),
								mPoint.getText().toString()), mHandler, 1, mProgressDialog);
			}
		}
		// 添加省份选择
		CityPicker.JSONParser js = new CityPicker.JSONParser();
		String area_str = CityFileUtil.readAssets(this, "area.json");
		info = js.getJSONParserResult(area_str, "area0");
		// Inserted at index 0 with id "0", so the first row of the province popup clears the
		// province filter; city_map holds each province's cities keyed by the province id.
		info.add(0, new Cityinfo("0", "不限"));
		city_map = js.getJSONParserResultArray(area_str, "area1");
		cityAdapter = new QuickAdapter<Cityinfo>(mContext, R.layout.item_city_list,
				null) {

			@Override
			protected void convert(BaseAdapterHelper helper, Cityinfo item) {
				helper.setText(R.id.tv_city, item.getCity_name());
			}
		};
		mPopListView = new ListView(this);
		mPopListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mPopListView.setAdapter(new QuickAdapter<Cityinfo>(mContext, R.layout.item_city_list, info) {

			@Override
			protected void convert(BaseAdapterHelper helper, Cityinfo item) {
				helper.setText(R.id.tv_city, item.getCity_name());
			}
		});
		mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				mProvience.setText(info.get(position).getCity_name());
				// Looked up before the branch so the city popup has this province's cities when it
				// is shown.
				city = city_map.get(info.get(position).getId());
				if ("不限".equals(mProvience.getText().toString())) {
					mCity.setVisibility(View.GONE);
					mCityIcoImageView.setVisibility(View.GONE);
					execAsyncTask(0, 1, 10, BaseUtils.getCityByNo("", "", mPoint.getText().toString()),
							mHandler, 1, mProgressDialog);
				} else {
					// 获取城市数据
					if (BaseUtils.isCityByGro(info.get(position).getCity_name())) {
						mCity.setText("不限");
						execAsyncTask(0, 1, 10,
								BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText().toString(),
										mPoint.getText().toString()), mHandler, 1, mProgressDialog);
						mCity.setVisibility(View.GONE);
						mCityIcoImageView.setVisibility(View.GONE);
					} else {
						// Otherwise the first city is preselected and shown and the city popup is
						// refilled; no request is made until a city or sort order is picked. This
						// needs a non-empty city list for the province.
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
		mCityListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mCityListView.setAdapter(cityAdapter);
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Position indexes city, the same list last handed to cityAdapter, so row and
				// entry line up.
				mCity.setText(city.get(position).getCity_name());

				execAsyncTask(0, 1, 10, BaseUtils.getCityByNo(mProvience.getText().toString(),
						mCity.getText().toString(), mPoint.getText().toString()), mHandler, 1,
						mProgressDialog);
			}
		});
		mnewtopListView = new ListView(this);
		mnewtopListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Position in this array is the position clicked, and the chosen text becomes the sort
		// part of the filter.
		final String str[] = {"最新排行", "人数最多", "距离最近"};
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mContext, R.layout.item_city_list,
				R.id.tv_city, str);
		mnewtopListView.setAdapter(adapter);
		mnewtopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				mPoint.setText(str[position]);
				execAsyncTask(0, 1, 10,
						BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText().toString(),
								mPoint.getText().toString()), mHandler, 1, mProgressDialog);
			}
		});
	}

	private List<Cityinfo> city;
	private List<Cityinfo> info;
	private HashMap<String, List<Cityinfo>> city_map;
	private PopupWindow popupWindow;
	private ListView mPopListView;
	private ListView mCityListView;
	private ListView mnewtopListView;
	private QuickAdapter<Cityinfo> cityAdapter;

	/*
	 * 加载数据异步
	 */
	private void execAsyncTask(int userId, int page, int size, String type, Handler handler,
			int returnCode, MyProgressDialog mp) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		list.add(new BasicNameValuePair("userId", userId + ""));
		list.add(new BasicNameValuePair("page", page + ""));
		// Each request asks for 20 rows, the count the handlers and cached loads compare against
		// to decide whether another page exists.
		list.add(new BasicNameValuePair("size", "20"));
		list.add(new BasicNameValuePair("type", type));
		mAsyncTask = new callWebAsync(this, handler, returnCode, mp);
		mAsyncTask.execute("http://club-service.example:2015/club.asmx", "ClubList", list);
	}

	/**
	 * Built from the live filter texts, so a filter change selects different entries; if
	 * getCityByNo returned S, page 2 would be stored as vipClubMainS2.
	 */
	private String cacheKey(int p) {
		return "vipClubMain" + BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText().toString(),
				mPoint.getText().toString()) + p;
	}

	/**
	 * Runs on the main thread, so it can touch views and share page with the pull listeners
	 * without locking.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					break;
				case 1:// 进入群首页下拉刷新
				case 2:// 下拉刷新群首页

					LogUtils.d("下拉刷新" + msg.obj.toString());
					// A load started with a dialog ends by dismissing it; a pull-down load has no
					// dialog and ends the refresh animation.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					} else {
						mPullRefreshListView.onRefreshComplete();
					}
					List<VipClubEntity> mVipClubLists = mHttpUtils.jsonToList(msg.obj.toString(),
							VipClubEntity.class);
					// An empty or unparsable reply leaves the list and page untouched and only
					// shows a toast.
					if (mVipClubLists != null && mVipClubLists.size() > 0) {
						// Codes 1 and 2 always ask for page 1.
						page = 1;
						// page is reset before caching because codes 1 and 2 fetch page 1; a full
						// page sets mode BOTH so pull-up is turned back on after a previous short
						// page, then page moves to 2.
						mCache.put(cacheKey(page), msg.obj.toString());
						if (mVipClubLists.size() < 20) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							page++;
						}
						mvVipClubAdapter.replaceAll(mVipClubLists);
					} else {
						showLongToast("暂无更多的数据");
					}
					break;

				case 3:// 上拉更多
					LogUtils.d("俱乐部加载更多" + page + "页" + msg.obj.toString());
					List<VipClubEntity> mEntities = mHttpUtils.jsonToList(msg.obj.toString(),
							VipClubEntity.class);
					// Unlike codes 1 and 2, pull-up never shows a dialog, so only the refresh
					// animation needs ending.
					mPullRefreshListView.onRefreshComplete();
					if (mEntities != null && mEntities.size() > 0) {
						// Cached under the page just requested, before page is advanced, so a
						// later pull-up with the same filter reads it from mCache.
						mCache.put(cacheKey(page), msg.obj.toString());
						if (mEntities.size() < 20) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							page += 1;
						}
						mvVipClubAdapter.addAll(mEntities);
					} else {
						// An empty further page means the end was reached, so pull-up is turned
						// off.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					break;

				// Shows the error view; tapping its image returns to content and retries page 1.
				case 1001:// 服务器开小差了
					mStateView.setViewState(MultiStateView.ViewState.ERROR);
					mPullRefreshListView.onRefreshComplete();
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss(); // 关闭等待提示
					}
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
				// Creating a club needs a login and complete personal info; a user without the
				// info is sent to edit it with their phone number and isEdit false.
				if (BaseUtils.isLogin()) {
					if (BaseUtils.isPerInfo()) {
						openActivity(CreateClubOneActivity.class);
					} else {
						Bundle bd = new Bundle();
						bd.putString("Phone", BaseUtils.getPhone());
						bd.putBoolean("isEdit", false);
						openActivity(BrotherUserEditActivity.class, bd);
					}
				} else {
					// After login, onActivityResult opens club creation when the login screen
					// returns 1122.
					startActivityForResult(new Intent(mContext, LoginActivity.class), requestCode);
				}
				break;
			case R.id.iv_error:
				mStateView.setViewState(MultiStateView.ViewState.CONTENT);
				execAsyncTask(0, 1, 10,
						BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText().toString(),
								mPoint.getText().toString()), mHandler, 1, mProgressDialog);
				break;
			case R.id.vip_club_provience: {
				popupWindow = PopwindowsUntiles.showWindow(mContext, mProvience, mPopListView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			}
			case R.id.vip_club_cities: {
				// The city list is filled lazily from the province's name when no province choice
				// has filled it yet.
				if (city == null || city.size() <= 0) {
					for (Cityinfo mCityinfo : info) {
						if (mProvience.getText().toString().equals(mCityinfo.getCity_name())) {
							city = city_map.get(mCityinfo.getId());
							cityAdapter.replaceAll(city);
							break;
						}
					}
				}

				popupWindow = PopwindowsUntiles.showWindow(mContext, mCity, mCityListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			}
			case R.id.vip_club_point: {
				popupWindow = PopwindowsUntiles.showWindow(mContext, mPoint, mnewtopListView, ViewGroup.LayoutParams.MATCH_PARENT,
						width / 2);
				break;
			}

			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode2, int resultCode, Intent data) {
		LogUtils.d("resultCode:" + resultCode + "---------requestCode:" + requestCode2);
		// Both codes must match: 1122 returned for the request started with requestCode 1064.
		if (resultCode == 1122 && requestCode2 == requestCode) {
			openActivity(CreateClubOneActivity.class);
		}
	}
}
