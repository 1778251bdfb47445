/*
 * One labelled segment of a circular menu; only the title can be read back.
 */
package jz.nfej.entity;

/**
 * 定制首页圆盘（GossipView）外圈的一块：显示的文字和数量
 */
public class GossipItem {

	private String title;// 显示的文字
	private int number;// 数量

	public GossipItem(String title, int number) {
		this.title = title;
		this.number = number;
	}

	public String getTitle() {
		return title;
	}
}
