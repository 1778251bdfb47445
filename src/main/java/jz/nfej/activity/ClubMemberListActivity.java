package jz.nfej.activity;

import android.content.Context;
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
import jz.nfej.entity.ClubMember;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新增的俱乐部消息列表
 */
public class ClubMemberListActivity extends BaseActivity implements
		OnClickListener, OnChildClickListener, OnGroupClickListener {
	// 返回控件
	private TextView mHeadLeft;
	// 清空控件
	private TextView mHeadRight;
	private TextView mHeadTitle;

	// 请求webservice asynctask
	private callWebAsync mAsyncTask;
	// 全局上下文
	private Context mContext;
	private MyProgressDialog mProgressDialog;
	// 自定义请求工具
	private CustomHttpUtils mHttpUtils;
	// 刷新控件
	private PullToRefreshScrollView mScrollView;

	// 审核回复请求代码
	private final int REPLY_CODE = 0x101;
	// 别人的申请请求代码
	private final int TRACE_USER = 0x102;

	// 数据容器部分
	private LinkedList<String> groupLists = new LinkedList<String>();
	private LinkedList<List<ClubMember>> childList = new LinkedList<List<ClubMember>>();
	private List<ClubMember> reqClubList = new ArrayList<ClubMember>();
	private List<ClubMember> invClubList = new ArrayList<ClubMember>();
	private List<ClubMember> byReqClubList = new ArrayList<ClubMember>();

	private PinnedHeaderExpandableListView mExpandableListView;
	private MyexpandableListAdapter adapter;

	private int mGroupPosition = -1;// 当前选中项集合的哪一项
	private int mChildPostion = -1;// 当前选中项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_memberlist_activity);
		mContext = this;
		initTitle();
		initView();
		setOnClickListener();
		ininData();
	}

	private void initTitle() {
		// 获取标题
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);

		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("清空");
		mHeadTitle.setText("新的俱乐部");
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

		mScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 刷新时间
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						execAsyncTask(BaseUtils.getLoginUserId());
						TraceExecAsyncTask(BaseUtils.getLoginUserId());
					}
				});
	}

	/** 初始化资源 */
	private void ininData() {
		// 初始化数据集合
		groupLists.add("我申请加入的俱乐部  ( 0 )");
		groupLists.add("申请加入我的俱乐部  ( 0 )");
		groupLists.add("被邀请加入的俱乐部  ( 0 )");

		childList.add(reqClubList);
		childList.add(invClubList);
		childList.add(byReqClubList);

		execAsyncTask(BaseUtils.getLoginUserId());
		TraceExecAsyncTask(BaseUtils.getLoginUserId());

		adapter = new MyexpandableListAdapter(this);
		mExpandableListView.setAdapter(adapter);

		int count = mExpandableListView.getCount();
		// 将所有项设置成默认展开
		for (int i = 0; i < count; i++) {
			mExpandableListView.expandGroup(i);
		}

	}

	/** 子节点点击事件 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ClubMember clubMember = (ClubMember) adapter.getChild(groupPosition,
				childPosition);
		System.out.println(clubMember.toString());
		Bundle bundle = new Bundle();
		bundle.putInt("clubId", clubMember.getClubId());
		openActivity(VipClubDetailActivity.class, bundle);
		return false;
	}

	/** 父节点处理 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	/**
	 * 查询我申请加入的俱乐部状态
	 * 
	 * @param userId
	 */
	private void execAsyncTask(int userId) {

		List<NameValuePair> lParam = new ArrayList<NameValuePair>();
		NameValuePair nvp1 = new BasicNameValuePair("sign",
				"YOUR_SIGN_KEY");
		NameValuePair nvp2 = new BasicNameValuePair("userId",
				userId + "");
		lParam.add(nvp1);
		lParam.add(nvp2);
		mAsyncTask = new callWebAsync(ClubMemberListActivity.this, mHandler,
				1, mProgressDialog);

		mAsyncTask.execute("http://club-service.example:2015/club.asmx",
				"MyAddClubStateList", lParam);

	}

	/**
	 * 查询别人申请加入我的俱乐部
	 * 
	 * @param userId
	 */
	private void TraceExecAsyncTask(int userId) {

		List<NameValuePair> lParam = new ArrayList<NameValuePair>();
		NameValuePair nvp1 = new BasicNameValuePair("sign",
				"YOUR_SIGN_KEY");
		NameValuePair nvp2 = new BasicNameValuePair("userId",
				userId + "");
		lParam.add(nvp1);
		lParam.add(nvp2);
		mAsyncTask = new callWebAsync(ClubMemberListActivity.this, mHandler,
				TRACE_USER);

		mAsyncTask.execute("http://club-service.example:2015/club.asmx",
				"TreatClubUser", lParam);

	}

	/**
	 * 申请加入审核
	 * 
	 * @param clubId
	 * @param userId
	 * @param state
	 */
	private void replyExecAsyncTask(int clubId, int userId, String state) {

		List<NameValuePair> lParam = new ArrayList<NameValuePair>();
		NameValuePair nvp1 = new BasicNameValuePair("sign",
				"YOUR_SIGN_KEY");
		NameValuePair nvp2 = new BasicNameValuePair("createUserId",
				BaseUtils.getLoginUserId() + "");
		NameValuePair nvp3 = new BasicNameValuePair("club", clubId + "");
		NameValuePair nvp4 = new BasicNameValuePair("addUser", userId + "");
		NameValuePair nvp5 = new BasicNameValuePair("status", state);
		lParam.add(nvp1);
		lParam.add(nvp2);
		lParam.add(nvp3);
		lParam.add(nvp4);
		lParam.add(nvp5);
		mAsyncTask = new callWebAsync(ClubMemberListActivity.this, mHandler,
				REPLY_CODE, mProgressDialog);

		mAsyncTask.execute("http://club-service.example:2015/club.asmx",
				"ClubReview", lParam);

	}

	// 异步返回消息
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.d("俱乐部状态" + msg.obj.toString());
				reqClubList = mHttpUtils.jsonToList(msg.obj.toString(), ClubMember.class);
				if (reqClubList != null && reqClubList.size() > 0) {
					groupLists.set(0, "我申请加入的俱乐部  ( " + reqClubList.size() + " )");
					childList.set(0, reqClubList);
					adapter.notifyDataSetChanged();
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case 6:
				LogUtils.d("msg.obj =" + msg.obj.toString());
				Toast.makeText(mContext,
						mHttpUtils.getNetStat(msg.obj.toString()),
						Toast.LENGTH_SHORT).show();
				childList.get(mGroupPosition).get(mChildPostion).setState("待审核");
				adapter.notifyDataSetChanged();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case REPLY_CODE:
				LogUtils.d("回复" + msg.obj.toString());
				if (mHttpUtils.getNetStat(msg.obj.toString()).equals(
						"SUCCESS")) {// 审核提交成功
					adapter.notifyDataSetChanged();
				} else {
					childList.get(mGroupPosition).get(mChildPostion)
							.setState("待审核");
				}
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case TRACE_USER:// 别人的申请
				LogUtils.d("别人的申请 =" + msg.obj.toString());
				invClubList = mHttpUtils.jsonToList(msg.obj.toString(), ClubMember.class);
				if (invClubList != null && invClubList.size() > 0) {
					groupLists.set(1, "申请加入我的俱乐部  ( " + invClubList.size() + " )");
					childList.set(1, invClubList);
					adapter.notifyDataSetChanged();
				}
				mScrollView.onRefreshComplete();
				break;
			case 1001:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mScrollView.onRefreshComplete();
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
			// 对groups数组进行初始化
			groupLists.set(0, "我申请加入的俱乐部  ( 0 )");
			groupLists.set(1, "申请加入我的俱乐部  ( 0 )");
			groupLists.set(2, "被邀请加入的俱乐部  ( 0 )");
			childList.get(0).clear();
			childList.get(1).clear();
			childList.get(2).clear();
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/** 嵌套数据适配器 */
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
			if (isExpanded)// ture is Expanded or false is not isExpanded
				groupHolder.img.setBackgroundResource(R.drawable.a_selection_ico);
			else
				groupHolder.img.setBackgroundResource(R.drawable.a_right_jiantou);
			groupHolder.textView.setText(getGroup(groupPosition).toString());
			BaseUtils.setTextDtColor(groupHolder.textView, 11,
					groupHolder.textView.getText().toString().length(),
					getResources().getColor(R.color.orange_color));

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder = null;
			ClubMember clubMember = (ClubMember) getChild(groupPosition,
					childPosition);
			if (convertView == null) {
				childHolder = new ChildHolder();

				convertView = inflater.inflate(R.layout.club_member_item, null);
				childHolder.clubName = (TextView) convertView
						.findViewById(R.id.club_Name);
				childHolder.requstType = (TextView) convertView
						.findViewById(R.id.club_requst_type);
				childHolder.clubImg = (ImageView) convertView
						.findViewById(R.id.club_img);
				childHolder.userSex = (ImageView) convertView
						.findViewById(R.id.user_sex_img);
				childHolder.btnAggree = (TextView) convertView
						.findViewById(R.id.my_club_aggree);
				childHolder.btnRefuse = (TextView) convertView
						.findViewById(R.id.my_club_refuse);
				childHolder.tvMessage = (TextView) convertView
						.findViewById(R.id.my_club_message);
				childHolder.stateLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.club_state_layout);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			if (groupPosition == 0) {
				childHolder.userSex.setVisibility(View.GONE);
				childHolder.clubName.setText("《 " + clubMember.getClubName()
						+ " 》");
				ImageLoderUtils.displayImage(clubMember.getClubImg(),
						childHolder.clubImg);
				String state = ((ClubMember) getChild(groupPosition,
						childPosition)).getState();
				String method = ((ClubMember) getChild(groupPosition,
						childPosition)).getMethod();
				if ("申请".equals(method)) {
					childHolder.requstType.setText("我发出的申请");
					if ("待审核".equals(state)) {
						childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
						childHolder.btnRefuse.setVisibility(View.GONE);
						childHolder.tvMessage.setVisibility(View.GONE);
						childHolder.btnAggree
								.setBackgroundResource(R.drawable.text_angle_orger);
						childHolder.btnAggree.setTextColor(getResources()
								.getColor(R.color.orange_color));
						childHolder.btnAggree.setText("等待");
					} else if ("同意".equals(state)) {
						childHolder.stateLinearLayout.setVisibility(View.GONE);
						childHolder.tvMessage.setVisibility(View.VISIBLE);
						childHolder.tvMessage.setText("对方已同意");
					} else if ("拒绝".equals(state)) {
						childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
						childHolder.tvMessage.setVisibility(View.GONE);
						childHolder.btnAggree.setVisibility(View.VISIBLE);
						childHolder.btnRefuse.setVisibility(View.VISIBLE);
						childHolder.btnAggree.setBackgroundResource(getResources().getColor(
								R.color.no_color));
						childHolder.btnAggree.setTextColor(getResources()
								.getColor(R.color.grey_color3));
						childHolder.btnAggree.setText("被拒绝");
						childHolder.btnRefuse
								.setBackgroundResource(R.drawable.text_angle_orger);
						childHolder.btnRefuse.setTextColor(getResources()
								.getColor(R.color.orange_color));
						childHolder.btnRefuse.setText("再申");
					}
				}

			} else if (groupPosition == 1) {
				childHolder.userSex.setVisibility(View.VISIBLE);
				childHolder.requstType.setText(((ClubMember) getChild(
						groupPosition, childPosition)).getUserNickname()
						+ "发出申请");
				childHolder.clubName.setText("《 " + clubMember.getClubName()
						+ " 》");
				if ("女".equals(clubMember.getUserSex())) {
					childHolder.userSex.setBackgroundResource(R.drawable.women_ico);
				} else {
					childHolder.userSex.setBackgroundResource(R.drawable.men_ico);
				}
				ImageLoderUtils.displayImage(clubMember.getUserImage(),
						childHolder.clubImg);
				String state = ((ClubMember) getChild(groupPosition,
						childPosition)).getState();
				if ("待审核".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setVisibility(View.GONE);
					childHolder.btnAggree.setVisibility(View.VISIBLE);
					childHolder.btnRefuse.setVisibility(View.VISIBLE);
					childHolder.btnAggree
							.setBackgroundResource(R.drawable.text_angle_orger);
					childHolder.btnAggree.setTextColor(getResources()
							.getColor(R.color.orange_color));
					childHolder.btnRefuse
							.setBackgroundResource(R.drawable.text_angle);
					childHolder.btnRefuse.setTextColor(getResources()
							.getColor(R.color.grey_color2));
					childHolder.btnAggree.setText("接受");
					childHolder.btnRefuse.setText("拒绝");
				} else if ("同意".equals(state)) {
					childHolder.stateLinearLayout.setVisibility(View.GONE);
					childHolder.tvMessage.setVisibility(View.VISIBLE);
					childHolder.tvMessage.setText("已接受");
				} else if ("拒绝".equals(state)) {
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
					System.out.println(((TextView) v).getText().toString()
							+ "");
					if ("接受".equals(((TextView) v).getText().toString())) {
						System.out.println("好友ID"
								+ ((ClubMember) childList.get(groupPosition)
										.get(childPosition)).getUserId() + "");
						//入会
						replyExecAsyncTask(
								childList.get(groupPosition).get(childPosition)
										.getClubId(), childList
										.get(groupPosition).get(childPosition)
										.getUserId(), "AGREE");
						//改变状态
						childList.get(groupPosition).get(childPosition).setState("同意");
					} else if ("再申".equals(((TextView) v).getText().toString())) {
						FreerideAnys.getInstance().joinExecAsyncTask(mContext, mHandler, mProgressDialog, 6, childList.get(groupPosition).get(childPosition).getClubId(), BaseUtils.getLoginUserId());
					}

				}
			});
			childHolder.btnRefuse.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGroupPosition = groupPosition;
					mChildPostion = childPosition;
					if ("拒绝".equals(((TextView) v).getText().toString())) {
						System.out.println("好友ID"
								+ ((ClubMember) childList.get(groupPosition)
										.get(childPosition)).getUserId() + "");
						replyExecAsyncTask(
								childList.get(groupPosition).get(childPosition)
										.getClubId(), childList
										.get(groupPosition).get(childPosition)
										.getUserId(), "REFUSE");
						childList.get(groupPosition).get(childPosition).setState("拒绝");
					} else if ("再申".equals(((TextView) v).getText().toString())) {
						FreerideAnys.getInstance().joinExecAsyncTask(mContext, mHandler, mProgressDialog, 6, childList.get(groupPosition).get(childPosition).getClubId(), BaseUtils.getLoginUserId());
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

	/** group holder */
	class GroupHolder {
		TextView textView;
		ImageView img;
	}

	/** children holder */
	class ChildHolder {
		TextView clubName; // 俱乐部名称
		TextView requstType; // 申请状态
		ImageView clubImg; // 俱乐部小图标
		LinearLayout stateLinearLayout;
		TextView btnAggree, btnRefuse;
		ImageView userSex;
		TextView tvMessage;
	}

}
