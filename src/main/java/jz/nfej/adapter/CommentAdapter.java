/*
 * Binds a comment row: avatar URL, user name, date with "T" turned into a space, content, and a
 * floor label built from the storey.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.Comment;

public class CommentAdapter extends QuickAdapter<Comment> {

	public CommentAdapter(Context context, int layoutResId, List<Comment> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Comment item) {
		helper.setImageUrlWithNull(R.id.iv_comment_imgurl, item.getImgUrl());
		helper.setText(R.id.tv_comment_name, item.getUserName());
		helper.setText(R.id.tv_comment_data,
				item.getDataTime().replace("T", " "));
		helper.setText(R.id.tv_comment_conent, item.getContent());
		// The floor label wraps the storey number, so storey 3 shows "#3F".
		helper.setText(R.id.tv_comment_storey, "#" + item.getStorey() + "F");
	}
}
