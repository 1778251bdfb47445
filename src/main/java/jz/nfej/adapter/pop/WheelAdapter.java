package jz.nfej.adapter.pop;

/**
 * 滚轮的适配器
 */
public interface WheelAdapter {
    /**
     * 获取可以显示的item总数
     */
    public int getItemsCount();
    
    /**
     * 返回中间的item的内容,index是中间item的在滚轮总数的index
     *
     * @param index item的索引
     * @return 返回item的内容(可以为null 对应于wheel中的空Items)
     */
    public String getItem(int index);

    /**
     * 最大的字符个数  wheel view 可以拿到它来分配空间并且显示
     * @return 最长字符数（在设置的字体的大小下）or返回-1 如果没有明确要求就是在wheel view花费更长的时间来计算长度，花费更多的内存
     */
    public int getMaximumLength();
}
