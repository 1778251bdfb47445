/*
 * Relies entirely on ArrayAdapter's default row binding, which sets each string's toString() on a
 * row whose root view is a TextView.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 职务列表：每行是一个职务名称，行布局的根视图就是显示名称的 TextView
 */
public class BrotherUserPositinAdapter extends ArrayAdapter<String> {

	public BrotherUserPositinAdapter(Context context, int layoutResId, List<String> data) {
		super(context, layoutResId, data);
	}
}
