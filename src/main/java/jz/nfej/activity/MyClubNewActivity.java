/*
 * Shows the signed-in user's clubs in a two-group expandable list. The first group holds the clubs
 * the user created and the second the clubs the user joined, and each group header shows its
 * count. Created clubs come from a per-user cache string or from a paged web request. Joined clubs
 * come from a local database table or from a DiyListData request. Each reply is delivered to
 * mHandler, which parses the JSON, updates groupLists and childList, and calls
 * notifyDataSetChanged. A long press on a row asks for confirmation, then dissolves or leaves that
 * club, and the reply handler removes the row saved in the clubId and childPosition fields.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.R;
import jz.nfej.base.BaseActivity;
import jz.nfej.club.ClubMainFragmentActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.PinnedHeaderExpandableListView;
import jz.nfej.data.DiyListData;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is itself the click, child-click and group-click listener, so setOnClickListener
 * can pass this to every view.
 */
public class MyClubNewActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    private TextView mHeadLeft, mHeadRight, mHeadTitle;
    private Context mContext;
    private CustomHttpUtils mHttpUtils;
    private MyProgressDialog mProgressDialog;
    private PinnedHeaderExpandableListView expandableListView;
    private PullToRefreshScrollView mScrollView;

    private MyexpandableListAdapter adapter;
    /**
     * Group headers: initData adds exactly two, and later code only replaces them with set. Index
     * 0 is created clubs and index 1 is joined clubs, and adapter group positions index straight
     * into this list.
     */
    private LinkedList<String> groupLists = new LinkedList<>();
    /**
     * Runs parallel to groupLists. When a new list arrives, set swaps in the new object, so the
     * adapter always reads whatever list currently sits at each index.
     */
    private LinkedList<List<VipClubEntity>> childList = new LinkedList<>();

    private List<VipClubEntity> clubCreateList = new ArrayList<>();
    private List<VipClubEntity> clubJoinList = new ArrayList<>();
    private LinearLayout mClubSearch, mClubJoin, mClubCreate;
    private TextView mMessageNum;
    /**
     * Written by the long-press listener and read by mHandler when the delete or exit reply
     * arrives, so the reply acts on the row that was pressed last.
     */
    private int clubId, childPosition;
    private DialogUtil mDialogUtils;
    private callWebAsync mAsyncTask;
    /**
     * Passed to DiyListData as the reply codes. Their values, 273 and 546, are the matching cases
     * in mHandler.
     */
    private final int DELETE_CLUB = 0X111, EXIT_CLUB = 0X222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club);
        mContext = this;
        // The order matters: initView must run before initData so expandableListView exists when
        // the adapter is attached, and initUtils must run before it because the first request uses
        // mHttpUtils and mProgressDialog.
        initTitle();
        initView();
        initUtils();
        initData(getIntent());
        setOnClickListener();
    }

    private void initTitle() {
        mHeadLeft = (TextView) findViewById(R.id.head_left);
        mHeadRight = (TextView) findViewById(R.id.head_right);
        mHeadTitle = (TextView) findViewById(R.id.head_title);
        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setBackgroundResource(R.drawable.r_top_gr);
        mHeadRight.setText("我的");
        mHeadTitle.setText("我的俱乐部");
    }

    private void initView() {
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.active_pull_refresh_scrollview);
        mClubSearch = (LinearLayout) findViewById(R.id.my_club_search);
        mClubJoin = (LinearLayout) findViewById(R.id.my_club_join);
        mClubCreate = (LinearLayout) findViewById(R.id.my_club_create);
        mMessageNum = (TextView) findViewById(R.id.my_club_message);

    }

    private void initUtils() {
        mHttpUtils = CustomHttpUtils.getInstance();
        mProgressDialog = new MyProgressDialog(mContext);
    }

    private void setOnClickListener() {
        mHeadLeft.setOnClickListener(this);
        mClubCreate.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this, false);
        mClubJoin.setOnClickListener(this);
        mClubSearch.setOnClickListener(this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Formats the current time as an abbreviated date and time for the pull-to-refresh
                // "last updated" label.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                downToRefresh();
            }
        });
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos is a flat row index; this converts it into a packed position so the group
                // and child indexes can be pulled out.
                long packedPos = expandableListView.getExpandableListPosition(pos);
                int groupPosition;
                boolean flag = false;
                // Only child rows are handled. A press on a group header leaves flag false, so the
                // press is not consumed.
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                    MyClubNewActivity.this.childPosition = ExpandableListView.getPackedPositionChild(packedPos);
                    VipClubEntity vp = (VipClubEntity) adapter.getChild(groupPosition, MyClubNewActivity.this.childPosition);
                    clubId = vp.getClubId();
                    // Group 0 (created clubs) offers dissolving the club with clickFlag 0; group 1
                    // (joined clubs) offers leaving it with clickFlag 1.
                    if (groupPosition == 0) {//解散自己创建的俱乐部
                        showSureDialog("解散俱乐部操作", "是否解散俱乐部：" + vp.getClubName() + "?", 0, vp.getClubId() + "", "解散", "取消");
                    } else if (groupPosition == 1) {//退出加入的俱乐部
                        showSureDialog("退出俱乐部操作", "是否退出俱乐部：" + vp.getClubName() + "?", 1, vp.getClubId() + "", "退出", "取消");
                    }
                    // Returning true consumes the long press, so the list does not also run a
                    // normal click.
                    flag = true;
                }
                return flag;
            }
        });
    }


    /**
     * Fills both groups with zero-count placeholders first, so the adapter always has two groups,
     * even before any data arrives.
     */
    private void initData(Intent intent) {
        groupLists.add("创建的俱乐部  ( 0 )");
        groupLists.add("加入的俱乐部  ( 0 )");
        childList.add(clubCreateList);
        childList.add(clubJoinList);
        adapter = new MyexpandableListAdapter(this);
        expandableListView.setAdapter(adapter);
        // An "f5" extra set to true skips the cache and always fetches created clubs from the
        // server.
        if (intent.getBooleanExtra("f5", false)) {
            // returnFlag 1 routes the reply to case 1 of mHandler, and the progress dialog is
            // shown while the request runs.
            execAsyncTask(BaseUtils.getLoginUserId(), 1, 20, "距离最近", 1, mProgressDialog);
        } else {
            // The cache entry is written only after a non-empty created list arrives and is cleared
            // after a delete, so an empty server reply never replaces a cached list.
            if (!TextUtils.isEmpty(mCache.getAsString(userLoginId + "myClub" + "Create"))) {
                // If the cached JSON parses to null or to an empty list, the header stays "( 0 )"
                // and no request is sent.
                clubCreateList = mHttpUtils.jsonToList(mCache.getAsString(userLoginId + "myClub" + "Create"), VipClubEntity.class);
                if (clubCreateList != null && clubCreateList.size() > 0) {
                    groupLists.set(0, "创建的俱乐部  ( " + clubCreateList.size() + " )");
                    childList.set(0, clubCreateList);
                    adapter.notifyDataSetChanged();
                }

            } else {
                execAsyncTask(BaseUtils.getLoginUserId(), 1, 20, "距离最近", 1, mProgressDialog);
            }
        }

        // Joined clubs are read from the database first; the network request, whose reply arrives
        // as message 6, is sent only when the table gives nothing.
        clubJoinList = DBUtils.getInstance().queryAll(VipClubEntity.class);
        if (clubJoinList != null && clubJoinList.size() > 0) {
            groupLists.set(1, "加入的俱乐部  ( " + clubJoinList.size() + " )");
            childList.set(1, clubJoinList);
            adapter.notifyDataSetChanged();
        } else {
            DiyListData.getInstance().joinClubAsyncTask(this, mHandler, 6);
        }

        // No group is expanded yet, so getCount counts just the group rows, and each of them gets
        // opened.
        int count = expandableListView.getCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Passes no progress dialog, so the pull-to-refresh indicator is the only feedback. Case 6 or
     * case 1001 of mHandler ends the refresh.
     */
    private void downToRefresh() {
        execAsyncTask(BaseUtils.getLoginUserId(), 1, 20, "距离最近", 1, null);
        DiyListData.getInstance().joinClubAsyncTask(this, mHandler, 6);
    }

    /**
     * Creates one DialogUtil and reuses it. The button listener is replaced on each call, so the
     * confirm button acts on the latest clickFlag and itemId, where itemId is the club id as text.
     */
    private void showSureDialog(String title, String content, final int clickFlag, final String itemId, String ok, String cancel) {
        if (mDialogUtils == null)
            mDialogUtils = new DialogUtil();
        mDialogUtils.showSureDialog(mContext, title, content, ok, cancel);
        mDialogUtils.setOnDialogButtonListener(new DialogButtonListener() {
            @Override
            public void sureBtn() {
                if (clickFlag == 0)
                    DiyListData.getInstance().deleteClub(mContext, mHandler, mProgressDialog, itemId, DELETE_CLUB);
                else if (clickFlag == 1)
                    DiyListData.getInstance().eixtClub(mContext, mHandler, mProgressDialog, itemId, EXIT_CLUB);
            }

            @Override
            public void cancelBtn() {

            }
        });
    }

    /**
     * Every caller passes page 1 and size 20. returnFlag becomes the message code that mHandler
     * receives, and a null dialog means no progress dialog is shown.
     */
    private void execAsyncTask(int userId, int page, int size, String sort, int returnFlag, MyProgressDialog dialog) {

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
        list.add(new BasicNameValuePair("userId", userId + ""));
        list.add(new BasicNameValuePair("page", page + ""));
        list.add(new BasicNameValuePair("size", size + ""));
        list.add(new BasicNameValuePair("sort", sort));
        // A new task is made for each request because an AsyncTask instance can be executed only
        // once.
        mAsyncTask = new callWebAsync(mContext, mHandler, returnFlag, dialog);
        mAsyncTask.execute("http://club-service.example:2015/club.asmx", "ClubList", list);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // Opens the club's main screen with its id and name. Returning false leaves the click
        // unconsumed.
        VipClubEntity club = (VipClubEntity) adapter.getChild(groupPosition, childPosition);
        System.out.println(club.getClubName());
        Bundle bd = new Bundle();
        bd.putInt("clubId", club.getClubId());
        bd.putString("clubName", club.getClubName());
        openActivity(ClubMainFragmentActivity.class, bd);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Consuming every group click keeps the groups opened in initData from collapsing.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows the "club" count stored in the push preferences and is hidden when that
        // count is 0; opening the member list removes the key, so the badge disappears on the next
        // resume.
        if (BaseUtils.setPushSharedP(mContext).getInt("club", 0)!=0){
            mMessageNum.setVisibility(View.VISIBLE);
            mMessageNum.setText(BaseUtils.setPushSharedP(mContext).getInt("club", 0)+"");
        }else{
            mMessageNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 创建俱乐部
            case R.id.my_club_create:
                // Users for whom isPerInfo is false are sent to the profile editor, with their
                // phone number and isEdit set to false, instead of the create-club flow.
                if (BaseUtils.isPerInfo()) {
                    openActivity(CreateClubOneActivity.class);
                } else {
                    Bundle bd = new Bundle();
                    bd.putString("Phone", BaseUtils.getPhone());
                    bd.putBoolean("isEdit", false);
                    openActivity(BrotherUserEditActivity.class, bd);
                }
                break;
            case R.id.my_club_search:
                openActivity(SearchClubActivity.class);
                break;
            case R.id.my_club_join:
                BaseUtils.setPushSharedP(mContext).edit().remove("club").commit();
                openActivity(ClubMemberListActivity.class);
                break;
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                openActivity(ClubPerCenterActivity.class);
                break;
        }
    }

    /**
     * Caches the header TextView in the row's tag, so a recycled row skips the findViewById
     * lookup.
     */
    class GroupHolder {
        TextView textView;
    }

    //俱乐部列表适配器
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // A view is inflated only when no recycled view is offered; otherwise the holder is
            // taken from its tag.
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.expandlistview_group, null);
                groupHolder.textView = (TextView) convertView.findViewById(R.id.group);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            groupHolder.textView.setText(getGroup(groupPosition).toString());
            // The range starts at index 7 and ends at the text length. For "创建的俱乐部  ( 3 )", the
            // six-character name and the two spaces put index 7 at the second space, so the range
            // covers " ( 3 )".
            BaseUtils.setTextDtColor(groupHolder.textView, 7, groupHolder.textView.getText().toString().length(), getResources().getColor(R.color.orange_color));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.vip_club_item_noaddress, null);
                childHolder.clubName = (TextView) convertView.findViewById(R.id.vip_club_name);
                childHolder.clubPerNum = (TextView) convertView.findViewById(R.id.vip_club_pernum);
                childHolder.clubMaxNum = (TextView) convertView.findViewById(R.id.vip_club_maxnum);
                childHolder.clubType = (TextView) convertView.findViewById(R.id.vip_club_type);
                childHolder.clubImg = (ImageView) convertView.findViewById(R.id.vip_club_pic);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            ImageLoderUtils.displayImage(((VipClubEntity) getChild(groupPosition, childPosition)).getClubImg(), childHolder.clubImg);
            childHolder.clubName.setText(((VipClubEntity) getChild(groupPosition, childPosition)).getClubName());
            // The max count is prefixed with "/", so next to clubPerNum, which shows getMethod(),
            // a row reads, for example, "12" then "/50".
            childHolder.clubMaxNum.setText("/" + ((VipClubEntity) getChild(groupPosition, childPosition)).getClubNumber());
            childHolder.clubPerNum.setText(((VipClubEntity) getChild(groupPosition, childPosition)).getMethod() + "");
            childHolder.clubType.setText(((VipClubEntity) getChild(groupPosition, childPosition)).getClubType());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    class ChildHolder {
        TextView clubName;
        TextView clubPerNum;
        TextView clubMaxNum;
        TextView clubType;
        ImageView clubImg;
    }

    /**
     * Created on the UI thread during field initialisation, so every case can touch views. The
     * codes are 1 for the created list, 273 for a delete reply, 546 for an exit reply, 6 for the
     * joined list and 1001 for a timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载数据成功
                case 1:
                    LogUtils.d("创建的俱乐部" + msg.obj.toString());
                    List<VipClubEntity> createList = mHttpUtils.jsonToList(msg.obj.toString(), VipClubEntity.class);
                    // An empty or unparseable reply keeps the previous list, header and cache
                    // unchanged.
                    if (createList != null && createList.size() > 0) {
                        clubCreateList = createList;
                        // Stores the raw JSON under the per-user key that initData reads on the
                        // next start.
                        mCache.put(userLoginId + "myClub" + "Create", msg.obj.toString());
                        groupLists.set(0, "创建的俱乐部  ( " + clubCreateList.size() + " )");
                        childList.set(0, clubCreateList);
                        adapter.notifyDataSetChanged();
                    }

                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
                case 273:
                    LogUtils.d("msg.obj =" + msg.obj.toString());
                    mProgressDialog.dismiss();
                    // Any status other than "SUCCESS" shows the timeout toast and leaves the list
                    // unchanged.
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        // Removes the row at the childPosition saved by the long press, then
                        // clears the cache so the next start fetches the created list again.
                        clubCreateList.remove(childPosition);
                        mCache.put(userLoginId + "myClub" + "Create", "");
                        groupLists.set(0, "创建的俱乐部 ( " + clubCreateList.size() + " )");
                        adapter.notifyDataSetChanged();
                    } else
                        showShortToast("网络请求超时");
                    break;
                case 546:
                    LogUtils.d("msg.obj =" + msg.obj.toString());
                    mProgressDialog.dismiss();
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        // Removes the club from both the database table and the displayed list, so
                        // the two stay in step.
                        DBUtils.getInstance().deleteById(VipClubEntity.class, "clubId", clubId);
                        clubJoinList.remove(childPosition);
                        groupLists.set(1, "加入的俱乐部 ( " + clubJoinList.size() + " )");
                        adapter.notifyDataSetChanged();
                    } else
                        showShortToast("网络请求超时");
                    break;
                case 6:
                    LogUtils.d("加入的俱乐部" + msg.obj.toString());
                    List<VipClubEntity> joinList = mHttpUtils.jsonToList(msg.obj.toString(), VipClubEntity.class);
                    if (joinList != null && joinList.size() > 0) {
                        clubJoinList = joinList;
                        // The table is emptied and refilled from the fresh reply, and initData
                        // reads it on the next start.
                        DBUtils.getInstance().deleteAll(VipClubEntity.class);
                        DBUtils.getInstance().insertAll(clubJoinList);
                        LogUtils.d("我加入的俱乐部已成功存入数据库");
                        groupLists.set(1, "加入的俱乐部  ( " + clubJoinList.size() + " )");
                        childList.set(1, clubJoinList);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs even when the reply is empty, so the pull-to-refresh indicator always
                    // stops.
                    mScrollView.onRefreshComplete();
                    break;
                case 1001:
                    // On a timeout, both the progress dialog and the pull-to-refresh indicator are
                    // closed, whichever of them started the request.
                    showShortToast("网络请求超时");
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    mScrollView.onRefreshComplete();
                    break;
            }
        }
    };

}
