/*
 * Binds each ShunLuCheMessage to a row showing the poster's name and avatar, the message time, the
 * text and the route. Tapping the detail area passes the message id to the OnOriginalClick set
 * through setOnOriginalClickListener. With no listener set, the tap is ignored.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ShunLuCheMessage;

public class ShunLuCheLiuYanAdapter extends QuickAdapter<ShunLuCheMessage> {

	public ShunLuCheLiuYanAdapter(Context context, int layoutResId,
			List<ShunLuCheMessage> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			final ShunLuCheMessage item) {

		helper.setText(R.id.slc_name, item.getUserNickname());
		// "T" becomes a space, e.g. "yyyy-MM-dd HH:mm:ss". A null getMsgTime() throws here.
		helper.setText(R.id.slc_dateTime,
				item.getMsgTime().replace("T", " "));
		helper.setText(R.id.slc_comment, item.getDetail());
		// The route reads 从<start>到<depart>; a null place is joined in as the text "null".
		helper.setText(R.id.slc_address, "从" + item.getStartPlace() + "到"
				+ item.getDepartPlace());
		helper.setImageUrlWithNull(R.id.slc_img, item.getUserImage());

		helper.setOnClickListener(R.id.slc_layout_detail, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mClickListener != null) {
					mClickListener.onOriginal(item.getId());
				}
			}
		});
	}

	/**
	 * Null until setOnOriginalClickListener is called; it is checked again on every click.
	 */
	private OnOriginalClick mClickListener;

	public interface OnOriginalClick {
		public void onOriginal(int msgId);
	}

	public void setOnOriginalClickListener(OnOriginalClick listener) {
		this.mClickListener = listener;
	}

}
