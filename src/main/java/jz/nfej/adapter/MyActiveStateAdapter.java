package jz.nfej.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.MyActiveState;
import jz.nfej.interfaces.AggreeOrRefushListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.ImageLoderUtils;

/**
 * Two-level list: group i's rows are childList.get(i), so childList must be at least as long as
 * mGroupList and kept in the same order. Both lists are used as passed, not copied.
 */
public class MyActiveStateAdapter extends BaseExpandableListAdapter {
    private LinkedList<String> mGroupList;
    private LinkedList<List<MyActiveState>> childList;
    private LayoutInflater inflater;
    private Context context;
    private AggreeOrRefushListener mAggreeOrRefushListener;

    public MyActiveStateAdapter(Context context, LinkedList<String> mGroupList, LinkedList<List<MyActiveState>> childList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mGroupList = mGroupList;
        this.childList = childList;
    }

    /**
     * 分组的数量
     */
    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    /**
     * 一级菜单下二级菜单的大小
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childList has fewer entries than mGroupList.
        return childList.get(groupPosition).size();
    }

    /**
     * 获得一级菜单的信息
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    /**
     * 获得二级菜单信息
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * 一级菜单的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 二级菜单的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 一级菜单的显示
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // New views get a holder stored in their tag. Reused views take the holder back and keep
        // whatever the previous row set.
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
        // Colours the title from character 8 to the end. For example, a 12-character title gets
        // its last 4 characters in orange.
        BaseUtils.setTextDtColor(groupHolder.textView, 8, groupHolder.textView.getText().toString().length(), context.getResources().getColor(R.color.orange_color));
        return convertView;
    }

    /**
     * 二级菜单的显示
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_active_state, null);
            childHolder.userName = (TextView) convertView.findViewById(R.id.my_brother_name);
            childHolder.userSex = (ImageView) convertView.findViewById(R.id.my_brother_sex);
            childHolder.userImg = (ImageView) convertView.findViewById(R.id.my_brother_img);
            childHolder.userJob = (TextView) convertView.findViewById(R.id.my_brother_adssjob);
            childHolder.btnAggree = (TextView) convertView.findViewById(R.id.my_brother_aggree);
            childHolder.btnRefuse = (TextView) convertView.findViewById(R.id.my_brother_refuse);
            childHolder.tvMessage = (TextView) convertView.findViewById(R.id.my_message);
            childHolder.stateLinearLayout = (LinearLayout) convertView.findViewById(R.id.state_layout);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        MyActiveState mStateEntity = (MyActiveState) getChild(groupPosition, childPosition);
        childHolder.userName.setText(TextUtils.isEmpty(mStateEntity.getEventName()) ? "未知活动名称" : mStateEntity.getEventName());
        // Group 0 shows the event's image and type. Every other group shows the user's image and
        // nickname.
        if (groupPosition == 0) {
            ImageLoderUtils.displayImage(mStateEntity.getEventImg(), childHolder.userImg);
            childHolder.userJob.setText(mStateEntity.getEventType());
        } else {
            ImageLoderUtils.displayImage(mStateEntity.getUserImage(), childHolder.userImg);
            childHolder.userJob.setText(mStateEntity.getUserNickname());
        }
        // stateStr is compared with equals() below, so a null enlist state throws here.
        String stateStr = mStateEntity.getEnlistState();//该条目状态
        String method = mStateEntity.getMethod();

        // With no method, "待审核" shows both buttons as "同意"/"拒绝", "接受" hides the buttons and shows
        // "已同意", and "拒绝" relabels them "被拒绝"/"再申". Any other state changes nothing.
        if (TextUtils.isEmpty(method)) {
            if (stateStr.equals("待审核")) {
                childHolder.stateLinearLayout.setVisibility(View.VISIBLE);
                childHolder.tvMessage.setVisibility(View.GONE);
                childHolder.btnAggree.setVisibility(View.VISIBLE);
                childHolder.btnRefuse.setVisibility(View.VISIBLE);
                childHolder.btnAggree.setText("同意");
                childHolder.btnRefuse.setText("拒绝");
            } else if (stateStr.equals("接受")) {
                childHolder.stateLinearLayout.setVisibility(View.GONE);
                childHolder.tvMessage.setVisibility(View.VISIBLE);
                childHolder.tvMessage.setText("已同意");
            } else if (stateStr.equals("拒绝")) {
                childHolder.btnAggree.setBackgroundResource(context.getResources().getColor(R.color.no_color));
                childHolder.btnAggree.setTextColor(context.getResources().getColor(R.color.grey_color3));
                childHolder.btnAggree.setText("被拒绝");
                childHolder.btnRefuse.setText("再申");
            }
        } else if ("申请".equals(method)) {
            if (stateStr.equals("待审核")) {
                childHolder.stateLinearLayout.setVisibility(View.GONE);
                childHolder.tvMessage.setVisibility(View.VISIBLE);
                childHolder.tvMessage.setText("等待");
            } else if (stateStr.equals("同意")) {
                childHolder.stateLinearLayout.setVisibility(View.GONE);
                childHolder.tvMessage.setVisibility(View.VISIBLE);
                childHolder.tvMessage.setText("对方已同意");
            } else if (stateStr.equals("拒绝")) {
                childHolder.btnAggree.setBackgroundResource(context.getResources().getColor(R.color.no_color));
                childHolder.btnAggree.setTextColor(context.getResources().getColor(R.color.grey_color3));
                childHolder.btnAggree.setText("被拒绝");
                childHolder.btnRefuse.setText("再申");
            }
        }
        // Listeners are set again on every bind, so the captured holder and positions always match
        // the row being shown.
        final ChildHolder holder = childHolder;
        childHolder.btnAggree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label other than "等待" hides the buttons and shows "已接受". Only the label "同意"
                // also calls the listener, so "被拒绝" just changes the view.
                if(!holder.btnAggree.getText().toString().equals("等待"))
                {
                    holder.stateLinearLayout.setVisibility(View.GONE);
                    holder.tvMessage.setVisibility(View.VISIBLE);
                    holder.tvMessage.setText("已接受");
                }
                if (mAggreeOrRefushListener != null) {
                    if ("同意".equals(holder.btnAggree.getText().toString())) {
                        mAggreeOrRefushListener.aggress(groupPosition, childPosition);
                    }
                }
            }
        });
        childHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are hidden even with no listener set. The message text changes only
                // when a listener is present and the label is "拒绝" or "再申".
                holder.stateLinearLayout.setVisibility(View.GONE);
                holder.tvMessage.setVisibility(View.VISIBLE);
                if (mAggreeOrRefushListener != null) {
                    if ("拒绝".equals(holder.btnRefuse.getText().toString())) {
                        holder.tvMessage.setText("已拒绝");
                        mAggreeOrRefushListener.refush(groupPosition, childPosition);
                    } else if (holder.btnRefuse.getText().toString().equals("再申")) {
                        Toast.makeText(context, "适配器再申请", Toast.LENGTH_LONG).show();
                        mAggreeOrRefushListener.reApply(groupPosition, childPosition);
                        holder.tvMessage.setText("等待");

                    }
                }

            }
        });
        return convertView;
    }

    /**
     * 二级菜单里的数据是否可以点击，如果是true 可以点击，是false不可以点击
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row is selectable.
        return true;
    }

    /**
     * 一级菜单的数据holder
     */
    class GroupHolder {
        TextView textView;
        ImageView img;
    }

    /**
     * 二级菜单的数据holder
     */
    class ChildHolder {
        TextView userName, userJob, btnAggree, btnRefuse, tvMessage;
        ImageView userSex, userImg;
        LinearLayout stateLinearLayout;
    }

    /**
     * 同意或拒绝
     */
    public void setAggreeOrRefushListener(AggreeOrRefushListener mAggreeOrRefushListener) {
        this.mAggreeOrRefushListener = mAggreeOrRefushListener;
    }

}
