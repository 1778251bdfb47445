/*
 * Binds a contact request row: avatar, nickname, an "address / position" line, and agree and
 * refuse buttons whose click handlers print the row position after "同意" or "拒绝".
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.UserEntity;

public class ContactRequestAdapter extends QuickAdapter<UserEntity> {

	public ContactRequestAdapter(Context context, int layoutResId,
			List<UserEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			final UserEntity item) {
		helper.setImageUrlWithNull(R.id.my_brother_img, item.getUserImage());
		helper.setText(R.id.my_brother_name, item.getUserNickName());
		// Address and position are joined with " / ", e.g. an address and a position of "经理" give
		// "<address> / 经理".
		helper.setText(R.id.my_brother_adssjob, item.getCompanyAdress() + " / "
				+ item.getUserPostion());
		// Listeners are attached again on each bind, so a recycled view prints the position of the
		// row it now shows.
		helper.getView(R.id.my_brother_aggree).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("同意" + helper.getPosition());
					}
				});

		helper.getView(R.id.my_brother_refuse).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("拒绝" + helper.getPosition());
					}
				});
	}

}
