/*
 * Binds each VipClubEntity to a club card showing its name, picture, address, description, type
 * and a method/number count. Tapping the map button starts MapActivity with the club's name and
 * address in a Bundle under the keys "clubName" and "clubAds".
 */
package jz.nfej.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.MapActivity;
import jz.nfej.activity.R;
import jz.nfej.entity.VipClubEntity;

public class VipClubAdapter extends QuickAdapter<VipClubEntity> {

	private Context mContext;

	public VipClubAdapter(Context context, int layoutResId,
			List<VipClubEntity> data) {
		super(context, layoutResId, data);
		this.mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final VipClubEntity item) {
		helper.setText(R.id.vip_club_name, item.getClubName());
		helper.setImageUrlWithNull(R.id.vip_club_pic, item.getClubImg());
		helper.setText(R.id.vip_club_address, item.getClubAddress());
		helper.setText(R.id.vip_club_intro, item.getClubDesc());
		helper.setText(R.id.vip_club_type, item.getClubType());
		// Joining with "" turns the value into text before it reaches setText.
		helper.setText(R.id.vip_club_pernum, item.getMethod() + "");
		// The slash leads this field, so together the two views read, for example, "3" and "/50".
		helper.setText(R.id.vip_club_maxnum, "/" + item.getClubNumber());
		helper.setOnClickListener(R.id.club_open_maps, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception thrown while building or starting the intent is caught and shown
				// as a short toast instead of ending the app.
				try {
					Bundle bd = new Bundle();
					bd.putString("clubName", item.getClubName());
					bd.putString("clubAds", item.getClubAddress());
					mContext.startActivity(new Intent(mContext,
							MapActivity.class).putExtras(bd));
				} catch (Exception e) {
					Toast.makeText(mContext, "地图未安装或改地址不在地图上",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
