/*
 * Shows the ride-share requests for one ride as a single expandable group and lets the user accept
 * or refuse each one. The ride id comes from the launching intent. It is used both to load the
 * list and to send each reply through FreerideAnys, and every result comes back to mHandler as a
 * message code. groupLists and childList are index-aligned and read by the adapter. A button click
 * saves its row's group and child positions in fields, so the handler can update that row when the
 * reply arrives. A pull-to-refresh repeats the load.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

public class SlcRequestActivity extends BaseActivity implements OnClickListener, OnChildClickListener,
		OnGroupClickListener {
	/**
	 * Set to this in onCreate before anything else runs, then passed as the context to every
	 * request, toast and formatter.
	 */
	private Context mContext;
	/** Web数据请求 */
	private callWebAsync mAsyncTask;
	/** Http工具类 */
	private CustomHttpUtils mHttpUtils;
	/** 自定义进度条 */
	private MyProgressDialog mProgressDialog;
	/**
	 * Its refresh indicator is stopped by onRefreshComplete in handler cases 1 and 1001.
	 */
	private PullToRefreshScrollView mScrollView;
	/** ExpandableListView */
	private PinnedHeaderExpandableListView mExpandableListView;
	/** 网络请求Code */
	private final int REPLY_CODE = 0x101;
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private TextView mHeadTitle;
	/** 组 */
	private LinkedList<String> groupLists = new LinkedList<String>();
	/** 子 */
	private LinkedList<List<ReplyRequest>> childList = new LinkedList<List<ReplyRequest>>();
	/** 申请列表，初始为空 */
	private List<ReplyRequest> addBrotherList = new ArrayList<ReplyRequest>();
	private MyexpandableListAdapter adapter;
	/**
	 * Read from the intent extra "freeId", defaulting to 0 when absent, and sent with every load
	 * and reply request.
	 */
	private int freeId;
	/** 组位置 */
	private int mGroupPosition = -1;
	/** 子位置 */
	private int mChildPostion = -1;

	/**
	 * The order matters: setContentView must come before the findViewById calls in initTitle and
	 * initView, and the views must exist before setOnClickListener attaches listeners to them.
	 */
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

	private void initTitle() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("清空");
		mHeadTitle.setText("搭坐申请");
	}

	/**
	 * Must run after setContentView, or findViewById finds none of these views.
	 */
	private void initView() {
		mHttpUtils = CustomHttpUtils.getInstance();
		mProgressDialog = new MyProgressDialog(mContext);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.active_state_pull_refresh_scrollview);
		mExpandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.my_expandablaListview);
	}

	/**
	 * Header taps go to onClick, child-row taps to onChildClick, and pulls reload the list for the
	 * same freeId.
	 */
	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mExpandableListView.setOnChildClickListener(this);
		mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Builds the abbreviated current date and time for the "last updated" label before
				// the reload starts.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				FreerideAnys.getInstance().AddFreeRideList(mContext, mHandler, mProgressDialog, freeId);
			}
		});
	}

	/**
	 * Group 0 is created with a count of 0 and with addBrotherList as its rows before the adapter
	 * is set, so getGroupCount returns 1 and getChildrenCount returns 0 until data arrives.
	 */
	private void ininData(Intent intent) {
		freeId = intent.getIntExtra("freeId", 0);
		LogUtils.d("顺路车ID----->" + freeId);
		FreerideAnys.getInstance().AddFreeRideList(mContext, mHandler, mProgressDialog, freeId);
		groupLists.add("申请本次顺路车的好友  ( 0 )");
		childList.add(addBrotherList);
		adapter = new MyexpandableListAdapter(this);
		mExpandableListView.setAdapter(adapter);
		// With one group and no children yet, getCount is 1, so the loop expands just group 0.
		int count = mExpandableListView.getCount();
		for (int i = 0; i < count; i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	/**
	 * Reads the tapped request's userId and passes it to HisInfoActivity under the key "userId".
	 * Returning false leaves the event marked as not consumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Bundle bd = new Bundle();
		bd.putInt("userId", ((ReplyRequest) adapter.getChild(groupPosition, childPosition)).userId);
		openActivity(HisInfoActivity.class, bd);
		return false;
	}

	/**
	 * Returning true marks group clicks as handled, so wherever this listener is attached a tap
	 * neither expands nor collapses the group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		// Codes: 1 is the request list, REPLY_CODE is the result of an accept or refuse, 3 is a
		// reply whose status text is shown as a toast, and 1001 is a network error.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("顺路车搭坐申请="+msg.obj.toString());
				// The title and rows of group 0 are replaced only when the parsed list is
				// non-empty, so a null or empty result keeps the rows already on screen.
				addBrotherList = mHttpUtils.jsonToList(msg.obj.toString(), ReplyRequest.class);
				if (addBrotherList != null && addBrotherList.size() > 0) {
					// For example, three requests give "申请本次顺路车的好友  ( 3 )".
					groupLists.set(0, "申请本次顺路车的好友" + "  ( " + addBrotherList.size() + " )");
					childList.set(0, addBrotherList);
					adapter.notifyDataSetChanged();
				}
				// Ends the pull indicator whether or not any rows arrived.
				mScrollView.onRefreshComplete();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case REPLY_CODE:
				LogUtils.d("回复" + msg.obj.toString());
				if (msg.obj.toString().equals("SUCCESS")) {
					// The button click already set the row's new state, so on "SUCCESS" a redraw
					// is enough to show it.
					adapter.notifyDataSetChanged();
				} else {
					// Resets the row using the positions saved by the last button click. Both
					// positions are -1 until a button has been clicked.
					childList.get(mGroupPosition).get(mChildPostion).states = "待审核";
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 3:
				LogUtils.d("回复" + msg.obj.toString());
				// Only a status other than "异常" resets the row and shows that status as a toast.
				if (!mHttpUtils.getNetStat(msg.obj.toString()).equals("异常")) {
					childList.get(mGroupPosition).get(mChildPostion).states = "待审核";
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, mHttpUtils.getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 1001:
				showToast("网络连接错误");
				mScrollView.onRefreshComplete();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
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
			// Clears only the local list object held at childList[0] and resets the count to 0. No
			// request is sent, and a later refresh loads the rows again.
			groupLists.set(0, "申请本次顺路车的好友" + "  ( " + 0 + " )");
			childList.getFirst().clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 内容ExpandableListView
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupLists.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList holding one list for each entry in groupLists.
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

		/**
		 * Reuses the row through the holder kept in its tag, and picks the arrow icon from the
		 * group's expanded state.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.expandlistview_group, null);
				groupHolder.textView = (TextView) convertView.findViewById(R.id.group);
				groupHolder.img = (ImageView) convertView.findViewById(R.id.group_drow);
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
			groupHolder.textView.setText(getGroup(groupPosition).toString());
			// The fixed prefix "申请本次顺路车的好友" is 10 characters long, so starting the colour at index
			// 10 makes only the count, such as "  ( 3 )", orange.
			BaseUtils.setTextDtColor(groupHolder.textView, 10, groupHolder.textView.getText().toString().length(),
					getResources().getColor(R.color.orange_color));
			return convertView;
		}

		/**
		 * Fills a recycled row from the request's fields. The state decides which controls show:
		 * "申请" shows both buttons, while "同意" and "拒绝" hide the button layout and show a fixed
		 * message.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.item_slc_request, null);
				childHolder.userName = (TextView) convertView.findViewById(R.id.slc_name);
				childHolder.userSex = (ImageView) convertView.findViewById(R.id.slc_sex);
				childHolder.userImg = (ImageView) convertView.findViewById(R.id.slc_img);
				childHolder.btnAggree = (TextView) convertView.findViewById(R.id.slc_aggree);
				childHolder.btnRefuse = (TextView) convertView.findViewById(R.id.slc_refuse);
				childHolder.tvMessage = (TextView) convertView.findViewById(R.id.my_message);
				childHolder.stateLinearLayout = (LinearLayout) convertView.findViewById(R.id.state_layout);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			childHolder.userName.setText(((ReplyRequest) getChild(groupPosition, childPosition)).userRealName);
			ImageLoderUtils.displayImage(((ReplyRequest) getChild(groupPosition, childPosition)).userImg,
					childHolder.userImg);
			// Any value other than "男", null included, shows the women icon.
			if ("男".equals(((ReplyRequest) getChild(groupPosition, childPosition)).userSex)) {
				childHolder.userSex.setBackgroundResource(R.drawable.men);
			} else {
				childHolder.userSex.setBackgroundResource(R.drawable.women);
			}
			String state = ((ReplyRequest) getChild(groupPosition, childPosition)).states;
			if ("申请".equals(state)) {
				childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
				childHolder.tvMessage.setVisibility(View.GONE);
				childHolder.btnAggree.setVisibility(View.VISIBLE);
				childHolder.btnRefuse.setVisibility(View.VISIBLE);
				childHolder.btnAggree.setBackgroundResource(R.drawable.text_angle_orger);
				childHolder.btnAggree.setTextColor(getResources().getColor(R.color.orange_color));
				childHolder.btnRefuse.setBackgroundResource(R.drawable.text_angle);
				childHolder.btnRefuse.setTextColor(getResources().getColor(R.color.grey_color2));
				// These labels are the strings the click listeners below compare against, so
				// changing one here stops its request from being sent.
				childHolder.btnAggree.setText("接受");
				childHolder.btnRefuse.setText("拒绝");
			} else if ("同意".equals(state)) {
				childHolder.stateLinearLayout.setVisibility(View.GONE);
				childHolder.tvMessage.setVisibility(View.VISIBLE);
				childHolder.tvMessage.setText("已同意");
			} else if ("拒绝".equals(state)) {
				childHolder.stateLinearLayout.setVisibility(View.GONE);
				childHolder.tvMessage.setVisibility(View.VISIBLE);
				childHolder.tvMessage.setText("已拒绝");
			}
			// Listeners are reattached on every bind, so after recycling they capture this row's
			// positions and not those of an earlier row.
			childHolder.btnAggree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved to fields because the handler has no other way to find which row the
					// reply belongs to.
					mGroupPosition = groupPosition;
					mChildPostion = childPosition;
					System.out.println(((TextView) v).getText().toString() + "Gposi" + mGroupPosition + "ChilPos"
							+ mChildPostion);
					System.out.println(((TextView) v).getText().toString());
					if ("接受".equals(((TextView) v).getText().toString())) {
						System.out.println("好友ID" + childList.get(groupPosition).get(childPosition).userId);
						FreerideAnys.getInstance().replyfReeride(mContext, mHandler, mProgressDialog, REPLY_CODE,
								freeId + "", childList.get(groupPosition).get(childPosition).userId + "", "AGREE");
						// The state is set before the server answers. The REPLY_CODE case then
						// either redraws the row or resets it.
						childList.get(mGroupPosition).get(mChildPostion).states = "同意";
					} else if ("再申".equals(((TextView) v).getText().toString())) {
					}

				}
			});
			childHolder.btnRefuse.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGroupPosition = groupPosition;
					mChildPostion = childPosition;
					System.out.println(((TextView) v).getText().toString() + "Gposi" + mGroupPosition + "ChilPos"
							+ mChildPostion);
					// Only a button labelled "拒绝" sends a refusal, with the reply value "REFUSE".
					if ("拒绝".equals(((TextView) v).getText().toString())) {
						FreerideAnys.getInstance().replyfReeride(mContext, mHandler, mProgressDialog, REPLY_CODE,
								freeId + "", childList.get(groupPosition).get(childPosition).userId + "", "REFUSE");
						childList.get(mGroupPosition).get(mChildPostion).states = "拒绝";
					}
				}
			});
			return convertView;
		}

		/**
		 * Returning true keeps child rows enabled, so taps on them reach onChildClick.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * The group row's views, stored in its tag so getGroupView can skip findViewById on reuse.
	 */
	class GroupHolder {
		TextView textView;
		ImageView img;
	}

	/**
	 * The child row's views, stored in its tag for reuse in getChildView.
	 */
	class ChildHolder {
		/** 用户名 */
		TextView userName;
		/** 用户头像 */
		ImageView userImg;
		/** 接受或再申 */
		TextView btnAggree;
		/** 拒绝 */
		TextView btnRefuse;
		/** 用户性别 */
		ImageView userSex;
		/** 显示信息（已同意/已拒绝） */
		TextView tvMessage;
		/**
		 * Shown only in the "申请" state. In the other two handled states, tvMessage is shown in its
		 * place.
		 */
		LinearLayout stateLinearLayout;
	}

	/**
	 * One entry of the request list, filled by mHttpUtils.jsonToList from the load response. Its
	 * states field is also changed locally by the buttons and the handler.
	 */
	class ReplyRequest {
		int id;
		/**
		 * Used both as the target user in replies and as the profile id passed to HisInfoActivity.
		 */
		int userId;
		/** 用户头像 */
		String userImg;
		/** 性别 */
		String userSex;
		/** 真实姓名 */
		String userRealName;
		/** 处理状态 */
		String states;
	}
}
