/*
 * Shows a pull-to-refresh list of events that can be filtered by province, city and a sort choice,
 * and lets the user open, join or create events. onCreate builds the views, wires the listeners,
 * fills the filter popups from the bundled area.json, and then shows the first page from the cache
 * or requests it. List requests go through getActiveList, which runs callWebAsync with a flag;
 * mHandler switches on that flag to replace, cache or append rows. The page field is shared by
 * pull-up paging, the handler and the cache key, and the filter TextViews hold the filter that
 * each reload reads back.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.ActiveAdapter;
import jz.nfej.adapter.ActiveAdapter.addActiveClickListener;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CityPicker.JSONParser;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MultiStateView.ViewState;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.entity.Cityinfo;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CityFileUtil;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.PopwindowsUntiles;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 内容摘要：组织活动界面
 **/
public class OrganizationActiveActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_active);
		// Order matters: initView finds the views and creates mDialog, which the listeners, the
		// filter popups and the first request in initData all rely on.
		context = this;
		initView();
		initListener();
		ininScreenData();
		initData();
	}
	/**
	 * 方法描述：设置初始化视图
	 * 参数：
	 * 返回：void
	 */
	private void initView() {
		mHeadLeft = (TextView)findViewById(R.id.head_left);
		mHeadRight = (TextView)findViewById(R.id.head_right);
		mHeadTitle = (TextView)findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setBackgroundResource(R.drawable.increase_ico);
		mHeadTitle.setText("活动汇集");
		
		mCityIcoImageView = (ImageView)findViewById(R.id.latestRange);
		mMutistateView = (MultiStateView)findViewById(R.id.active_mlstview);
		mEmptyText = (TextView)mMutistateView.findViewById(R.id.no_text);
		mEmptyButton = (TextView)mMutistateView.findViewById(R.id.now_create);
		mEmptyButton.setVisibility(View.GONE);
		mEmptyText.setText("暂时未有任何活动");
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.borther_hous_listview);
		mProvience = (TextView)findViewById(R.id.brother_house_provience);
		mCity = (TextView)findViewById(R.id.brother_house_cities);
		mNewTop = (TextView)findViewById(R.id.brother_newtop);
	
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels;  // 屏幕宽度（像素） 
		mDialog = new MyProgressDialog(context);
		
	}
	
	/**
	 * 方法描述：为视图添加监听事件
	 * 参数：
	 * 返回：void
	 */
	private void initListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mProvience.setOnClickListener(this);
		mCity.setOnClickListener(this);
		mNewTop.setOnClickListener(this);
		// The retry icon sits inside the ERROR child of the MultiStateView, so it is found there;
		// onClick then returns to the content view and reloads page 1.
		mMutistateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.iv_error).setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Looks the entry up by the row id cast to int rather than by position, and hands
				// it to the detail screen serialized under "detail".
				ActiveEntity mEntity = mAdapter.getItem((int)id);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", mEntity);
				openActivity(OrganizationActiveDetailActivity.class, bundle);
			}
		});
		
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {	
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) 
			{
				if(NetUtlis.isNetOpen(context))
				{
				// Pull-down always reloads page 1 with the current filters. An unfiltered province
				// ("不限") uses flag 2, so the reply is also cached; any chosen province uses flag
				// 1, which only shows it. Example: province "不限" gives getActiveList(1, 2, ...).
				getActiveList(1, "不限".equals(mProvience.getText().toString()) ? 2 : 1, BaseUtils.getCityByNo(
						mProvience.getText().toString(), mCity.getText()
								.toString(), mNewTop.getText().toString()));
				}
				else
				{
					// No request is sent here, so no reply would end the refresh; the posted task
					// closes the indicator after one second and tells the user.
					mPullRefreshListView.postDelayed(new Runnable() {
						
						@Override
						public void run() 
						{
							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(context, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}, 1000);
				}
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) 
			{
				if(NetUtlis.isNetOpen(context))
				{
				// page is raised before the request, and only when one is sent, so flag 5001
				// appends the next page; after a first load, page goes from 1 to 2.
				getActiveList(++page, 5001, BaseUtils.getCityByNo(
						mProvience.getText().toString(), mCity.getText()
								.toString(), mNewTop.getText().toString()));
				}
				else
				{
					mPullRefreshListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 mPullRefreshListView.onRefreshComplete();
							  Toast.makeText(context, "当前网络不可用，请稍后重试...", Toast.LENGTH_SHORT).show();
						}
					}, 1000);
				}
			}
		});
		
	}
	
	/**
	 * 方法描述：初始化数据
	 * 参数：
	 * 返回：void
	 */
	private void initData() {
		// The adapter is backed by the new list from getData; rows then change only through the
		// adapter calls in mHandler.
		mAdapter = new ActiveAdapter(context , R.layout.listitem_organization_active, getData());
		mPullRefreshListView.setAdapter(mAdapter);
		LogUtils.d("进入页面时候缓存的值：  "+mCache.getAsString("active_main_list"+page)+"    key:   "+"active_main_list"+page);
		// page is still 1 here, so the key read is "active_main_list1", the same key that a flag 2
		// reply stores.
		if(TextUtils.isEmpty(mCache.getAsString("active_main_list"+page)))
		{
		  // Nothing cached: fetch page 1 with no province or city and flag 2, so the reply is both
		  // shown and cached for the next visit.
		  getActiveList(1, 2, BaseUtils.getCityByNo("不限","", mNewTop.getText().toString()));
		}
		else{
			// Cached text is sent as flag 1, so it goes through the same parse-and-display path as
			// a network reply without any request.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mCache.getAsString("active_main_list"+page);
			mHandler.sendMessage(msg);
			
		}
		//初始化adater的监听事件
		mAdapter.setOnActiveClickListener(new addActiveClickListener() {
			
			@Override
			public void showBigImage(String imagePath) {
				Bundle bundle = new Bundle();
				bundle.putInt("position",0);
				// imagePath holds several paths joined by ";"; the viewer gets them as an array
				// and opens at index 0.
				bundle.putStringArray("images", imagePath.split(";"));
				bundle.putBoolean("islong", true);
				openActivity(ShowBigPictrue.class, bundle);
			}
			
			/*
			 * 参加活动的回调
			 * @param positon 活动id
			 *  
			 */
			@Override
			public void addActive(int positon) {
			   if(BaseUtils.isLogin())
			   {
				  // Joining needs a logged-in user and a network; the reply returns as flag 5002
				  // and is checked in mHandler. Without login the user is only sent to
				  // LoginActivity and the join is not retried.
				  if(NetUtlis.isNetOpen(context))
				   {
					   LogUtils.d("活动id"+positon);
					   joinActive(5002,BaseUtils.getLoginUserId()+"", positon+"");
					   
				   }else
				   {
					   showLongToast("当前网络不可用，请稍后重试...");
				   }
			    }else
			    {
			    	
			    	showLongToast("您还未登陆，请完成登陆，注册操作");
			    	openActivity(LoginActivity.class);
			    }
			}

			/*
			 * 点击创建者头像的回调
			 * @param userId 创建者的用户id
			 */
			@Override
			public void creatorIcon(int userId) {
				
				Bundle mBundle = new Bundle();
				mBundle.putInt("userId", userId);
				openActivity(HisInfoActivity.class, mBundle);
			}
		});
	}
	
    /**
     *  方法描述：初始化下拉筛选框的值
     */	
	private void ininScreenData() {
		
		// 弹出框中的省份默认为 不限
		mProvience.setText("不限");
		// 因为省份默认为 不限，所以城市筛选框不需要显示，将其设为GONE，同时城市筛选图标也设为GONE
		mCity.setVisibility(View.GONE);
		mCityIcoImageView.setVisibility(View.GONE);
		
		
		JSONParser js = new JSONParser();
		String area_str = CityFileUtil.readAssets(this, "area.json");
		info = js.getJSONParserResult(area_str, "area0");
		// The "不限" entry with id "0" is put at index 0 of info, so positions in the province popup
		// match info indexes and choosing it clears the province filter.
		info.add(0, new Cityinfo("0", "不限"));
	    city_map = js.getJSONParserResultArray(area_str, "area1");

		// Starts with no data; it is filled with a province's cities when that province is chosen
		// or when the city popup opens with an empty city list.
		cityAdapter = new QuickAdapter<Cityinfo>(context, R.layout.item_city_list, null) {
			@Override
			protected void convert(BaseAdapterHelper helper, Cityinfo item) {
				helper.setText(R.id.tv_city, item.getCity_name());
			}
		};
		
		
     // 加载下拉省份列表ListView
		mPopListView = new ListView(this);
		mPopListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		QuickAdapter<Cityinfo> adapter = new QuickAdapter<Cityinfo>(context, R.layout.item_city_list, info) {
			@Override
			protected void convert(BaseAdapterHelper helper, Cityinfo item) {
				helper.setText(R.id.tv_city, item.getCity_name());
			}
		};
		
		mPopListView.setAdapter(adapter);
		mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (popupWindow != null && popupWindow.isShowing())	{
					popupWindow.dismiss();
				}
				
				String proStr = info.get(position).getCity_name();
				mProvience.setText(proStr);
				// Three cases: "不限" hides the city filter and reloads unfiltered; a province for
				// which BaseUtils.isCityByGro is true hides the city filter and reloads with the
				// province and the current mCity text; any other province shows the city filter
				// and waits for a city.
				if ("不限".equals(proStr)) {
					
					mCity.setVisibility(View.GONE);
					mCityIcoImageView.setVisibility(View.GONE);
					getActiveList(1, 1, BaseUtils.getCityByNo("不限", "", mNewTop.getText().toString()));
				}else if (BaseUtils.isCityByGro(proStr)) {
					
					getActiveList(1, 1, BaseUtils.getCityByNo(proStr, mCity
							 .getText().toString(), mNewTop.getText().toString()));
					mCity.setVisibility(View.GONE);
					mCityIcoImageView.setVisibility(View.GONE);
				}else {
					mCity.setVisibility(View.VISIBLE);
					mCityIcoImageView.setVisibility(View.VISIBLE);
					// city_map is looked up by the chosen province's id; the first city is shown
					// as the default, but no request is sent until a city is picked.
					city = city_map.get(info.get(position).getId());
					mCity.setText(city.get(0).getCity_name());
					cityAdapter.replaceAll(city);
				}
			}
		});

		// 加载下拉城市列表ListView
		mCityListView = new ListView(this);
		mCityListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mCityListView.setAdapter(cityAdapter);
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null && popupWindow.isShowing())	{
					popupWindow.dismiss();
				}

				// position indexes city, the list cityAdapter was last filled with, and the reload
				// keeps the current province and sort text.
				mCity.setText(city.get(position).getCity_name());
				getActiveList(1, 1 , BaseUtils.getCityByNo(mProvience.getText().toString(), mCity
						 .getText().toString(), mNewTop.getText().toString()));
			}
		});

		//加载最新排行列表
		mnewtopListView = new ListView(this);
		mnewtopListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final String[] str = {"最新排行","人数最多","距离最近"};
		// This local ArrayAdapter hides the ActiveAdapter field of the same name only inside this
		// method.
		ArrayAdapter<Object> mAdapter = new ArrayAdapter<Object>(context, R.layout.item_city_list, R.id.tv_city, str);
		mnewtopListView.setAdapter(mAdapter);
		mnewtopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (popupWindow!=null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				mNewTop.setText(str[position]);
				if (NetUtlis.isNetOpen(context)) {
					
					getActiveList(1, 1, BaseUtils.getCityByNo(mProvience.getText().toString(), mCity
							 .getText().toString(), mNewTop.getText().toString()));
				}else {
					showLongToast("当前网络不可用！请稍后重试");
				}
			}
		});
		
	}
	
	
	/**
	 * @return 返回个活动实体集合
	 */
	private ArrayList<ActiveEntity> getData() {
		
		 mActiveData = new ArrayList<ActiveEntity>();
		return mActiveData;
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brother_house_provience:
			popupWindow = PopwindowsUntiles.showWindow(context, mProvience, mPopListView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case R.id.brother_house_cities:
			// City popup opened while city is still empty: find the province in info by its shown
			// name and load its cities. If no name matches, the popup opens with whatever
			// cityAdapter holds.
			if (city == null || city.size() <= 0) {
				for (Cityinfo ci : info) {
					if (mProvience.getText().toString().equals(ci.getCity_name())) {
						city = city_map.get(ci.getId());
						cityAdapter.replaceAll(city);
						break;
					}
				}
			}
			
			popupWindow = PopwindowsUntiles.showWindow(context, mCity, mCityListView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case R.id.brother_newtop:
			popupWindow = PopwindowsUntiles.showWindow(context, mNewTop, mnewtopListView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
			//头标题 左事件监听
		case R.id.head_left:
			finish();
			break;
			//头标题 右事件监听
		case R.id.head_right:
			// Creating needs login and a filled-in profile: with both, CreateClubOneActivity opens
			// with intentFlag 2 and request code 123; without a profile the profile editor opens
			// with the stored phone; without login LoginActivity opens with request code 17.
			if (BaseUtils.isLogin()) {
				if (BaseUtils.isPerInfo()) {
					Bundle mBundle = new Bundle();
					mBundle.putInt("intentFlag", 2);
					openActivityForResult(CreateClubOneActivity.class, mBundle , 123);
				}else {
					Bundle bd = new Bundle(); 
					bd.putString("Phone", BaseUtils.getPhone());
					bd.putBoolean("isEdit",false);
					openActivity(BrotherUserEditActivity.class, bd);
				}
			}else {
				startActivityForResult(new Intent(this, LoginActivity.class), 17);
			}
			break;
			case R.id.iv_error:
			// Back to the content view before reloading page 1 with flag 1, so the reply replaces
			// the rows but is not cached.
			mMutistateView.setViewState(ViewState.CONTENT);
			getActiveList(1, 1, BaseUtils.getCityByNo(mProvience.getText().toString(), mCity
				 .getText().toString(), mNewTop.getText().toString()));
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * @param page 页码
	 * @param returnFlag 标志号
	 * @param type 不传值,传入联合筛选条件字段
	 */
	public void getActiveList(int page, int returnFlag , String type){
		// Each call makes a new callWebAsync bound to mHandler, so the reply is handled under
		// returnFlag; mDialog is passed along and closed in the handler.
		callWebAsync mCallWebAsync = new callWebAsync(context, mHandler, returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("userId", "0"));
		// type carries the filter string from BaseUtils.getCityByNo followed by "&" and the
		// logged-in user id.
		mParamList.add(new BasicNameValuePair("type", type+"&"+BaseUtils.getLoginUserId()+""));
		mParamList.add(new BasicNameValuePair("page", page+""));
		// 20 rows per page; the handler compares reply sizes with 20 to decide whether pull-up
		// paging stays on.
		mParamList.add(new BasicNameValuePair("size", "20"));
		mParamList.add(new BasicNameValuePair("clubId", "0"));
		mCallWebAsync.execute("http://service.example:2015/event.asmx", "EventList",mParamList);
	}

	/**
	 * 方法描述：加入活动
	 * @param returnFlag 服务器返回标识
	 * @param userId 用户Id
	 * @param eventId 活动id
	 */
	private void joinActive(int returnFlag,String userId,String eventId){
		
		// Same request shape as getActiveList, but sends JoinEvent with the event and user ids;
		// the reply comes back as flag 5002.
		callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag, mDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("eventId", eventId));
		mParamList.add(new BasicNameValuePair("userId", userId));
		LogUtils.d("eventId"+eventId+",userId"+userId);
		mAsync.execute("http://service.example:2015/event.asmx", "JoinEvent",mParamList);
		
	}
	
	/**
	 * Handles replies by flag: 1 replaces the rows, 2 replaces and caches them, 5001 appends a
	 * page, 5002 reports a join, and 1001 shows the error view.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
		
			switch(msg.what)
			{
				 //服务器获得的json数据
				case 1: 
					//下拉刷新数据 重置page值
					page = 1;
					mDialog.dismiss();
					ArrayList<ActiveEntity> mTempList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ActiveEntity.class);
					if(null!=mTempList&&mTempList.size()>0)
					{
						mAdapter.clear();
						mAdapter.addAll(mTempList);
						//如果不少于20条数据
						if(mTempList.size()>=20)
							mPullRefreshListView.setMode(Mode.BOTH);
						else
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					}
					else
					{
						// An empty or unparsable reply keeps the current rows and only shows a
						// toast.
						showLongToast("找不到对应条件的数据");
					}
					mPullRefreshListView.onRefreshComplete();
					break;
				// Results with flag 2 are cached under "active_main_list" + page. Page is reset to
				// 1 first, so the key is always "active_main_list1", which is the key initData
				// reads on the next visit. An empty or unparsable reply leaves the old rows and shows
				// "no more data".
				case 2:
					// 过滤过的数据，总是第一页
					page = 1;
					mTempList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(),
							ActiveEntity.class);
					if (null != mTempList && mTempList.size() > 0) {
						mAdapter.clear();
						// Unlike case 1, the refresh mode is left as it was.
						mAdapter.replaceAll(mTempList);
						LogUtils.d("活动存入缓存的值"+"active_main_list"+page);
						mCache.put("active_main_list"+page, msg.obj.toString());
						LogUtils.d("存完缓存后的值：  "+mCache.getAsString("active_main_list"+page));
					} else
						
						showLongToast("无更多数据");
					mPullRefreshListView.onRefreshComplete();
					mDialog.dismiss();
					break;
				// Ends any refresh and swaps the list for the error view, whose retry icon reloads
				// page 1.
				case 1001:
					mPullRefreshListView.onRefreshComplete();
					mMutistateView.setViewState(ViewState.ERROR);
					mDialog.dismiss();
					break;
				// Appends the page that onPullUpToRefresh already incremented. An empty page
				// keeps the loaded rows.
				case 5001:
					mTempList = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), ActiveEntity.class);
					mPullRefreshListView.onRefreshComplete();
					if(null!=mTempList&&mTempList.size()>0)
					{
						mAdapter.addAll(mTempList);
						if(mTempList.size()<20)
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						else{
							mPullRefreshListView.setMode(Mode.BOTH);
						}
					}
					else
					{
						showLongToast("无更多数据");
					}
					mDialog.dismiss();	
					break;
					//验证加入活动
				case 5002:
					String result = msg.obj.toString();
					// Only a reply that starts with "[" is treated as a JSON array. getNetStat
					// then gives a status text: "异常" sends the array on to RelveJson, any other
					// text is shown as it is.
					if (result.startsWith("[")) 
					{
						String state = CustomHttpUtils.getInstance().getNetStat(result);
						if(state.equals("异常"))
						{
							RelveJson(result);
						}else
						{
							showLongToast(state);
						}
					}
					else
					{
					  showLongToast("返回数据有误");
					}
					mDialog.dismiss();
					break;
			}
		};	
	};
	
	private ArrayList<ActiveEntity> mActiveData;
	private ActiveAdapter mAdapter;
	//活动组织
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page of the list last requested: reset to 1 by flags 1 and 2, raised by pull-up, and part of
	 * the cache key.
	 */
	private int page = 1;
	private MyProgressDialog mDialog;
	private MultiStateView mMutistateView;

	private Context context;
	
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	private TextView mEmptyText;
	private TextView mEmptyButton;
	
	/*
	\u7b5b\u9009\u89c6\u56fe
	 */
	private TextView mProvience;
	private TextView mCity;
	private TextView mNewTop;
	private ListView mPopListView;
	private ListView mCityListView;
	private ListView mnewtopListView;
	private ImageView mCityIcoImageView;
	private PopupWindow popupWindow;
	private int width;
	private List<Cityinfo> info;
	/**
	 * Cities of the province last chosen; null until filled by a province choice or by opening the
	 * city popup.
	 */
	private List<Cityinfo> city;
	private HashMap<String, List<Cityinfo>> city_map;
	private QuickAdapter<Cityinfo> cityAdapter;
	
	/** 
	  * 方法描述  加入活动服务器返回数据的解析
	  * @param data 服务器返回的json   组装
	  */ 
	private  void RelveJson(String data){
		
		try {
			JSONArray mArray  = new JSONArray(data);
			JSONObject pObject  =  mArray.getJSONObject(0);
		// Only the first object's euId is read: above 0 counts as joined and awaiting review, 0 or
		// below as failed. Bad JSON is only printed, so no toast is shown.
		int euId =  pObject.getInt("euId");
		if(euId>0)
		{
		 showLongToast("成功加入活动，等待审核...");
		}else
		{
		  showLongToast("操作失败，请重试...");
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("创建活动返回结果");
		// Reloads page 1 with flag 2 after any returning screen, whatever the request or result
		// code, so the reply is cached even when a province filter is set.
		if (NetUtlis.isNetOpen(context)) {
			getActiveList(1, 2, BaseUtils.getCityByNo(mProvience.getText().toString(), mCity.getText()
					.toString(), mNewTop.getText().toString()));
		}
	}
	
}
