/*
 * Binds flattened order rows to three layouts: item rows show name, count, price and image, while
 * the other two row kinds turn the order's state string into button labels, colors and status
 * text. Which branch of convert runs is decided by helper.layoutId, which comes from the
 * MultiItemTypeSupport passed to the constructor. Both action buttons report clicks through one
 * shared onBtnClickListener. Each click passes the clicked view and the row position, so the
 * caller can tell the two buttons apart by view id.
 */
package jz.nfej.orders.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.MultiItemTypeSupport;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.entity.OrderEntity;
import jz.nfej.utils.BaseUtils;

public class AllOrderListAdapter extends QuickAdapter<OrderEntity> {

	/**
	 * Single listener for both tv_btn_form and tv_order_no. It is null until setOnClickListener is
	 * called, and clicks are ignored while it is null.
	 */
	private onBtnClickListener btListener;

	public AllOrderListAdapter(Context context, ArrayList<OrderEntity> data,
			MultiItemTypeSupport<OrderEntity> multiItemSupport) {
		super(context, data, multiItemSupport);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, OrderEntity item) {
		// The state is matched by substring with contains, not by equality, in both the bottom and
		// footer branches.
		String state = item.getState();
		switch (helper.layoutId) {
		case R.layout.order_list_item:
			helper.setText(R.id.tv_order_intro, item.getName());
			helper.setText(R.id.tv_order_num,
					"共" + item.getNum() + "件商品");
			helper.setText(R.id.tv_order_size, "(32G)");
			helper.setText(R.id.tv_order_price,
					"￥"
							+ BaseUtils.decimalTwoPlaces(item
									.getPrice()));
			helper.setImageUrlWithNull(R.id.iv_order_list_pic, item.getImg());
			break;
		case R.layout.order_list_bottom:
			// Branches are tested in order and the first match wins, so a state containing both
			// 已付款 and 退款 is treated as 已付款. If nothing matches, the button's text, color and
			// background are not touched.
			if (state.contains("未付款")) {
				helper.setText(R.id.tv_btn_form, "去付款");
				helper.setTextColor(R.id.tv_btn_form, context.getResources()
						.getColor(R.color.orange_color));
				// Some states use a drawable background and others a plain color resource; both go
				// through setBackgroundRes.
				helper.setBackgroundRes(R.id.tv_btn_form,
						R.drawable.text_orger_order);

			} else if (state.contains("已付款")) {
				helper.setText(R.id.tv_btn_form, "退款");
				helper.setTextColor(R.id.tv_btn_form, context.getResources()
						.getColor(R.color.whiteColor));
				helper.setBackgroundRes(R.id.tv_btn_form,
						R.color.orange_color);
			} else if (state.contains("发货")) {
				helper.setText(R.id.tv_btn_form, "确认收货");
				helper.setTextColor(R.id.tv_btn_form, context.getResources()
						.getColor(R.color.whiteColor));
				helper.setBackgroundRes(R.id.tv_btn_form,
						R.color.orange_color);
			} else if (state.contains("交易完成")) {
				helper.setText(R.id.tv_btn_form, "去评价");
				helper.setTextColor(R.id.tv_btn_form, context.getResources()
						.getColor(R.color.grey_color2));
				helper.setBackgroundRes(R.id.tv_btn_form,
						R.drawable.text_hui_order);
			} else if (state.contains("关闭")) {
				helper.setText(R.id.tv_btn_form, "交易关闭");
				helper.setTextColor(R.id.tv_btn_form, context.getResources()
						.getColor(R.color.grey_color2));
				helper.setBackgroundRes(R.id.tv_btn_form,
					R.drawable.text_hui_order);
			} else if(state.contains("退款") ){
				helper.setText(R.id.tv_btn_form, "确认收货");
				helper.setTextColor(R.id.tv_btn_form,context.getResources()
						.getColor(R.color.whiteColor));
				helper.setBackgroundRes(R.id.tv_btn_form,
				R.color.orange_color);
			}
			// A new listener is attached on every bind, replacing the one set on this view before.
			// The position is read from helper when the click happens, not captured at bind time.
			helper.getView(R.id.tv_btn_form).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (btListener != null) {
								btListener.onClick(v,
										helper.getPosition());
							}
						}
					});
			
			helper.setText(R.id.tv_total_price, "￥" + BaseUtils.decimalTwoPlaces(  item.getTotalPrice()));
			// Every T in the date string becomes a space, so a value shaped like
			// yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
			helper.setText(R.id.tv_date_time, item.getDate().replace("T", " "));
			break;
		case R.layout.order_list_footer:
			// Uses the same ordered substring tests as the bottom row, but here they set the
			// status line and the tv_order_no label. For 交易完成 and 关闭 the label is set to an empty
			// string while its click listener is still attached below.
			if (state.contains("未付款")) {
				helper.setText(R.id.tv_order_state, "等待买家付款");
				helper.setText(R.id.tv_order_no, "取消订单");
				((TextView) helper.getView(R.id.tv_order_state))
						.setTextColor(context.getResources().getColor(
								R.color.grey_color3));
			} else if (state.contains("已付款")) {
				helper.setText(R.id.tv_order_state, "等待卖家发货");
				helper.setText(R.id.tv_order_no, "提醒卖家发货");
				((TextView) helper.getView(R.id.tv_order_state))
						.setTextColor(context.getResources().getColor(
								R.color.grey_color3));
			} else if (state.contains("发货")) {
				helper.setText(R.id.tv_order_state, "卖家已发货");
				helper.setText(R.id.tv_order_no, "申请退款");
				((TextView) helper.getView(R.id.tv_order_state))
						.setTextColor(context.getResources().getColor(
								R.color.grey_color3));
			} else if (state.contains("交易完成")) {
				helper.setText(R.id.tv_order_state, "交易成功");
				helper.setText(R.id.tv_order_no, "");
				((TextView) helper.getView(R.id.tv_order_state))
						.setTextColor(context.getResources().getColor(
								R.color.orange_color));
			} else if (state.contains("关闭")) { 
				helper.setText(R.id.tv_order_state, "订单已取消");
				helper.setText(R.id.tv_order_no, "");
				((TextView) helper.getView(R.id.tv_order_state))
						.setTextColor(context.getResources().getColor(
								R.color.grey_color3));
			} else if(state.contains("退款")){
				helper.setText(R.id.tv_order_state, "等待卖家处理退款申请");
				helper.setText(R.id.tv_order_no, "退款中");
				((TextView) helper.getView(R.id.tv_order_state))
						.setTextColor(context.getResources().getColor(
								R.color.orange_color));
			}

			helper.getView(R.id.tv_order_no).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (btListener != null) {
								btListener.onClick(v,
										helper.getPosition());
							}
						}
					});
			break;
		}
	}

	/**
	 * Callback for the row buttons: v is the clicked TextView and pos is the adapter position of
	 * its row in the flattened list of OrderEntity rows.
	 */
	public interface onBtnClickListener {
		public void onClick(View v, int pos);
	}

	/**
	 * May be called at any time, because the field is read only when a click happens; rows that
	 * are already bound pick up the new listener.
	 */
	public void setOnClickListener(onBtnClickListener listener) {
		this.btListener = listener;
	}
}
