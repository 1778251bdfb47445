/*
 * Binds shopping-cart rows from BuyCartEntity and forwards row actions to optional listeners. The
 * shop link goes to itemonClickLinstener, the plus and minus buttons go to onClickLinstener with
 * type 0 or 1, and the checkbox goes to onCheckedChanged. Every handler reads helper.getPosition()
 * when fired and is skipped when its listener is null. The adapter itself changes no quantities or
 * totals.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.utils.BaseUtils;

public class ListViewCartAdapter extends QuickAdapter<BuyCartEntity> {

	private onCheckedChanged listener;
	private onClickLinstener btListener;
	private itemonClickLinstener itemonclicklinstener;

	public ListViewCartAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public ListViewCartAdapter(Context context, int layoutResId,
			List<BuyCartEntity> item) {
		super(context, layoutResId, item);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, BuyCartEntity item) {
		// The quantity is concatenated with "" so that setText receives a string.
		helper.setText(R.id.tv_num, item.getNum() + "");
		// The price goes through BaseUtils.decimalTwoPlaces before the yen sign is prefixed.
		helper.setText(R.id.tv_price, "￥" + BaseUtils.decimalTwoPlaces(item.getPrice()));
		helper.setText(R.id.tv_source_name, item.getShopName());
		helper.setText(R.id.tv_intro, item.getIntro());
		helper.setText(R.id.tv_type_size, "(" + item.getTypeSize() + ")");
		helper.setImageUrlWithNull(R.id.iv_adapter_list_pic, item.getImgUrl());
		// New listeners are set on every bind, replacing those from a recycled row, so each click
		// reports the row now shown.
		helper.getView(R.id.cart_goto_shop).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemonclicklinstener != null) {
							itemonclicklinstener.itemclick(helper.getPosition());
						}
					}
				});

		helper.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btListener != null) {
					// Type 0 means add; the reduce button below sends 1.
					btListener.onClick(0, helper.getPosition());
				}
				System.out.println("Positon----->" + helper.getPosition());
			}
		});
		helper.getView(R.id.tv_reduce).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btListener != null) {
					btListener.onClick(1, helper.getPosition());
				}
				System.out.println("Positon----->" + helper.getPosition());
			}
		});
		CheckBox cb = helper.getView(R.id.cb_choice);
		// The adapter never sets the box's checked state; it only reports changes together with
		// the current position.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (listener != null) {
					listener.getChoiceData(helper.getPosition(), isChecked);
				}
				System.out.println("Positon----->" + helper.getPosition());
			}
		});
	}

	public interface onCheckedChanged {
		public void getChoiceData(int position, boolean isChecked);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	public interface onClickLinstener {
		public void onClick(int type, int position);// type=0是加，1是减
	}

	public interface itemonClickLinstener {
		public void itemclick(int position);
	}

	public void setOnClickListener(onClickLinstener listener) {
		this.btListener = listener;
	}

	public void setitemonClickLinstener(itemonClickLinstener clickLinstener) {
		this.itemonclicklinstener = clickLinstener;
	}

}
