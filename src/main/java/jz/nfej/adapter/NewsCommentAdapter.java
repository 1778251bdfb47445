/*
 * Binds news comment rows with author, area, time, text, reply id and avatar. A tap on the reply
 * button is forwarded, with that comment's reply id, to the CommentReplyClick set through
 * setCommentReplyClick.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.NewsComment;
import jz.nfej.interfaces.CommentReplyClick;

/**
 * 描述:新闻评论列表数据适配器
 */
public class NewsCommentAdapter extends QuickAdapter<NewsComment> {
    private CommentReplyClick mReplyClick;

    public NewsCommentAdapter(Context context, int layoutResId, List<NewsComment> data) {
        super(context, layoutResId, data);

    }

    @Override
    protected void convert(BaseAdapterHelper helper,final NewsComment item) {
        helper.setText(R.id.listitem_comment_name, item.getEditUser());
        helper.setText(R.id.listitem_comment_area, item.getReplyArea());
        helper.setText(R.id.listitem_comment_time, item.getReplyTime());
        helper.setText(R.id.listitem_comment_content, item.getReplyDesc());
        // The reply id is shown as the row's number text.
        helper.setText(R.id.listitem_comment_num, item.getReplyId()+"");
        helper.setImageUrlWithNull(R.id.listitem_comment_image, item.getMobileCard());
        helper.setOnClickListener(R.id.listitem_comment_reply_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no callback has been set, reply taps do nothing.
                if(mReplyClick!=null){
                    mReplyClick.onReplyClick(item.getReplyId());
                }
            }
        });
    }

    public void setCommentReplyClick(CommentReplyClick replyClick){
        mReplyClick=replyClick;
    }
}
