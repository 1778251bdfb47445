/*
 * Fills one topic row per ExchangeCenterEntity through QuickAdapter's convert: title, description,
 * poster image and name, edit time and reply count.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ExchangeCenterEntity;

public class ExchangeCenterAdapter extends QuickAdapter<ExchangeCenterEntity> {

	public ExchangeCenterAdapter(Context context, int layoutResId,
			List<ExchangeCenterEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ExchangeCenterEntity item) {

		helper.setText(R.id.topic_name, item.getNewTitle());
		LogUtils.d("帖子内容-----------------------" + item.getNewDesc());
		helper.setText(R.id.topic_content,
				item.getNewDesc().replace("\n", ""));
		helper.setImageUrlWithNull(R.id.topic_faburen_pic, item.getUserImage());
		helper.setText(R.id.topic_datetime, item.getEditTime());
		// The reply count is concatenated with "" so that setText receives a string.
		helper.setText(R.id.topic_pinlin_num, item.getReplyCount() + "");
		helper.setText(R.id.topic_faburen_name, item.getEditUser());
	}

}
