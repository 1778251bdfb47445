package jz.nfej.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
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
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.PinnedHeaderExpandableListView;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.UserStateEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description:好友申请界面
 */
public class FriendRequestActivity extends BaseActivity implements OnClickListener ,OnChildClickListener,OnGroupClickListener{
	private Context mContext;
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private MyProgressDialog mProgressDialog;
	private callWebAsync mAsyncTask;
	private CustomHttpUtils mHttpUtils;
    private MyexpandableListAdapter adapter;
	private PullToRefreshScrollView mScrollView;
    private PinnedHeaderExpandableListView mExpandableListView;
	private final int REPLY_CODE = 0x101;
	private LinkedList<String> groupLists = new LinkedList<String>();
	private LinkedList<List<UserStateEntity>> childList = new LinkedList<List<UserStateEntity>>();
	private List<UserStateEntity> addBrotherList = new ArrayList<UserStateEntity>();
	private List<UserStateEntity> reqBrotherList = new ArrayList<UserStateEntity>();
	private int mGroupPosition =-1,mChildPostion = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_memberlist_activity);
		mContext = this;
		initTitle();
		initView();
		setOnClickListener();
		ininData(getIntent());
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("清空");
		mHeadTitle.setText("兄弟申请");
	}

	private void initView() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.active_state_pull_refresh_scrollview);
		mExpandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.my_expandablaListview);
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mExpandableListView.setOnChildClickListener(this);
		mExpandableListView.setOnGroupClickListener(this);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						execAsyncTask(BaseUtils.getLoginUserId());
					}
				});
	}

	private void ininData(Intent intent) {
		getData();
		Bundle bd = intent.getExtras();
		if (bd != null) {
		} else {
		}
	}

	private void getData() {
		execAsyncTask(BaseUtils.getLoginUserId());
		groupLists.add("主动申请加为兄弟  ( 0 )");
		groupLists.add("被申请加为兄弟  ( 0 )");
		
		childList.add(addBrotherList);
		childList.add(reqBrotherList);

		adapter = new MyexpandableListAdapter(this);
		mExpandableListView.setAdapter(adapter);
		 
		int count =  mExpandableListView.getCount();
		for (int i = 0; i < count; i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REPLY_CODE:
				LogUtils.d("回复"+msg.obj.toString());
				if(mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")){
					adapter.notifyDataSetChanged();
				}else{
					childList.get(mGroupPosition).get(mChildPostion).setState("待审核");
				}
				if (mProgressDialog !=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 3:
				LogUtils.d("回复"+msg.obj.toString());
				if(!mHttpUtils.getNetStat(msg.obj.toString()).equals("异常")){
					childList.get(mGroupPosition).get(mChildPostion).setState("待审核");
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, mHttpUtils.getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();
				}
				if (mProgressDialog !=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1:
				// 获取兄弟状态列表
				LogUtils.d("好友请求状态="+msg.obj.toString());
				List<UserStateEntity> lists = mHttpUtils.jsonToList(msg.obj.toString(), UserStateEntity.class);
				if (lists != null && lists.size() > 0) {
					addBrotherList.clear();
					reqBrotherList.clear();
					for (UserStateEntity userStateEntity : lists) {
						if("申请".equals(userStateEntity.getMethod())){
							addBrotherList.add(userStateEntity);
						}else if ("邀请".equals(userStateEntity.getMethod())) {
							reqBrotherList.add(userStateEntity);
						}
					}
					
					groupLists.set(0, "主动申请加为兄弟  ( "+addBrotherList.size()+" )");
					groupLists.set(1, "被申请加为兄弟  ( "+reqBrotherList.size()+" )");
					
					childList.set(0, addBrotherList);
					childList.set(1, reqBrotherList);
					adapter.notifyDataSetChanged();
				}
				mScrollView.onRefreshComplete();
				if (mProgressDialog !=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1001:
				showToast("网络连接错误");
				mScrollView.onRefreshComplete();
				if (mProgressDialog !=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	private void execAsyncTask(int userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));// 签名
		list.add(new BasicNameValuePair("userId", userId + ""));
		mAsyncTask = new callWebAsync(this, mHandler, 1,mProgressDialog);
		mAsyncTask.execute("http://service.example:2015/users.asmx",
				"FriendsStateList", list);
	}
	
	private void replyExecAsyncTask(int userId,int friendId,int group,String remark,String explain,String status) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));// 签名
		list.add(new BasicNameValuePair("userId", friendId + ""));
		list.add(new BasicNameValuePair("friendId", userId + ""));
		list.add(new BasicNameValuePair("group", group+""));
		list.add(new BasicNameValuePair("remark", remark));
		list.add(new BasicNameValuePair("explain", explain));
		list.add(new BasicNameValuePair("status", status));
		mAsyncTask = new callWebAsync(this, mHandler, REPLY_CODE,mProgressDialog);
		mAsyncTask.execute("http://service.example:2015/users.asmx",
				"friendReview", list);
	}
	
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
			GroupHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.expandlistview_group,
						null);
				groupHolder.textView = (TextView) convertView
						.findViewById(R.id.group);
				groupHolder.img = (ImageView) convertView
						.findViewById(R.id.group_drow);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.img.setVisibility(View.VISIBLE);
			if (isExpanded) {
				groupHolder.img.setBackgroundResource(R.drawable.a_selection_ico);
			} else {
				groupHolder.img.setBackgroundResource(R.drawable.a_right_jiantou);
			}

			groupHolder.textView.setText(getGroup(groupPosition).toString()
					);
			BaseUtils.setTextDtColor(groupHolder.textView, 9,groupHolder.textView.getText().toString().length(), getResources().getColor(R.color.orange_color));
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.item_contact_request,
						null);
				childHolder.userName = (TextView) convertView
						.findViewById(R.id.my_brother_name);
				childHolder.userSex = (ImageView) convertView
						.findViewById(R.id.my_brother_sex);
				childHolder.userImg = (ImageView) convertView
						.findViewById(R.id.my_brother_img);
				childHolder.userJob = (TextView) convertView
						.findViewById(R.id.my_brother_adssjob);
				childHolder.btnAggree = (TextView) convertView
						.findViewById(R.id.my_brother_aggree);
				childHolder.btnRefuse = (TextView) convertView
						.findViewById(R.id.my_brother_refuse);
				childHolder.tvMessage = (TextView) convertView.findViewById(R.id.my_message);
				childHolder.stateLinearLayout = (LinearLayout) convertView.findViewById(R.id.state_layout);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			childHolder.userName.setText(((UserStateEntity)getChild(groupPosition, childPosition)).getUserNickname()
					);
			ImageLoderUtils.displayImage(((UserStateEntity)getChild(groupPosition, childPosition)).getUserImage(), childHolder.userImg);
			if ("男".equals(((UserStateEntity)getChild(groupPosition, childPosition)).getUserSex())) {
				childHolder.userSex.setBackgroundResource(R.drawable.men);
			}else {
				childHolder.userSex.setBackgroundResource(R.drawable.women);
			}
			
			String address = ((UserStateEntity)getChild(groupPosition, childPosition)).getCompanyAddress();
			
			if (TextUtils.isEmpty(address) || "null".equals(address)) {
				childHolder.userJob.setText((((UserStateEntity)getChild(groupPosition,childPosition)).getCompanyAddress()
						+" / "+
						((UserStateEntity)getChild(groupPosition, childPosition)).getUserPosition()).replace("null", ""));
			}else {
				childHolder.userJob.setText((((UserStateEntity)getChild(groupPosition,childPosition)).getCompanyAddress().substring(0, 2)
						+" / "+
						((UserStateEntity)getChild(groupPosition, childPosition)).getUserPosition()).replace("null", ""));
			}
			
			final String state = ((UserStateEntity)getChild(groupPosition, childPosition)).getState();
			final String method =  ((UserStateEntity)getChild(groupPosition, childPosition)).getMethod();
			if ("申请".equals(method)) {
				if ("待审核".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setVisibility(View.GONE);
					childHolder.btnRefuse.setVisibility(View.GONE);
					childHolder.btnAggree.setBackgroundResource(R.drawable.text_angle_orger);
					childHolder.btnAggree.setTextColor(getResources().getColor(R.color.orange_color));
					childHolder.btnAggree.setText("等待");
				}
				if ("同意".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.GONE);
					childHolder.tvMessage.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setText("已成为好友");
				}
				if ("拒绝".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setVisibility(View.GONE);
					childHolder.btnAggree.setVisibility(View.VISIBLE);
					childHolder.btnRefuse.setVisibility(View.VISIBLE);
					childHolder.btnAggree.setBackgroundResource(R.drawable.text_angle);
					childHolder.btnAggree.setTextColor(getResources().getColor(R.color.grey_color3));
					childHolder.btnAggree.setText("被拒绝");
					childHolder.btnRefuse.setBackgroundResource(R.drawable.text_angle_orger);
					childHolder.btnRefuse.setTextColor(getResources().getColor(R.color.orange_color));
					childHolder.btnRefuse.setText("再申");
				}
			}else if ("邀请".equals(method)) {
				if ("待审核".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setVisibility(View.GONE);
					childHolder.btnAggree.setVisibility(View.VISIBLE);
					childHolder.btnRefuse.setVisibility(View.VISIBLE);
					childHolder.btnAggree.setBackgroundResource(R.drawable.text_angle_orger);
					childHolder.btnAggree.setTextColor(getResources().getColor(R.color.orange_color));
					childHolder.btnRefuse.setBackgroundResource(R.drawable.text_angle);
					childHolder.btnRefuse.setTextColor(getResources().getColor(R.color.grey_color2));
					childHolder.btnAggree.setText("接受");
					childHolder.btnRefuse.setText("拒绝");
				}
				if ("同意".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.GONE);
					childHolder.tvMessage.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setText("已接受");
				}
				if ("拒绝".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.GONE);
					childHolder.tvMessage.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setText("已拒绝");
				}
			}
			childHolder.btnAggree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGroupPosition = groupPosition;
					mChildPostion = childPosition;
					System.out.println(((TextView)v).getText().toString()+"Gposi"+mGroupPosition+"ChilPos"+mChildPostion);
					System.out.println(((TextView)v).getText().toString());
					if ("接受".equals(((TextView)v).getText().toString())) {
						System.out.println("好友ID"+childList.get(groupPosition).get(childPosition).getUserId());
						replyExecAsyncTask(BaseUtils.getLoginUserId(), childList.get(groupPosition).get(childPosition).getUserId(), 0, "", "", "AGREE");
						childList.get(mGroupPosition).get(mChildPostion).setState("同意");
					}
				}
			});
			
			childHolder.btnRefuse.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGroupPosition = groupPosition;
					mChildPostion = childPosition;
					System.out.println(((TextView)v).getText().toString()+"Gposi"+mGroupPosition+"ChilPos"+mChildPostion);
					if ("拒绝".equals(((TextView)v).getText().toString())) {
						replyExecAsyncTask(BaseUtils.getLoginUserId(), childList.get(mGroupPosition).get(mChildPostion).getUserId(), 0, "", "", "REFUSE");
						childList.get(mGroupPosition).get(mChildPostion).setState("拒绝");
					}else if ("再申".equals(((TextView)v).getText().toString())) {
						FreerideAnys.getInstance().addFriendExecAsyncTask(mContext, mHandler, mProgressDialog, 3, BaseUtils.getLoginUserId() + "",
								childList.get(groupPosition).get(childPosition).getUserId()+ "", "1", "", "");
					}
				}
			});
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;

		}

	}

	 class GroupHolder {
		TextView textView;
		ImageView img;
	}

	 class ChildHolder {
		TextView userName, userJob;
		ImageView userSex, userImg;
		TextView btnAggree, btnRefuse,tvMessage;
		LinearLayout stateLinearLayout;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Bundle bd = new Bundle();
		bd.putInt("userId",  ((UserStateEntity)adapter
				.getChild(groupPosition, childPosition)).getUserId());
		openActivity(HisInfoActivity.class, bd);
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			groupLists.clear();
			groupLists.add("主动申请加为兄弟  ( 0 )");
			groupLists.add("被申请加为兄弟  ( 0 )");
			childList.getFirst().clear();
			childList.getLast().clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
