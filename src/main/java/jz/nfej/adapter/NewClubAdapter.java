/*
 * Binds rows of newly joined members with avatar, nickname, a sex icon, a "city/position" line,
 * activeness and a role badge. A tap on the avatar reports the member's user id through the
 * optional addClubMemberonclick callback, which the host sets with setAddClubMemberonclick.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.utils.BaseUtils;

/**
 * 描述:新加入的会员
 */
public class NewClubAdapter extends QuickAdapter<NewClubMemberEntity> {
    private addClubMemberonclick clubMemberonclick;
    public NewClubAdapter(Context context, int layoutResId, List<NewClubMemberEntity> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper,final NewClubMemberEntity item) {
        helper.setImageUrlWithNull(R.id.new_club_member_img, item.getUserImage());
        helper.setText(R.id.new_club_member_nickName, item.getUserNickname());
        // Only these two exact values get an icon; any other sex value leaves the background as it
        // was.
        if ("男".equals(item.getUserSex())) {
            helper.setBackgroundRes(R.id.new_club_member_sex, R.drawable.men);
        } else if ("女".equals(item.getUserSex())) {
            helper.setBackgroundRes(R.id.new_club_member_sex, R.drawable.women);
        }
        LogUtils.d(item.getCompanyAddress()+"-----"+item.getUserPosition());
        // Every "null" substring is removed from the joined text, so a missing position turns
        // "city/null" into "city/".
        helper.setText(R.id.new_Position, ((BaseUtils.cityFromat(item.getCompanyAddress())) + "/" + item.getUserPosition()).replace("null",""));
        // For example, activeness 12 is shown as "活跃度12°".
        helper.setText(R.id.new_club_member_Activeness, "活跃度" + item.getActiveness() + "°");
        if ("管理员".equals(item.getBoard())) {
            helper.setText(R.id.new_club_member_Position, item.getBoard());
            helper.setBackgroundRes(R.id.new_club_member_Position,R.color.club_color);
        } else if ("创建人".equals(item.getBoard())) {
            helper.setText(R.id.new_club_member_Position, item.getBoard());
            helper.setBackgroundRes(R.id.new_club_member_Position,R.color.orange_color);
        }else {
            helper.setBackgroundRes(R.id.new_club_member_Position,R.color.white);
        }
        helper.setOnClickListener(R.id.new_club_member_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one that is set after binding still
                // receives the clicks.
                if(clubMemberonclick !=null)
                    clubMemberonclick.toHisInfo(item.getUserId());
            }
        });

    }


    public void setAddClubMemberonclick(addClubMemberonclick clubMemberonclick) {
        this.clubMemberonclick = clubMemberonclick;
    }

    /**
     * 回调接口 点击事件
     */
    public interface addClubMemberonclick{
        public void toHisInfo(String id);
    }

}
