/*
 * Shows the cart items passed under "buyList" in a list, with their count in the title; the
 * header's left button closes the screen.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jz.nfej.adapter.MultipleProductAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.entity.BuyCartEntity;

/**
 * 订单中的商品清单：列出传入的 "buyList"（购物车商品）
 */
public class MultipleProductActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The cast of the serializable extra cannot be checked at run time, hence the suppressed
	 * warning.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_product);

		TextView headLeft = (TextView) findViewById(R.id.head_left);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headLeft.setBackgroundResource(R.drawable.return_left);
		headLeft.setOnClickListener(this);

		// A missing bundle or a missing or null "buyList" both fall back to an empty list, so the
		// title reads "商品清单(0)" and the adapter never receives null.
		ArrayList<BuyCartEntity> buyList = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			buyList = (ArrayList<BuyCartEntity>) bundle.getSerializable("buyList");
		}
		if (buyList == null) {
			buyList = new ArrayList<BuyCartEntity>();
		}
		headTitle.setText("商品清单(" + buyList.size() + ")");

		ListView listView = (ListView) findViewById(R.id.multiple_product_listview);
		listView.setAdapter(new MultipleProductAdapter(this, R.layout.listitem_multiple_product, buyList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
