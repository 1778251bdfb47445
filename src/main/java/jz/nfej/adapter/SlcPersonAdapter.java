/*
 * Binds each NewClubMemberEntity to a member row with avatar, name, sex icon, a city/position line
 * and a role button. getUsers() sets the button text: "发起人" shows "发布人" and "乘客" shows "联系他". Only
 * a button reading "联系他" opens the phone dialer with the member's mobile number.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.NewClubMemberEntity;
import jz.nfej.utils.BaseUtils;

public class SlcPersonAdapter extends QuickAdapter<NewClubMemberEntity> {

	private Context context;

	public SlcPersonAdapter(Context context, int layoutResId,
			List<NewClubMemberEntity> data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			final NewClubMemberEntity item) {

		helper.setImageUrlWithNull(R.id.my_brother_img, item.getUserImage());
		helper.setText(R.id.my_brother_name, item.getUserNickname());

		// Any value other than "男", including null, shows the women drawable.
		if ("男".equals(item.getUserSex())) {
			helper.setBackgroundRes(R.id.my_brother_sex, R.drawable.men);
		} else {
			helper.setBackgroundRes(R.id.my_brother_sex, R.drawable.women);
		}
		helper.setText(
				R.id.my_brother_adssjob,
				BaseUtils.cityFromat(item.getCompanyAddress()) + "/"
						+ item.getUserPosition());
		// For any other role the text is not set here, so a reused row view may keep the label of
		// the item it showed before.
		if ("发起人".equals(item.getUsers())) {
			helper.setText(R.id.call_phone, "发布人");
		} else if ("乘客".equals(item.getUsers())) {
			helper.setText(R.id.call_phone, "联系他");
		}

		helper.setOnClickListener(R.id.call_phone, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tests the clicked view's own text, so only passenger rows dial; a "发布人" button
				// does nothing.
				if ("联系他".equals(((TextView) view).getText())) {
					Intent intent = new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel:" + item.getUserMobile()));
					// NEW_TASK lets startActivity work even when the context given to the
					// constructor is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}
}
