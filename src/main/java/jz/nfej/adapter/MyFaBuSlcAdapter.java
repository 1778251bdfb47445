/*
 * Renders ShunLuCheEntity rows for rides the user published: publisher profile, departure date and
 * time cut from the go time string, places, seats and publish date. An active ride (positive
 * states) gets an orange status label and, when ACache holds a positive count under the key id +
 * "_slc_request_num", a visible badge showing that count. Taps on the avatar and on the status
 * label go to an addSlcClickListener the caller registers, carrying the user id and the ride id.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.utils.ACache;

/**
 * 我发布的顺路车
 */
public class MyFaBuSlcAdapter extends QuickAdapter<ShunLuCheEntity> {

	private Context mContext;

	public MyFaBuSlcAdapter(Context context, int layoutResId,
			List<ShunLuCheEntity> data) {
		super(context, layoutResId, data);
		mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final ShunLuCheEntity item) {
		helper.setImageUrlWithNull(R.id.slc_img, item.getUserImage());
		helper.setText(R.id.slc_name, item.getUserNickname());
		// Only the exact string 女 picks the women icon; calling equals on the literal means any
		// other value, null included, falls back to men.
		if ("女".equals(item.getUserSex())) {
			helper.setBackgroundRes(R.id.slc_sex, R.drawable.women);
		} else {
			helper.setBackgroundRes(R.id.slc_sex, R.drawable.men);
		}
		helper.setText(R.id.slc_job, item.getUserPosition());
		helper.setText(R.id.slc_type, item.getCarBrand() + "车主");
		// The date is taken from index 5 up to the "T", so a go time shaped YYYY-MM-DDThh:mm:ss
		// gives MM-DD; the time is the five characters after "T", giving hh:mm.
		helper.setText(R.id.slc_date,
				item.getGoTime().substring(5, item.getGoTime().indexOf("T")));
		helper.setText(
				R.id.slc_time,
				item.getGoTime()
						.substring(item.getGoTime().indexOf("T") + 1,
								item.getGoTime().indexOf("T") + 6));
		helper.setText(R.id.slc_chufa_address, item.getStartPlace());
		helper.setText(R.id.slc_daoda_address, item.getDepartPlace());
		helper.setText(R.id.slc_zuowei_num, item.getNumber() + "");
		// The publish date keeps everything in the day time before its "T", that is the full date
		// part.
		helper.setText(
				R.id.slc_fabu_date,
				"发布于"
						+ item.getDayTime().substring(0,
								item.getDayTime().indexOf("T")));
		// The badge is hidden first so a reused row never keeps another ride's badge; only the
		// active branch with a positive cached count shows it again.
		helper.getView(R.id.slc_message_num).setVisibility(View.GONE);
		if (item.getStates() > 0) {
			helper.setText(R.id.slc_dache, "进行中");
			((TextView) helper.getView(R.id.slc_dache))
					.setBackgroundResource(R.drawable.text_angle_orger);
			((TextView) helper.getView(R.id.slc_dache)).setTextColor(mContext
					.getResources().getColor(R.color.orange_color));
			// The emptiness check runs first so parseInt never gets null or an empty string; the
			// cached text is then shown unchanged as the badge.
			if (!TextUtils.isEmpty(ACache.get(mContext).getAsString(
					item.getId() + "_slc_request_num"))
					&& Integer.parseInt(ACache.get(mContext).getAsString(
							item.getId() + "_slc_request_num")) > 0) {
				helper.getView(R.id.slc_message_num).setVisibility(
						View.VISIBLE);
				helper.setText(R.id.slc_message_num, ACache.get(mContext)
						.getAsString(item.getId() + "_slc_request_num"));
			}
		} else {
			helper.setText(R.id.slc_dache, "已结束");
			((TextView) helper.getView(R.id.slc_dache))
					.setBackgroundResource(R.drawable.text_angle_qianhui);
			((TextView) helper.getView(R.id.slc_dache)).setTextColor(mContext
					.getResources().getColor(R.color.grey_color3));
		}

		helper.setOnClickListener(R.id.slc_img, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnclickLinster != null) {
					mOnclickLinster.creatorIcon(item.getUserId());
				}
			}
		});

		// Tapping the status label reports the ride id whether the ride is active or ended.
		helper.setOnClickListener(R.id.slc_dache, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnclickLinster != null) {
					mOnclickLinster.message(item.getId());
				}
			}
		});
	}

	private addSlcClickListener mOnclickLinster;

	public interface addSlcClickListener {
		void creatorIcon(int id);

		void message(int slcid);

	}

	public void setOnSlcClickListener(addSlcClickListener listener) {
		this.mOnclickLinster = listener;
	}

}
