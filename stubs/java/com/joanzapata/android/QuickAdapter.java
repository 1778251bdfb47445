// Stand-in for base-adapter-helper's QuickAdapter (the served jar lacks members the app calls): a list-backed BaseAdapter whose rows are filled by convert().
package com.joanzapata.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final int layoutResId;
	protected final List<T> data;
	private MultiItemTypeSupport<T> mMultiItemSupport;

	public QuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		this(context, 0, data);
		mMultiItemSupport = multiItemSupport;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// 调用方的类型从 1 开始编号（1..n），多留一格使其都落在 0..n 之内
		return mMultiItemSupport == null ? 1 : mMultiItemSupport.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return mMultiItemSupport == null ? 0 : mMultiItemSupport.getItemViewType(position, data.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = mMultiItemSupport == null ? layoutResId : mMultiItemSupport.getLayoutId(position, data.get(position));
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
		convert(helper, getItem(position));
		return helper.getView();
	}

	public List<T> getData() {
		return data;
	}

	public void add(int location, T item) {
		data.add(location, item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void addAll(int location, List<T> items) {
		data.addAll(location, items);
		notifyDataSetChanged();
	}

	public void set(int index, T item) {
		data.set(index, item);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		data.remove(item);
		notifyDataSetChanged();
	}

	public void remove(int index) {
		data.remove(index);
		notifyDataSetChanged();
	}

	/** 只删除数据，不刷新列表（调用方删完后自行 notifyDataSetChanged） */
	public void removeNoChanged(int index) {
		data.remove(index);
	}

	public void replaceAll(List<T> items) {
		data.clear();
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);
}
