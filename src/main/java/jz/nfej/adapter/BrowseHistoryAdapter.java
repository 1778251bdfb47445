/*
 * Binds browsing-history entries (image, intro, price prefixed with "￥", quantity prefixed with
 * "x"). A tap on the row's container is reported by list position to an optional listener set
 * through setOnClickListener.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.BrowsinghistoryEntity;

/**
 * 功能：浏览历史适配器
 */
public class BrowseHistoryAdapter extends
		QuickAdapter<BrowsinghistoryEntity> {

	private onClickLinstener mListener;

	public interface onClickLinstener{
		public void onClick(int position);
	}
	
	public BrowseHistoryAdapter(Context context, int layoutResId,
			List<BrowsinghistoryEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			final BrowsinghistoryEntity item) {
		helper.setImageUrlWithNull(R.id.listitem_multiple_image, item.getImgUrl());
		// 标题
		helper.setText(R.id.listitem_multiple_title, item.getIntro());
		// 价格
		helper.setText(R.id.listitem_multiple_money, "￥" + item.getPrice());
		// 数量
		helper.setText(R.id.listitem_multiple_num, "x" + item.getNum());

		// The listener is attached again on every bind, so a recycled view reports the position of
		// the row it currently shows; with no listener set, the tap does nothing.
		helper.getView(R.id.BrowseHistory_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onClick(helper.getPosition());
				}
			}
		});
	}
	
	/**
	 * Replaces any earlier listener; it is read at tap time, not at bind time.
	 */
	public void setOnClickListener(onClickLinstener listerner){
		mListener=listerner;
	}
	
}
