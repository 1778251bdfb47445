/*
 * Holds one reply to a news item: when it was written, its text, its id, the editing user, an area
 * and a mobile card. The fields are public and can be read directly as well as through the getters
 * and setters.
 */
package jz.nfej.entity;

public class NewsReply {
	public String replyTime;
	public String replyDesc;
	public int replyId;
	public String editUser;
	public String replyArea;
	/**
	 * The field name starts with a capital M, but its accessors are named getMobileCard and
	 * setMobileCard. Name-based mapping therefore sees the field and the property under different
	 * spellings.
	 */
	public String MobileCard;
	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyDesc() {
		return replyDesc;
	}

	public void setReplyDesc(String replyDesc) {
		this.replyDesc = replyDesc;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getEditUser() {
		return editUser;
	}

	public void setEditUser(String editUser) {
		this.editUser = editUser;
	}

	public String getReplyArea() {
		return replyArea;
	}

	public void setReplyArea(String replyArea) {
		this.replyArea = replyArea;
	}

	public String getMobileCard() {
		return MobileCard;
	}

	public void setMobileCard(String mobileCard) {
		MobileCard = mobileCard;
	}

	

}
