/*
 * Shows each common-question entry as a question line prefixed with "问：" and an answer line
 * prefixed with "答：".
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.CommantProblemEntity;

/**
 * 功能：常见问题适配器
 */
public class CommantProblemAdapter extends
		QuickAdapter<CommantProblemEntity> {

	public CommantProblemAdapter(Context context, int layoutResId,
			List<CommantProblemEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, CommantProblemEntity item) {

		helper.setText(R.id.problem_tv, "问：" + item.getProblem());
		helper.setText(R.id.answer_tv, "答：" + item.getAnswer());
	}

}
