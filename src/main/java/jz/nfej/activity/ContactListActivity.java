/*
 * Friends list with an alphabetic sidebar and a search box. Contacts are first read from the local
 * database on a background task. If none are cached, DiyListData fetches them and posts the JSON
 * to mHandler, which parses, sorts and shows them and rewrites the cache. listSort gives every
 * contact a one-letter group header, and filterData narrows the shown list on each keystroke. When
 * the screen is started with isShare, picking a contact returns its friend id instead of opening a
 * profile.
 */
package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jz.nfej.adapter.BrotherHousAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.Sidebar;
import jz.nfej.data.DiyListData;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CharacterParser;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;

/**
 * 好友列表
 *
 */
public class ContactListActivity extends BaseActivity implements OnClickListener{

	private TextView mHeadLeft,mHeadRight,mHeadTitle,mContectEmpty,mMessageNum;
	private View mHeaderView;
	private CharacterParser characterParser;
	private Sidebar sidebar;
	private ListView mListView;
	private final int requestCode = 1064;
	private LinearLayout mBrotherNew,mBrotherSearch;
	private BrotherHousAdapter mAdapter;
	private Context mContext;
	/**
	 * Full, sorted contact list. The database load and the network handler both replace it,
	 * listSort reorders it in place, and filterData reads it as the source for every search.
	 */
	private List<BrotherHousEntity>  mEntities = new ArrayList<BrotherHousEntity>();
	/**
	 * Read from the launching Intent's extras. It stays false when there are no extras, so a tap
	 * opens a profile.
	 */
	private boolean isShare=false;
	private CustomHttpUtils mHttpUtils;
	private MyProgressDialog mProgressDialog;
	private PullToRefreshScrollView mScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist_activity);
		mContext=this;
		initTitle();
		initView();
		initUtils();
		setOnClickListener();
		ininData();
	}
	/*
	 * 初始化Title
	 */
	private void initTitle() {
		mHeadLeft =(TextView)findViewById(R.id.head_left);
		mHeadRight =(TextView)findViewById(R.id.head_right);
		mHeadTitle =(TextView)findViewById(R.id.head_title);
		
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("我的好友");
	}
	/*
	 * 初始化控件
	 */
	private void initView() {
		mScrollView=(PullToRefreshScrollView)findViewById(R.id.contact_pullscrollview);
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list_header, null);
		mBrotherNew=(LinearLayout)mHeaderView.findViewById(R.id.my_brother_new);
		mBrotherSearch=(LinearLayout)mHeaderView.findViewById(R.id.my_borther_search);
		mMessageNum = (TextView)mHeaderView.findViewById(R.id.my_club_message);
		mListView = (ListView)findViewById(R.id.contact_list);
		sidebar = (Sidebar)findViewById(R.id.sidebar);
		mContectEmpty=(TextView)findViewById(R.id.my_contact_empty);
		mAdapter = new BrotherHousAdapter(mContext, R.layout.item_contact_list, null);
		// The header is added before setAdapter, which ListView required on older platform
		// versions, and it shifts every contact's list position by one.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		sidebar.setListView(mListView);
		((EditText) mHeaderView.findViewById(R.id.contact_filter_edit)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/*
	 * 初始化工具
	 */
	private void initUtils() {
		characterParser = CharacterParser.getInstance();
		mHttpUtils=CustomHttpUtils.getInstance();
		mProgressDialog=new MyProgressDialog(mContext);
	}
	/*
	 * 设置控件监听
	 */
	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mBrotherNew.setOnClickListener(this);
		mBrotherSearch.setOnClickListener(this);
		mContectEmpty.setOnClickListener(this);
		mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-to-refresh always goes to the network with what code 1, so the result
				// lands in the same mHandler branch as the first load. The label records the time
				// of this pull.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				DiyListData.getInstance().getContactList(mContext, mHandler, 1);
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				System.out.println("position"+position);
				// 第0项是列表头，联系人从第1项开始
				if(position==0){
					return;
				}
				if(isShare){
					// List positions include the header, so position 1 maps to adapter item 0. In
					// share mode the chosen friend id goes back with RESULT_OK and the screen
					// closes.
					setResult(RESULT_OK, new Intent().putExtra("userId", ((BrotherHousEntity)mAdapter.getItem(position-1)).getFriendId()));
					finish();
				}else{
					Bundle bd=new Bundle();
					bd.putInt("userId", ((BrotherHousEntity)mAdapter.getItem(position-1)).getFriendId());
					bd.putBoolean("isFriend", true);
					openActivity(HisInfoActivity.class, bd);
				}
			}
		});
	}
	/**
	 * 为联系人设置首字母并排序
	 */
	private void listSort(){	
		for(BrotherHousEntity uEntity:mEntities)
		{
			// Empty nicknames and ones starting with a digit go to the "#" group without calling
			// getSelling; for example "3d" gets "#".
			if (TextUtils.isEmpty(uEntity.getUserNickname())) {
				uEntity.setHeader("#");
				continue;
			}
			if (Character.isDigit(uEntity.getUserNickname().charAt(0))) {
				uEntity.setHeader("#");
				continue;
			}
			// Otherwise the header is the first character of getSelling's result, upper-cased.
			// Anything outside a to z after that, such as punctuation, is also put under "#".
			String sortString = characterParser.getSelling(uEntity.getUserNickname()).substring(0, 1).toUpperCase();
			uEntity.setHeader(sortString);
			char header=uEntity.getHeader().toLowerCase().charAt(0);
			if (header>='a' && header<='z'){
			}else{
				uEntity.setHeader("#");
			}
		}
		//根据a-z进行排序源数据
		Collections.sort(mEntities, new PinyinComparator());
	}
	@SuppressLint("DefaultLocale")
	public class PinyinComparator implements Comparator<BrotherHousEntity> {
		@SuppressLint("DefaultLocale")
		@Override
		public int compare(BrotherHousEntity o1, BrotherHousEntity o2) {
			// Contacts compare by header only: a blank header sorts first, and otherwise the first
			// upper-cased character decides. '#' is below 'A' in char order, so the "#" group
			// leads, and Collections.sort is stable, so ties keep their order.
			String py1 = o1.getHeader();
			String py2 = o2.getHeader();
			if (isEmpty(py1) && isEmpty(py2))
				return 0;
			if (isEmpty(py1))
				return -1;
			if (isEmpty(py2))
				return 1;
			String str1 = "";
			String str2 = "";
			try {
				str1 = o1.getHeader().toUpperCase().substring(0, 1);
				str2 = o2.getHeader().toUpperCase().substring(0, 1);
			} catch (Exception e) {
				System.out.println("某个str为\" \" 空");
			}
			return str1.compareTo(str2);
		}
		private boolean isEmpty(String str) {
			return "".equals(str.trim());
		}
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter shows the whole mEntities list. Otherwise a contact is kept when its
		// nickname contains the text, ignoring case, or when getSelling's result starts with it;
		// for example "ab" keeps "Tabby" because "tabby" contains "ab".
		List<BrotherHousEntity> filterDateList= new ArrayList<BrotherHousEntity>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mEntities;
		} else {
			filterDateList.clear();
			for (BrotherHousEntity mode : mEntities) {
				String name =mode.getUserNickname();
				if (name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1 
						|| characterParser.getSelling(name).toLowerCase()	
						.startsWith(filterStr.toString().toLowerCase()))
				{
					filterDateList.add(mode);
				}
			}
		}
		// Only the adapter content is replaced and mEntities is never narrowed, so clearing the
		// box restores every contact.
		mAdapter.replaceAll(filterDateList);
	}
	/*
	 * 控件初始化数据
	 */
	private void ininData() {
		// The database query runs in doInBackground, off the main thread. onPostExecute runs on
		// the main thread, where the sorting and adapter updates happen.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				mEntities = DBUtils.getInstance().queryAll(BrotherHousEntity.class);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(mEntities!=null&&mEntities.size()>0){
					listSort();
					mAdapter.replaceAll(mEntities);
				}else{
					// An empty or null cache triggers a network fetch, and its reply arrives in
					// mHandler with what code 1.
					DiyListData.getInstance().getContactList(mContext, mHandler, 1);
				}
			}
		}.execute();


		Intent intent=getIntent();
		if(intent!=null){
			Bundle mBundler=intent.getExtras();
			if(mBundler!=null){
				isShare=mBundler.getBoolean("isShare");
			}
		}
	}
	/*
	 * 拉数据
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("我的兄弟 ="+msg.obj.toString());
				// A reply of exactly "[]" means there are no friends: only the empty view is
				// shown, and nothing is parsed or cached.
				if(msg.obj.toString().equals("[]")){
					mContectEmpty.setVisibility(View.VISIBLE);
				}else{
					try {
						mEntities=(List<BrotherHousEntity>)mHttpUtils.jsonToList(msg.obj.toString(), BrotherHousEntity.class);
						if(mEntities!=null&&mEntities.size()>0){
							mContectEmpty.setVisibility(View.GONE);
							listSort();
							mAdapter.replaceAll(mEntities);
							// The cache is cleared before inserting so that it mirrors this reply
							// exactly rather than piling up stale friends.
							DBUtils.getInstance().deleteAll(BrotherHousEntity.class);
							DBUtils.getInstance().insertAll(mEntities);
							LogUtils.d("联系人已成功存入数据库");
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				// The success and error branches both end the pull-to-refresh animation and close
				// the progress dialog if it is showing, so the list never stays stuck refreshing.
				mScrollView.onRefreshComplete();
				if(mProgressDialog!=null){
					if(mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
				break;
			case 1001:
				showToast("网络连接错误");
				mScrollView.onRefreshComplete();
				if(mProgressDialog!=null){
					if(mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
				break;
			}
		}
	};
	
	/*
	 * onResume   推送信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The badge shows the count stored under "friend" in the SharedPreferences from
		// setPushSharedP, and 0 or a missing key hides it. Checking in onResume refreshes it each
		// time the screen returns.
		if(BaseUtils.setPushSharedP(mContext).getInt("friend", 0)!=0){
			mMessageNum.setVisibility(View.VISIBLE);
			mMessageNum.setText(BaseUtils.setPushSharedP(mContext).getInt("friend", 0)+"");
		}else{
			mMessageNum.setVisibility(View.GONE);
		}
	}
	/*
	 * 设置单击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_left:	
			finish();
			break;
		case R.id.head_right:	
			openActivity(BrotherHouseActivity.class);
			break;
		case R.id.my_contact_empty:
			openActivity(BrotherHouseActivity.class);
			break;
		case R.id.my_borther_search:
			openActivity(SearchBrotherActivity.class);
			break;
		case R.id.my_brother_new:
			// The stored count is removed before the request screen opens, so on return onResume
			// finds 0 and hides the badge.
			BaseUtils.setPushSharedP(mContext).edit().remove("friend").commit();
			openActivity(FriendRequestActivity.class);	
			break;
		}
	}
}
