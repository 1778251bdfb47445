/*
 * Holds one comment: the author name, avatar URL, time text, content and an int storey value.
 * Fields change only through the constructors and setters, and no value is checked, so the String
 * fields may hold null.
 */
package jz.nfej.entity;

import java.io.Serializable;

/**
 * 评论实体
 * 
 */
public class Comment implements Serializable{


	private static final long serialVersionUID = 1L;

	private String userName;
	private String imgUrl;
	private String dataTime;
	private int storey;
	private String content;
	
	public Comment() {
		super();
	}

	public Comment(String userName, String imgUrl,
			String dataTime, int storey, String content) {
		super();
		this.userName = userName;
		this.imgUrl = imgUrl;
		this.dataTime = dataTime;
		this.storey = storey;
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDataTime() {
		return dataTime;
	}
	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}
	public int getStorey() {
		return storey;
	}
	public void setStorey(int storey) {
		this.storey = storey;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Static accessor for the fixed serialization id, which is always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Includes every field, so the full comment content appears wherever this is logged.
	 */
	@Override
	public String toString() {
		return "Comment [userName=" + userName + ", imgUrl=" + imgUrl
				+ ", dataTime=" + dataTime + ", storey=" + storey
				+ ", content=" + content + "]";
	}
	

}
