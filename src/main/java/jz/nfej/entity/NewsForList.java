/*
 * A Serializable news list item, so it can be passed whole between screens, plus a local selection
 * flag.
 */
package jz.nfej.entity;

import java.io.Serializable;

/**
 * 资讯列表项（服务器 news.asmx 返回）
 */
public class NewsForList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int newId;// 资讯ID
	private String newTitle;// 标题
	/**
	 * Several image addresses joined in one string; split on ";" to get each one.
	 */
	private String newImg;// 图片，以 ";" 分隔
	private String editTime;// 发布时间
	private int newClick;// 浏览数
	private int r_count;// 评论数
	/** 列表中是否勾选（只在本地使用） */
	private boolean select;

	public int getNewId() {
		return newId;
	}

	public String getNewTitle() {
		return newTitle;
	}

	public String getNewImg() {
		return newImg;
	}

	public String getEditTime() {
		return editTime;
	}

	public int getNewClick() {
		return newClick;
	}

	public int getR_count() {
		return r_count;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
