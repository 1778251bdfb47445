/*
 * Binds each ShunLuCheEntity to a list row: avatar, name, sex icon, job, car brand, the departure
 * date and time cut out of the goTime string, the route, the seat count and a status button. The
 * button's label and colours depend on getStates() and on whether the logged-in user owns the
 * entry. Clicks go to a single optional addSLCOnClickListener. Each click handler reads that field
 * when the click happens, so a listener set after the rows are bound is still reached.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ShunLuCheEntity;
import jz.nfej.utils.BaseUtils;

public class ShunLuCheAdapter extends QuickAdapter<ShunLuCheEntity> {

	private Context mContext;

	public ShunLuCheAdapter(Context context, int layoutResId,
			List<ShunLuCheEntity> data) {
		super(context, layoutResId, data);
		this.mContext = context;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			final ShunLuCheEntity item) {

		helper.setImageUrlWithNull(R.id.slc_img, item.getUserImage());
		helper.setText(R.id.slc_name, item.getUserNickname());

		// Any value other than "女", including null, shows the men drawable.
		if ("女".equals(item.getUserSex())) {
			helper.setBackgroundRes(R.id.slc_sex, R.drawable.women);
		} else {
			helper.setBackgroundRes(R.id.slc_sex, R.drawable.men);
		}
		helper.setText(R.id.slc_job, item.getUserPosition());
		helper.setText(R.id.slc_type, item.getCarBrand() + "车主");
		// Takes the characters from index 5 up to the "T", so a value shaped yyyy-MM-ddTHH:mm:ss
		// gives MM-dd. A goTime without "T" makes indexOf return -1, and substring then throws.
		helper.setText(
				R.id.slc_date,
				item.getGoTime().substring(5,
						item.getGoTime().indexOf("T")));
		// Takes the five characters after the "T", that is HH:mm. A string that ends sooner makes
		// substring throw.
		helper.setText(
				R.id.slc_time,
				item.getGoTime().substring(item.getGoTime().indexOf("T") + 1,
						item.getGoTime().indexOf("T") + 6));

		helper.setText(R.id.slc_chufa_address, item.getStartPlace());
		helper.setText(R.id.slc_daoda_address, item.getDepartPlace());
		helper.setText(R.id.slc_zuowei_num, item.getNumber() + "");
		// A positive state shows an orange button, reading "进行中" for the owner and "我要搭车" for
		// everyone else. Zero or below shows a grey "已结束".
		if (item.getStates() > 0) {
			if (BaseUtils.getLoginUserId() == item.getUserId()) {
				helper.setText(R.id.slc_dache, "进行中");
			} else {
				helper.setText(R.id.slc_dache, "我要搭车");
			}
			((TextView) helper.getView(R.id.slc_dache))
					.setBackgroundResource(R.drawable.text_angle_orger);
			((TextView) helper.getView(R.id.slc_dache)).setTextColor(mContext
					.getResources().getColor(R.color.orange_color));
		} else {
			helper.setText(R.id.slc_dache, "已结束");
			((TextView) helper.getView(R.id.slc_dache))
					.setBackgroundResource(R.drawable.text_angle_qianhui);
			((TextView) helper.getView(R.id.slc_dache)).setTextColor(mContext
					.getResources().getColor(R.color.grey_color3));
		}

		// The handler decides by the button's current text. Only rows labelled "我要搭车" report the
		// entity id; owner rows and ended rows do nothing.
		helper.setOnClickListener(R.id.slc_dache, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (((TextView) helper.getView(R.id.slc_dache)).getText()
						.toString().equals("我要搭车")) {
					if (mOnclickLinster != null)
						mOnclickLinster.addActive(item.getId());
				}

			}
		});

		// Reports the row position rather than an id, so the receiver must look the item up in its
		// own data.
		helper.setOnClickListener(R.id.slc_img, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnclickLinster != null)
					mOnclickLinster.creatorIcon(helper.getPosition());

			}
		});

	}

	/**
	 * One listener shared by every row; it is null until setOnActiveClickListener is called.
	 */
	private addSLCOnClickListener mOnclickLinster;

	public interface addSLCOnClickListener {
		public void addActive(int activeId);

		public void creatorIcon(int poi);
	}

	public void setOnActiveClickListener(
			addSLCOnClickListener addActiveClickListener) {
		this.mOnclickLinster = addActiveClickListener;
	}
}
