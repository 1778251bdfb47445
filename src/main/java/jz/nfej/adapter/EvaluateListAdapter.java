/*
 * Binds each EvaluateEntity to one list row through QuickAdapter, which calls convert for every
 * row it shows and writes user name, time, text and score into the given layout.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.EvaluateEntity;

public class EvaluateListAdapter extends QuickAdapter<EvaluateEntity> {

	public EvaluateListAdapter(Context context, int layoutResId,
			List<EvaluateEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, EvaluateEntity item) {
		helper.setText(R.id.tv_user_name, item.getUserName());
		helper.setText(R.id.tv_evaluate_datetime, item.getDateTime());
		helper.setText(R.id.tv_evaluate_content, item.getContent());
		// The score drives the rating bar's stars.
		helper.setRating(R.id.rb_evaluate, item.getEvaScore());
	}

}
