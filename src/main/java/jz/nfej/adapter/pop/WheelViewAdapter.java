package jz.nfej.adapter.pop;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view 使用的适配器接口
 */
public interface WheelViewAdapter {
    
	/**
	 * 获取滚轮中可显示的Item总数
	 * 
	 */
	public int getItemsCount();
	
	/**
	 * 当index为中间item，返回中间item的内容
	 * 当wheel 需要View item 就会调用
	 * @param index item在滚轮中的索引
	 * @param convertView item的可创建复用的view
	 * @param parent 返回view的父类(view必须不能为空<code>LayoutParams()</code>作为wheel view的通道)
	 * @return 滚轮中的item显示的view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 获取滚轮中显示空item的view
	 * @param convertView view可创建复用的view
	 * @param parent 返回view的父类(view必须不能为空<code>LayoutParams()</code>作为wheel view的通道)
	 * @return 返回viewh
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册一个<code>DataSetObserver</code>
	 * @param observer 最新的DataSetObserver
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册<code>DataSetObserver</code>
	 * @param observer 注册的observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
