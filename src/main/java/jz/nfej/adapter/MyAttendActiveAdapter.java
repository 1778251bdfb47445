/*
 * Binds each ActiveEntity in the list to one row of the given layout, filling title, count, start
 * time and image through the QuickAdapter helper, which calls convert for every row being shown.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ActiveEntity;

/**
 * 我报名参加的活动
 */
public class MyAttendActiveAdapter extends QuickAdapter<ActiveEntity> {

	public MyAttendActiveAdapter(Context context, int layoutResId,
			List<ActiveEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final ActiveEntity item) {
		// Null items are skipped, so nothing is set on the row for them.
		if (item != null) {
			helper.setText(R.id.listitem_my_attend_active_title,
					item.getEventName());
			helper.setText(R.id.listitem_my_attend_active_title_num,
					item.getMethod() + "人");
			helper.setText(R.id.listitem_my_attend_active_title_name,
					item.getStartTime());

			helper.setImageUrlWithNull(
					R.id.listitem_my_attend_active_title_img,
					item.getEventImg());
		}
	}

}
