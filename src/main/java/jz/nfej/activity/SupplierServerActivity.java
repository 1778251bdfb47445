/*
 * Shows a paged, pull-to-refresh list of shops from a web service, filtered by a search keyword, a
 * province and city choice, and a sort option picked from popup lists. Every fetch goes through
 * getShopList, which sends the page, size and a combined sort string. Results arrive in mHandler
 * keyed by a flag: 1 and 2 replace the list, 3 appends a page, and 1001 marks an error. The shared
 * page counter goes back to 1 on every filter change and moves forward only on pull-up. Province
 * and city data come from a bundled area.json, parsed once in initData.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.SupplierServerAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CityPicker;
import jz.nfej.customview.MultiStateView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.Cityinfo;
import jz.nfej.entity.SupplierServerEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CityFileUtil;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.PopwindowsUntiles;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SupplierServerActivity extends BaseActivity implements View.OnClickListener{
	
	private MultiStateView StateView;
	private CustomHttpUtils mHttpUtils;
	private PullToRefreshListView mListView;
	private SupplierServerAdapter mAdapter;
	/**
	 * page is the 1-based page last requested, and size is the page length sent to the service;
	 * the handler's threshold of 20 for a full page matches size's value.
	 */
	private int page=1,size=20;
	private MyProgressDialog dialog;
	private List<SupplierServerEntity> mLists;
	private RelativeLayout mSearchLayout;
	private EditText mSearchEt;
	private int width;
	
	private ListView mPopListView,mCityListView,mnewtopListView;
	/**
	 * city_map maps a province id to its cities, info holds the provinces with a 不限 row at index
	 * 0, and city is the city list shown in the city popup, so its indexes match cityAdapter's
	 * rows.
	 */
	private HashMap<String, List<Cityinfo>> city_map;
	private List<Cityinfo> info,city;
	private QuickAdapter<Cityinfo> cityAdapter;
	/**
	 * Holds whichever filter popup was shown last, so each popup list's item click can dismiss it
	 * before reloading.
	 */
	private PopupWindow popupWindow;
	private Context mContext;
	/**
	 * These three views are both the filter buttons and the source of the filter values, since
	 * their current text is read back on every fetch.
	 */
	private TextView mProvience,mCity,mPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_trade_activity);
		mContext=this;
		initView();
		setOnClickListener();
		// initData reads the views' text and starts the first fetch, so it must run after initView
		// has found the views.
		initData();
	}

	private void initView() {
		StateView=(MultiStateView) findViewById(R.id.vipclub_mlstview);
		mListView=(PullToRefreshListView) findViewById(R.id.priduct_trade_listview);
		mHttpUtils=CustomHttpUtils.getInstance();
		dialog= new MyProgressDialog(mContext);
		mAdapter=new SupplierServerAdapter(mContext, R.layout.supplier_server_item, null);
		ImageView iv1= (ImageView) findViewById(R.id.titlebar_left);
		iv1.setOnClickListener(this);
		ImageView iv2= (ImageView) findViewById(R.id.titlebar_right);
		iv2.setBackgroundResource(R.drawable.r_top_ss);
		iv2.setOnClickListener(this);
		
		mSearchLayout=(RelativeLayout) findViewById(R.id.title_search_lay);
		mSearchEt =(EditText) findViewById(R.id.head_Search);
		mSearchEt.setHint("输入店铺名称关键词");
		
		mProvience=(TextView) findViewById(R.id.ss_club_provience);
		mCity=(TextView) findViewById(R.id.ss_club_cities);
		mPoint=(TextView) findViewById(R.id.ss_club_point);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width= metric.widthPixels; // 屏幕宽度（像素）
		
		
		mProvience.setText("不限");
	}
	
	private void setOnClickListener() {
		mProvience.setOnClickListener(this);
		mCity.setOnClickListener(this);
		mPoint.setOnClickListener(this);
	}
	
	private void initData() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新商品列表数据
				page=1;
				// The sort argument is the keyword, an ampersand, then what BaseUtils.getCityByNo
				// builds from province, city and the first two characters of the sort label; for
				// the label 最新排行 it receives 最新.
				getShopList(page, size, 2,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多商品列表数据
				getShopList(++page, size, 3,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
			}
		});
		// The initial load uses flag 1, which replaces the list the same way a pull-down does.
		getShopList(page, size, 1,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
			
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				bundle.putInt("userId", mAdapter.getItem((int) id).getUserId());
				openActivity(ShopDetailActivity.class, bundle);
			}
		});
		
		mProvience.setText("不限");
		// The city button starts hidden because the default province is 不限, which has no city
		// list.
		mCity.setVisibility(View.INVISIBLE);
		findViewById(R.id.latestRange1).setVisibility(View.INVISIBLE);
		CityPicker.JSONParser js=new CityPicker.JSONParser();
		try {
			String area_str=CityFileUtil.readAssets(this, "area.json");
			info=js.getJSONParserResult(area_str, "area0");
			// Prepending a row with id 0 and the name 不限 makes the first popup row clear the
			// province filter, and it keeps info's indexes aligned with the popup's rows.
			info.add(0, new Cityinfo("0", "不限"));
			// area1 is parsed into a map from province id to its cities, which is looked up later
			// by the selected province's id.
			city_map=js.getJSONParserResultArray(area_str, "area1");
			
			cityAdapter=new QuickAdapter<Cityinfo>(mContext,R.layout.item_city_list,null){
				@Override
				protected void convert(BaseAdapterHelper helper, Cityinfo item) {
					helper.setText(R.id.tv_city, item.getCity_name());
				}		
			};
			
		} catch (Exception e) {
			// A parse failure is only logged, leaving info, city_map and cityAdapter unassigned.
			LogUtils.d("地区读取失败");
		}
		
		mPopListView=new ListView(this);
		mPopListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mPopListView.setAdapter(new QuickAdapter<Cityinfo>(mContext, R.layout.item_city_list, info) {
			@Override
			protected void convert(BaseAdapterHelper helper, Cityinfo item) {
				helper.setText(R.id.tv_city, item.getCity_name());
			}
		});
		mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// position indexes info directly, because this popup's adapter was built on the
				// same list.
				String proStr=info.get(position).getCity_name();
				mProvience.setText(proStr);
				if("不限".equals(proStr)){
					mCity.setVisibility(View.INVISIBLE);
					findViewById(R.id.latestRange1).setVisibility(View.INVISIBLE);
					page=1;
					getShopList(page, size, 1,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo("不限",mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
				}else{
					// When BaseUtils.isCityByGro accepts the name, the province is handled on its
					// own: the list reloads at once and the city button stays hidden.
					if (BaseUtils.isCityByGro(proStr)){
						page=1;
						getShopList(page, size, 1,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(proStr,mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
						mCity.setVisibility(View.INVISIBLE);
						findViewById(R.id.latestRange1).setVisibility(View.INVISIBLE);
					}else{
						// Otherwise the city button appears with the province's first city
						// preselected; no fetch happens here, and the list reloads only once a
						// city is picked from the city popup.
						mCity.setVisibility(View.VISIBLE);
						findViewById(R.id.latestRange1).setVisibility(View.VISIBLE);
						city= city_map.get(info.get(position).getId());
						mCity.setText(city.get(0).getCity_name());
						cityAdapter.replaceAll(city);
					}
				}
			}
		});
		
		mCityListView=new ListView(this);
		mCityListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mCityListView.setAdapter(cityAdapter);
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Reads from city, the list last loaded into cityAdapter, so position matches the
				// tapped row.
				mCity.setText(city.get(position).getCity_name());
				page=1;
				getShopList(page, size, 1,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
			}
		});
		
		mnewtopListView=new ListView(this);
		mnewtopListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Only the first two characters of the chosen label reach the service, through
		// getCityByNo.
		String[] str={"最新排行","最多销量","最近距离"};
		ArrayAdapter<Object> adapter=new ArrayAdapter<Object>(mContext, R.layout.item_city_list, R.id.tv_city, str);
		mnewtopListView.setAdapter(adapter);
		mnewtopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				mPoint.setText(str[position]);
				page=1;
				getShopList(page, size, 1,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
				// Logs the same sort string that was just sent.
				System.out.println(mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2))+"=================");
			}
		});
		
		// Starts with an empty list so that appends have a target before any response.
		mLists=new ArrayList<SupplierServerEntity>(); 
	}

	/**
	 * 获取供应商列表
	 * @param msgFlag
	 */
	private void getShopList(int page,int size,int msgFlag,String sort){
		List<NameValuePair> list=new ArrayList<NameValuePair>();	
		list.add(new BasicNameValuePair("sign","SIGN_PLACEHOLDER"));
		list.add(new BasicNameValuePair("page",page+""));
		list.add(new BasicNameValuePair("size",size+""));
		list.add(new BasicNameValuePair("sort",sort));
		callWebAsync async=new callWebAsync(mContext, mHandler, msgFlag,dialog);
		// The call runs asynchronously, so nothing is returned here and the response text is
		// handled later in mHandler.
		async.execute("http://shop-service.example:2015/users.asmx", "shopList",list);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// 搜索查询商品数据
			page=1;
			getShopList(page, size, 1,mSearchEt.getText().toString()+"&"+BaseUtils.getCityByNo(mProvience.getText().toString(),mCity.getText().toString(),mPoint.getText().toString().substring(0, 2)));
			
			break;
			
		case R.id.ss_club_provience:
			// 供应商 点击省、市、最新排序
			popupWindow=PopwindowsUntiles.showWindow(mContext, mProvience, mPopListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
			
		case R.id.ss_club_cities:
			// If no province has been picked from the popup yet, city is filled by matching the
			// province name on the button against info before the popup opens; with no match, city
			// stays as it was.
			if (city==null || city.size()<=0) {
				String proStr=mProvience.getText().toString();
				for (Cityinfo ci : info) {
					if (proStr.equals(ci.getCity_name())) {
						city=city_map.get(ci.getId());
						cityAdapter.replaceAll(city);
						break;
					}
				}
			}
			
			popupWindow=PopwindowsUntiles.showWindow(mContext, mCity, mCityListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
			
		case R.id.ss_club_point:
			// The sort popup wraps its height to its three labels, while the area popups fill the
			// screen.
			popupWindow=PopwindowsUntiles.showWindow(mContext, mPoint, mnewtopListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();						
				}
				// Flags 1 and 2 replace the whole list with the parsed page.
				mLists=mHttpUtils.jsonToList(msg.obj.toString(), SupplierServerEntity.class);
				if (mLists!=null && mLists.size()>0) {
					mAdapter=new SupplierServerAdapter(mContext, R.layout.supplier_server_item, mLists);
					mListView.setAdapter(mAdapter);
					mAdapter.clear();
					mAdapter.addAll(mLists);
					//设置刷新模式
					if (mLists.size()>=20) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}				
					
				}else{
					// An empty result clears the rows and turns off load-more.
					mAdapter.clear();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					showLongToast("找不到对应条件的数据");
				}
				mListView.onRefreshComplete();
				break;
			case 3:
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();						
				}
				ArrayList<SupplierServerEntity> more=mHttpUtils.jsonToList(msg.obj.toString(), SupplierServerEntity.class);
				if (more!=null && more.size()>0) {
					// New rows are appended both to mLists and to the adapter, keeping the two in
					// step.
					mLists.addAll(more);
					mAdapter.addAll(more);
					//设置刷新模式
					if (more.size()>=20) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						// A short extra page means the end was reached, so pulling is switched to
						// manual only.
						mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);					
					}				
				}else{
					// An empty load-more leaves page at its advanced value and the mode unchanged.
					showLongToast("没有更多数据");
				}				
				mListView.onRefreshComplete();
				break;
			case 1001:
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();						
				}
				StateView.setViewState(MultiStateView.ViewState.ERROR);
				// Only a failed pull-up rolls the counter back: a failed request for page 3 leaves
				// page at 2, so the next pull-up asks for page 3 again.
				if (mListView.isRefreshing() && mListView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END) {
					page--;
				}
				// Each handled branch ends the refresh, so the pull indicator stops once a
				// response or error arrives.
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};	
	
}
