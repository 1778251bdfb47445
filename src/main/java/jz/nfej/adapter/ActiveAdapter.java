/*
 * Binds each event entity into a list row through QuickAdapter's convert callback. It fills in the
 * title, times, counts and images, and picks the label on the action view from the entity's states
 * text, its creator id compared with the logged-in user id, and its belong count. Clicks on the
 * action view, the event image and the creator icon go to the single listener stored by
 * setOnActiveClickListener. The join callback fires only while the action label reads "加入活动", so
 * the label chosen during binding also decides what a click does.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.TimeUtils;

/**
 * 功能：多人聚会Adapter
 */
public class ActiveAdapter extends QuickAdapter<ActiveEntity> {

	/**
	 * Holds the start time of the row being bound, with "T" replaced by a space; every convert
	 * call overwrites it before use.
	 */
	private String startTimeStr = "";
	private addActiveClickListener mOnclickLinster;

	/**
	 * Callbacks for row clicks: addActive gets the event id, showBigImage gets the entity's
	 * image-list string, and creatorIcon gets the creator's user id.
	 */
	public interface addActiveClickListener {
		public void addActive(int eventId);

		public void showBigImage(String imageList);// 查看大图

		public void creatorIcon(int useId);// 进入用户信息
	}

	public ActiveAdapter(Context context, int layoutResId,
			List<ActiveEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			final ActiveEntity item) {
		if (null != item) {
			// 活动标题
			helper.setText(R.id.listitem_active_title, item.getEventName());
			// 发布者
			helper.setText(R.id.listitem_active_creator, item.getEventObject());
			// 活动时间
			startTimeStr = item.getStartTime().replace("T", " ");
			// The create day goes through TimeUtils.formatDate and then compareDate, and the same
			// result is logged on the next statement.
			helper.setText(R.id.listitem_active_create_time,
					TimeUtils.getInstatnce().compareDate(
							TimeUtils.getInstatnce().formatDate(
									item.getCreateDay())));// 发布时间
			LogUtils.d(TimeUtils.getInstatnce().compareDate(
					TimeUtils.getInstatnce().formatDate(item.getCreateDay())));
			// 活动地点
			helper.setText(R.id.listitem_active_location,
					item.getEventAddress());
			// 活动开始时间
			helper.setText(R.id.listitem_active_time,
					startTimeStr.substring(0, startTimeStr.length() - 3));
			// A user number of 0 shows the generic "多人聚会" label; any other value is prefixed, so 5
			// shows "5人聚会".
			if (item.getUserNumber() == 0) {
				helper.setText(R.id.listitem_active_number, "多人聚会");
			} else {
				helper.setText(R.id.listitem_active_number, item.getUserNumber()
						+ "人聚会");// 多少人
			}
			// 费用类型
			helper.setText(R.id.listitem_active_pay_method, item.getExesType());
			// 报名人数
			helper.setText(R.id.listitem_active_registration_num,
					item.getMethod() + "人报名");
			// 关注人数
			helper.setText(R.id.listitem_active_interest_num,
					item.getTasteNumber() + "人关注");

			// Colours only the leading digits: method 12 gives the text "12人报名" and a span of
			// length "12".length() = 2 from index 0 in #de6838.
			BaseUtils.setTextDtColor(
					(TextView) helper
							.getView(R.id.listitem_active_registration_num),
					0, (item.getMethod() + "").length(),
					Color.parseColor("#de6838"));
			// Same digit-only colouring for the follower count, e.g. 305 colours the first 3
			// characters of "305人关注".
			BaseUtils.setTextDtColor(
					(TextView) helper
							.getView(R.id.listitem_active_interest_num), 0,
					(item.getTasteNumber() + "").length(),
					Color.parseColor("#de6838"));
			// 活动图片
			if (!TextUtils.isEmpty(item.getEventImg())) {
				// Visibility is set on every bind because rows are recycled; an empty URL hides
				// the image with GONE so it takes no space.
				helper.getView(R.id.listitem_active_image).setVisibility(
						View.VISIBLE);
				helper.setImageUrlWithNull(R.id.listitem_active_image,
						item.getEventImg());
			} else
				helper.getView(R.id.listitem_active_image).setVisibility(
						View.GONE);

			// 活动头像

			helper.setImageUrlWithNull(R.id.listitem_active_creator_ico,
					item.getUserImage());
			// 活动发布者性别
			if (item.getEnentState() != null) {
				// Only "男" and "女" set a sex icon; any other non-null value leaves the icon
				// untouched.
				if ("男".equals(item.getEnentState()))
					helper.setImageResource(R.id.listitem_active_creator_sex,
							R.drawable.men_ico);
				else if ("女".equals(item.getEnentState()))
					helper.setImageResource(R.id.listitem_active_creator_sex,
							R.drawable.women_ico);
			}
			// 状态
			if (item.getStates() != null) {
				// Order matters: a "-" anywhere in states marks the event as expired and wins over
				// the own-event and joined checks. Next the creator is compared with the logged-in
				// user, then belong > 0 means already joined, and only the last case gets the join
				// text in the money colour. When states is null, the label text and colour are not
				// set here.
				if (item.getStates().contains("-")) {
					helper.setText(R.id.listitem_active_award, "已过期");
					helper.setTextColor(R.id.listitem_active_award, context
							.getResources().getColor(R.color.grey_color3));
				} else if (BaseUtils.getLoginUserId() == item.getUserId()) {// 如果是自己发布的活动
					helper.setText(R.id.listitem_active_award, "我的活动");
					helper.setTextColor(R.id.listitem_active_award, context
							.getResources().getColor(R.color.grey_color3));
				} else if (item.getBelong() > 0) {// 已加入过该活动
					helper.setText(R.id.listitem_active_award, "已加入");
					helper.setTextColor(R.id.listitem_active_award, context
							.getResources().getColor(R.color.grey_color3));
				} else {
					helper.setText(R.id.listitem_active_award, "加入活动");
					helper.setTextColor(R.id.listitem_active_award, context
							.getResources()
							.getColor(R.color.momey_text_color));
				}
			}

			// 点击处理
			helper.setOnClickListener(R.id.listitem_active_award,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Decides by the label currently shown rather than by the entity, so
							// expired, own and joined rows just log instead of calling addActive.
							if (((TextView) helper
									.getView(R.id.listitem_active_award))
									.getText().toString().equals("加入活动")) {
								if (mOnclickLinster != null) {
									mOnclickLinster.addActive(item.getEventId());// 加入活动
								}
							} else {
								LogUtils.d("我的活动");
							}
						}
					});

			// 点击大图
			helper.setOnClickListener(R.id.listitem_active_image,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnclickLinster != null) {
								mOnclickLinster.showBigImage(item
										.getEventImgList());// 进入大图
							}
						}
					});
			// 点击头像
			helper.setOnClickListener(R.id.listitem_active_creator_ico,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnclickLinster != null) {
								// Reads the creator id from the entity's userId field directly.
								mOnclickLinster.creatorIcon(item.userId);// 进入用户信息
							}
						}
					});
			// 点击关注
			helper.setOnClickListener(R.id.listitem_active_interest_num,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
		}
	}

	/**
	 * 设置监听回调
	 * 
	 * @param onclickLinster
	 */
	public void setOnActiveClickListener(addActiveClickListener onclickLinster) {
		// Replaces any earlier listener; the click handlers read this field when tapped, so a
		// listener set after rows are bound still receives their clicks.
		mOnclickLinster = onclickLinster;
	}
}
