/*
 * Binds each ActiveEntity to an event row showing its name, creation day, target audience and
 * picture. The isShow flag is true unless the four-argument constructor sets it, and it controls
 * the divider view in every row. Taps on the add button report the row position to an
 * AddActiveClickListener set through setOnAddActiveClickListener.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ActiveEntity;

public class TheSameCityActiveAdapter extends QuickAdapter<ActiveEntity> {

	private boolean isShow = true;

	public TheSameCityActiveAdapter(Context context, int layoutResId,
			List<ActiveEntity> data) {
		super(context, layoutResId, data);
	}

	public TheSameCityActiveAdapter(Context context, int layoutResId,
			List<ActiveEntity> data, boolean isShow) {
		super(context, layoutResId, data);
		this.isShow = isShow;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, ActiveEntity item) {
		helper.setText(R.id.city_active_name, item.getEventName());
		// Keeps the first ten characters, the yyyy-MM-dd part. A shorter string makes substring
		// throw, and a null one throws before that.
		helper.setText(R.id.city_active_time,
				item.getCreateDay().substring(0, 10));
		helper.setText(R.id.city_active_creator, item.getEventObject());
		helper.setImageUrlWithNull(R.id.city_active_pic, item.eventImg);

		// Both branches make the same call, so the divider's visibility simply follows isShow.
		if (isShow) {
			helper.setVisible(R.id.search_activ_view, isShow);
		} else {
			helper.setVisible(R.id.search_activ_view, isShow);
		}

		helper.setOnClickListener(R.id.city_active_add, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListener != null) {
					// Passes the row position, not the event, so the caller must map it back to
					// its own data.
					mListener.addActiveClick(helper.getPosition());
				}
			}
		});
	}

	private AddActiveClickListener mListener;

	public interface AddActiveClickListener {
		public void addActiveClick(int position);
	}

	public void setOnAddActiveClickListener(AddActiveClickListener listener) {
		this.mListener = listener;
	}
}
