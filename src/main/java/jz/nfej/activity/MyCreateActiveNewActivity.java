/*
 * Shows the signed-in user's activities in two expandable groups, created ones and joined ones,
 * and lets the user dissolve or leave an activity. onCreate builds the views, then initData puts
 * two backing lists into childList and starts two web requests. Each callWebAsync is given
 * mHandler and a message code, and the reply comes back as msg.what. The handler parses the JSON
 * into ActiveEntity lists, updates the backing lists and group titles in place, and notifies the
 * adapter. A long press opens a confirm dialog whose button sends a dissolve or exit request; that
 * reply removes the row at childCreatePosition.
 */
package jz.nfej.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.PinnedHeaderExpandableListView;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的创建的活动展示，加入的活动展示，搜索活动，创建活动
 */
public class MyCreateActiveNewActivity extends BaseActivity implements
		View.OnClickListener,ExpandableListView.OnChildClickListener , ExpandableListView.OnGroupClickListener{
	/**
	 * Set to this activity in onCreate and handed to every callWebAsync, dialog and network check.
	 */
	private Context mContext;
	private CustomHttpUtils mHttpUtils;
	private MyProgressDialog mProgressDialog;
	/**
	 * Holds the "active_add" counter: onResume shows it as a badge and the join entry's click sets
	 * it back to 0.
	 */
	private SharedPreferences mPushSP;// 推送
	/** 返回,添加活动，切顶栏显示“我的活动” */
	private TextView mHeadLeft, mHeadTitle, mHeadRight;

	/** 列表view展示数据 */
	private PinnedHeaderExpandableListView expandableListView;
	/**
	 * Message codes for mHandler; JOIN_ACTIVE equals the literal 0x333 used for first-page joined
	 * requests.
	 */
	private final int DELETE_CLUB = 0x111;
	private final int EXIT_CLUB = 0x222;
	private final int JOIN_ACTIVE = 0x333;
	// 列表父布局
	private PullToRefreshScrollView mPullRefressScrollView;
	
	/** 创建的活动，加入的活动, 搜索活动布局 */
	private LinearLayout mClubJoin, mActiveCreate, mClubSearch;
	/** 创建活动circleiamgeview */
	private CircleImageview mCreateIco;
	/** 加入活动circleiamgeview */
	private CircleImageview mAddIco;
	/** 寻找活动circleiamgeview */
	private CircleImageview mNewIco;
	/** 创建活动 */
	private TextView mCreateItenTv;
	/** 搜索活动 */
	private TextView mSearchItemTv;
	/** 新的活动 */
	private TextView mAddItemTv;
	/** 活动消息数 */
	private TextView mAddCountTv;

	/** 列表父标题 */
	private LinkedList<String> groupLists = new LinkedList<String>();
	/** 行 */
	private LinkedList<List<ActiveEntity>> childList = new LinkedList<List<ActiveEntity>>();

	/**
	 * These two objects sit in childList slots 0 and 1, so the adapter sees any in-place change
	 * made to them by the handler.
	 */
	private List<ActiveEntity> clubCreateList = new ArrayList<ActiveEntity>();
	private List<ActiveEntity> clubJoinList = new ArrayList<ActiveEntity>();

	private MyexpandableListAdapter adapter;
	private callWebAsync mAsyncTask;

	/**
	 * Child index inside the long-pressed group, saved by the long-click listener and used by the
	 * EXIT_CLUB and DELETE_CLUB cases to pick the row to remove.
	 */
	private int childCreatePosition = -1;
	
	private AlertDialog sureDialog;
	private TextView tv_cart_del, tv_cart_cancel, tv_dialog_title,
			tv_dialog_content;
	/**
	 * Created on the first call to showSureDialog and reused after that.
	 */
	private DialogUtil mDialogUtils;
	
	/**
	 * Shared page counter for both lists: pull-up increments it, and it is set back to 1 when page
	 * one of created activities arrives.
	 */
	private int currentPage = 1;

	/**
	 * initUtils must run before initData, because initData's requests need mProgressDialog and
	 * mHttpUtils is needed once replies arrive.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_club);
		mContext = this;
		initTitle();
		initView();
		initUtils();
		initData();
		setOnClickListener();

	}

	/** 加载顶栏视图 */
	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);

		mHeadLeft.setBackgroundResource(R.drawable.return_left);

		// 设置标题
		mHeadTitle.setText("我的活动");
	}

	/** 加载视图控件 */
	private void initView() {
		
		mPullRefressScrollView = (PullToRefreshScrollView)findViewById(R.id.active_pull_refresh_scrollview);
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		
		mClubSearch = (LinearLayout) findViewById(R.id.my_club_search);
		mClubJoin = (LinearLayout) findViewById(R.id.my_club_join);
		mActiveCreate = (LinearLayout) findViewById(R.id.my_club_create);

		mAddItemTv = (TextView) findViewById(R.id.my_club_join_item);
		mAddItemTv.setText("新的活动");
		mSearchItemTv = (TextView) findViewById(R.id.my_club_search_item);
		mAddCountTv = (TextView) findViewById(R.id.my_club_message);

		mSearchItemTv.setText("寻找活动");

		mCreateItenTv = (TextView) findViewById(R.id.my_club_create_item);
		mCreateItenTv.setText("创建活动");

		mCreateIco = (CircleImageview) findViewById(R.id.my_club_create_ico);
		mCreateIco.setImageDrawable(getResources().getDrawable(R.drawable.cjhd));
		mAddIco = (CircleImageview) findViewById(R.id.my_club_add_ico);
		mAddIco.setImageDrawable(getResources().getDrawable(R.drawable.cchd));
		mNewIco = (CircleImageview) findViewById(R.id.my_club_new_ico);
		mNewIco.setImageDrawable(getResources().getDrawable(R.drawable.xdhd));
	}

	/**
	 * mPushSP is the "PushNewsData" preferences file, read by onResume and written by the join
	 * entry's click.
	 */
	private void initUtils() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
		mPushSP = getSharedPreferences("PushNewsData", MODE_PRIVATE);
	}

	/**
	 * Refreshes the badge on every return to this screen. For example, a stored count of 3 shows
	 * "3", and after the join entry resets it to 0 the badge is hidden on return.
	 */
	protected void onResume() {
		super.onResume();
		int count=mPushSP.getInt("active_add", 0);
		if (count==0) {
			mAddCountTv.setVisibility(View.GONE);
		}else {
			mAddCountTv.setVisibility(View.VISIBLE);
			mAddCountTv.setText(count+"");
		}
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this, false);
		mClubJoin.setOnClickListener(this);
		mClubSearch.setOnClickListener(this);
		mActiveCreate.setOnClickListener(this);
		// Only child rows react to a long press: group 0 (created) asks to dissolve, group 1
		// (joined) asks to leave. Returning true marks the press handled; a long press on a group
		// header returns false.
		expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean flag = false;
				// 获取被长按的item的类别和位置信息  
	            int type = ExpandableListView.getPackedPositionType(id);  
	            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {  
	            	// Turns the flat list position into a packed group/child position so the
	            	// ActiveEntity can be looked up through the adapter.
	            	long packedPos = ((ExpandableListView) parent)
							.getExpandableListPosition(position);

					int groupPosition = ExpandableListView
							.getPackedPositionGroup(packedPos);
					childCreatePosition = ExpandableListView
							.getPackedPositionChild(packedPos);
					
					final ActiveEntity mActiveEntity = (ActiveEntity) adapter
							.getChild(groupPosition, childCreatePosition);

					// The 0 or 1 passed on becomes clickFlag, which chooses both the button label
					// and the request sent on confirm.
					if (groupPosition == 0) {
						showSureDialog("解散活动操作", "是否解散活动："
								+ mActiveEntity.getEventName() + "?", 0,
								mActiveEntity.getEventId() + "");
					} else if (groupPosition == 1) {
						showSureDialog("退出活动操作", "是否退出活动："
								+ mActiveEntity.getEventName() + "?", 1,
								mActiveEntity.getEventId() + "");
					}
	            	
					flag = true;
	            }
				return flag;
			}
		});
		
		
		// Pull-down reloads page one of both lists with codes 1 and 0x333, which clear the lists
		// in mHandler; with no network only netErrorShow runs.
		mPullRefressScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (NetUtlis.isNetOpen(mContext)) {
					getCreateActiveData(1, 1);
					getActiveAttendData(0x333, 1);
				}else {
					netErrorShow();
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (NetUtlis.isNetOpen(mContext)) {
					// One counter serves both lists, so both requests ask for the same page
					// number.
					currentPage ++;
					// Codes 2 and 0x444 mark later pages, which are appended in mHandler.
					getCreateActiveData(2, currentPage);
					getActiveAttendData(0x444, currentPage);
				}else {
					netErrorShow();
				}
			}
		});
	}

	/**
	 * Both titles start at a count of 0, and the handler rewrites them once data arrives. The
	 * backing lists go into childList by reference.
	 */
	private void initData() {
		groupLists.add("创建的活动(0)");
		groupLists.add("加入的活动(0)");

		childList.add(clubCreateList);
		childList.add(clubJoinList);

		adapter = new MyexpandableListAdapter(this);
		expandableListView.setAdapter(adapter);

		// The requests are asynchronous, so both lists are still empty when the loop below runs.
		getCreateActiveData(1, 1);
		getActiveAttendData(0x333, 1);

		// Nothing is loaded and all groups are collapsed here, so the flat count equals the group
		// count of 2 and both groups get expanded.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);

		}
		
	}

	/**
	 * 获取创建的活动
	 * @param returnCode 回调消息标识
	 * @param page 页码
	 */
	public void getCreateActiveData(int returnCode,int page) {

		// returnCode becomes msg.what in mHandler: 1 replaces the created list, 2 appends to it.
		// The page size of 20 matches the threshold the handler uses to enable pull-up.
		callWebAsync mCallWebAsync = new callWebAsync(mContext, mHandler,
				returnCode, mProgressDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("type", ""));
		mParamList.add(new BasicNameValuePair("page", page+""));
		mParamList.add(new BasicNameValuePair("size", "20"));
		mParamList.add(new BasicNameValuePair("clubId", "0"));

		mCallWebAsync.execute(
				"http://service.example:2015/event.asmx",
				"EventList", mParamList);
	}
	
	/**
	 * 判断活动是否解散退出请求处理
	 * @param returnFlag 回调消息标识
	 * @param itemId
	 * @param method
	 */
	public void releaseActive(int returnFlag,String itemId,String method) {
		// method picks the server operation ("EventRelease" or "ExitEvent"), and returnFlag
		// (DELETE_CLUB or EXIT_CLUB) routes the reply in mHandler.
		callWebAsync mCallWebAsync = new callWebAsync(mContext, mHandler, returnFlag, mProgressDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		mParamList.add(new BasicNameValuePair("itemId", itemId));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId()+""));
		mCallWebAsync.execute(
				"http://service.example:2015/event.asmx",
				method, mParamList);
	}
	
	/**
	 * 获取加入的活动
	 * @param reutrnFlag 回调消息标识
	 * @param page 页码
	 */
	public void getActiveAttendData(int reutrnFlag,int page) {

		// Requests the joined list with type "0" through "MyJoinEventList"; reutrnFlag 0x333
		// replaces the list and 0x444 appends to it.
		callWebAsync mCallWebAsync = new callWebAsync(mContext, mHandler,
				reutrnFlag, mProgressDialog);
		List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN_KEY"));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils
				.getLoginUserId() + ""));
		mParamList.add(new BasicNameValuePair("type", "0"));
		mParamList.add(new BasicNameValuePair("page", page +""));
		mParamList.add(new BasicNameValuePair("size", "20"));
		mCallWebAsync.execute(
				"http://service.example:2015/event.asmx",
				"MyJoinEventList", mParamList);
	}

	/**
	 * Built with the default constructor while the activity is created, so it runs on the main
	 * thread and may touch views. The progress dialog is dismissed for every message, whatever its
	 * code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			/** 创建的活动 */
			case 1:
			case 2:
				LogUtils.d("创建的活动" + msg.obj.toString());
				System.out.println("创建的活动" + msg.obj.toString()+"==========================================");
				
				List<ActiveEntity> mTempClubCreateList = mHttpUtils.jsonToList(msg.obj.toString(),
						ActiveEntity.class);
				// A null or empty parse leaves the list and its title unchanged, so an empty later
				// page does not clear what is shown.
				if (mTempClubCreateList != null && mTempClubCreateList.size() > 0) {
					// The created list is refilled in place (cleared only for the first page), so
					// slot 0 of childList keeps the same object. DELETE_CLUB later removes from
					// clubCreateList, which must be the list the adapter shows.
					if (msg.what == 1) {
						clubCreateList.clear();
						currentPage = 1;
					}
					clubCreateList.addAll(mTempClubCreateList);
					childList.set(0, clubCreateList);
					// The title is rebuilt after the list is refilled so the count reflects the new data.
					groupLists.set(0, "创建的活动("
							+ adapter.getChildrenCount(0) + ")");
					adapter.notifyDataSetChanged();
					mPullRefressScrollView.onRefreshComplete();
					// For example, a first page of 20 rows gives 20 children and switches the view
					// to BOTH, which enables pull-up paging.
					if(adapter.getChildrenCount(0) >= 20){
						mPullRefressScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					LogUtils.d("暂无相关创建活动数据");
				}
				// Runs in both branches, so the refresh indicator stops even when a page holds no
				// rows.
				mPullRefressScrollView.onRefreshComplete();
				break;
			/** 加入的活动 */
			case JOIN_ACTIVE:
			case 0x444:
				LogUtils.d("加入的活动" + msg.obj.toString());
				System.out.println("加入的活动" + msg.obj.toString()+"==========================================");
				List<ActiveEntity> mTempClubJoinList = mHttpUtils.jsonToList(msg.obj.toString(),
						ActiveEntity.class);
				if (mTempClubJoinList != null && mTempClubJoinList.size() > 0) {
					// The joined list is refilled in place (cleared only for the first page), so
					// childList slot 1 keeps the same object. Entries whose userId equals the login
					// user are dropped, so the shown count can be below the 20 returned.
					if (msg.what == JOIN_ACTIVE) {
						clubJoinList.clear();
					}
					int loginId = BaseUtils.getLoginUserId();
					// 排除自己创建的活动
					for (ActiveEntity entity : mTempClubJoinList) {
						if (entity.getUserId() != loginId) {
							clubJoinList.add(entity);
						}
					}
					childList.set(1, clubJoinList);
					groupLists.set(1, "加入的活动("
							+ adapter.getChildrenCount(1) + ")");
					adapter.notifyDataSetChanged();
					// For example, 20 rows returned with 2 of them the user's own leaves 18 shown,
					// and the mode is left as it was.
					if(adapter.getChildrenCount(1) >= 20){
						mPullRefressScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Checked because the first load from initData is not a pull-to-refresh.
					if(mPullRefressScrollView.isRefreshing()){
						mPullRefressScrollView.onRefreshComplete();
					}
				} else {
					LogUtils.d("暂无加入活动相关数据");
				}
				break;
			// Code 1001 is handled as a failed request: the refresh indicator stops and a short
			// network-error toast appears.
			case 1001:
				mPullRefressScrollView.onRefreshComplete();
				showShortToast("网络错误");
				break;
			// Success means getNetStat on the reply returns "SUCCESS"; the title count is then
			// taken from the list size after the removal.
			case EXIT_CLUB:
				if (CustomHttpUtils.getInstance().getNetStat(msg.obj.toString()).equals("SUCCESS")) {
					showLongToast("成功退出活动");
					clubJoinList.remove(childCreatePosition);
					adapter.notifyDataSetChanged();
					groupLists.set(1, "加入的活动("+clubJoinList.size()+")");
				}else {
					showToast("未知原因，活动删除失败！");
				}
				
				break;
			// Success means the reply's "userId" field parses to an integer above 0; a value that
			// does not parse throws and ends in the same failure toast.
			case DELETE_CLUB:
				LogUtils.d("msg.obj =" + msg.obj.toString());
				String result = CustomHttpUtils.getInstance().getJsonData(msg.obj.toString(), "userId");
				try {
					int userId = Integer.parseInt(result);
					if (userId > 0) {
						clubCreateList.remove(childCreatePosition);
						adapter.notifyDataSetChanged();
						groupLists.set(0, "创建的活动("+clubCreateList.size()+")");
						showLongToast("活动注销成功");
					} else {
						showToast("未知原因，活动删除失败！");
					}	
				} catch (Exception e) {
					showToast("未知原因，活动删除失败！");
				}
				break;
			}
		}
	};

	/**
	 * Reads groupLists and childList from the activity directly: group i has the title
	 * groupLists[i] and the rows childList[i]. Ids are the plain group and child positions.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupLists.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupLists.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childList.get(groupPosition).get(childPosition);

		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(
						R.layout.expandlistview_group, null);
				groupHolder.textView = (TextView) convertView
						.findViewById(R.id.group);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.textView.setText(getGroup(groupPosition).toString());
			// Colours the text from index 5 to the end, which is the "(n)" count after the
			// five-character group label. For example, in "创建的活动(3)" only "(3)" turns orange.
			BaseUtils.setTextDtColor(groupHolder.textView, 5, groupHolder.textView.getText().toString().length(),MyCreateActiveNewActivity.this.getResources().getColor(R.color.orange_color));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Reuses the holder tagged on a recycled row view, so findViewById runs only when a
			// row view is first inflated.
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(
						R.layout.listitem_my_create_active, null);
				childHolder.activeName = (TextView) convertView
						.findViewById(R.id.listitem_my_create_active_title);
				childHolder.activerNum = (TextView) convertView
						.findViewById(R.id.listitem_my_create_active_title_num);
				childHolder.activeCreator = (TextView) convertView
						.findViewById(R.id.listitem_my_create_active_title_name);
				childHolder.activerImg = (ImageView) convertView
						.findViewById(R.id.listitem_my_create_active_title_img);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			// Fills the four fields from the same entity: the name, getMethod followed by "人",
			// getEventObject and the image loaded from getEventImg.
			childHolder.activeName.setText(((ActiveEntity) getChild(
					groupPosition, childPosition)).getEventName());
			childHolder.activerNum.setText(((ActiveEntity) getChild(
					groupPosition, childPosition)).getMethod() + "人");
			childHolder.activeCreator.setText(((ActiveEntity) getChild(
					groupPosition, childPosition)).getEventObject());
			ImageLoderUtils.displayImage(((ActiveEntity) getChild(
					groupPosition, childPosition)).getEventImg(),
					childHolder.activerImg);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	class ChildHolder {
		ImageView activerImg;
		TextView activeName;
		TextView activerNum;
		TextView activeCreator;

	}

	class GroupHolder {
		TextView textView;
	}
	 /**
	  * Passes the tapped entity as a Serializable under "detail" to the detail screen; returning
	  * false lets the list's default handling go on.
	  */
	 @Override  
	    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {  
		 ActiveEntity mEntity = childList.get(groupPosition).get(childPosition);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("detail", mEntity);
		 openActivity(OrganizationActiveDetailActivity.class, bundle);
	        return false;  
	    }

	/**
	 * Returning false keeps the list's default expand/collapse when a header is tapped.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return false;
	}  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.my_club_join:// 加入的活动
			// Resets the badge counter before leaving, so onResume hides the badge on return.
			SharedPreferences.Editor edit=mPushSP.edit();
			edit.putInt("active_add", 0);
			edit.commit();
			openActivity(MyActiveStateActivity.class);
			break;
		case R.id.my_club_search:// 搜索活动
			openActivity(LookForActiveActivity.class);
			break;
		case R.id.my_club_create:// 创建活动
			// If isPerInfo is false, the user is sent to profile editing with their phone number
			// instead. Otherwise request code 123 ties the result to the reload in
			// onActivityResult.
			if (BaseUtils.isPerInfo()) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("intentFlag", 2);
				openActivityForResult(CreateClubOneActivity.class, mBundle, 123);
			} else {
				Bundle bd = new Bundle();
				bd.putString("Phone", BaseUtils.getPhone());
				bd.putBoolean("isEdit", false);
				openActivity(BrotherUserEditActivity.class, bd);
			}
			
			break;

		default:
			break;
		}
	}
	

	/**
	 * The one DialogUtil is reused, and each call sets a new listener that captures this call's
	 * clickFlag and itemId; cancel does nothing.
	 */
	private void showSureDialog(String title, String content,final int clickFlag,final String itemId) {
		
		if (mDialogUtils == null) {
			mDialogUtils = new DialogUtil();
		}
		if (clickFlag == 0) {
			mDialogUtils.showSureDialog(mContext, title, content, "解散", "取消");
		}else if (clickFlag == 1) {
			mDialogUtils.showSureDialog(mContext, title, content, "退出", "取消");
		}
		
		mDialogUtils.setOnDialogButtonListener(new DialogButtonListener() {

			@Override
			public void sureBtn() {
				if (clickFlag == 0) {
					releaseActive(DELETE_CLUB, itemId, "EventRelease");
				}else if (clickFlag == 1) {
					releaseActive(EXIT_CLUB, itemId, "ExitEvent");
				}
				
			}

			@Override
			public void cancelBtn() {
			}
		});
	}
	
	/**
	 * 当网络错误以后，停止下拉刷新提醒
	 */
	private void netErrorShow(){
		// Waits 1000 ms on the view's thread, then stops the refresh indicator and shows the
		// offline toast.
		mPullRefressScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefressScrollView.onRefreshComplete();
				Toast.makeText(mContext, "当前网络不可用，请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}, 1000);
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 创建活动返回后刷新创建的活动
		if (requestCode == 123) {
			getCreateActiveData(1, 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a still-visible progress dialog so it does not outlive the activity's window.
		if (mProgressDialog != null&&mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
