/*
 * Binds NewsComment rows showing author, time, comment text, the title of the commented news item
 * and an avatar. Taps on the original-news area go to an OnOriginalClick callback with that item's
 * news id.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.NewsComment;

/**
 * 我的评论
 */
public class MyCommentAdapter extends QuickAdapter<NewsComment> {

	public MyCommentAdapter(Context context, int layoutResId,
			List<NewsComment> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final NewsComment item) {
		helper.setText(R.id.my_news_comment_name, item.getEditUser());
		helper.setText(R.id.my_news_comment_time, item.getReplyTime());
		helper.setText(R.id.my_news_comment_content, item.getReplyDesc());
		helper.setText(R.id.my_news_comment_original, item.getNewTitle());
		helper.setImageUrlWithNull(R.id.my_news_comment_ico,
				item.getMobileCard());
		// The listener captures this row's item, which is why it is final; rebinding a reused row
		// replaces the listener with one for the new item.
		helper.setOnClickListener(R.id.original_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onOriginal(item.getNewId());
				}
			}
		});
	}

	private OnOriginalClick mClickListener;

	public interface OnOriginalClick {
		void onOriginal(int newid);
	}

	public void setOnOriginalClickListener(OnOriginalClick listener) {
		// Passing null switches the callback off, since onClick checks for null before calling.
		mClickListener = listener;
	}

}
