/*
 * Holds one item of the exchange-centre list: a news id and title, an HTML description, the
 * editor's name and avatar, the edit time as text and the reply count. Values are set one by one
 * through setters; nothing is computed here.
 */
package jz.nfej.entity;

import java.io.Serializable;

/**
 *
 * 交流中心列表Item实体
 *
 */
public class ExchangeCenterEntity implements Serializable{

	private static final long serialVersionUID = -2708402307381709076L;
	private int newId;//新闻ID
    private String newTitle;//标题
    /**
     * The description stays as raw HTML text. Showing it needs an HTML-aware renderer such as
     * Html.fromHtml, or the tags appear literally.
     */
    private String newDesc;//html描述
    private String userImage;//用户头像路径
    private String editUser;//编辑人
    private String editTime;//时间
	private int ReplyCount;//回复条数

    public void setNewId(int newId) {
        this.newId = newId;
    }
    public int getNewId() {
        return newId;
    }
    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }
    public String getNewTitle() {
        return newTitle;
    }
    public void setNewDesc(String newDesc) {
        this.newDesc = newDesc;
    }
    public String getNewDesc() {
        return newDesc;
    }
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
    public String getUserImage() {
        return userImage;
    }
    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }
    public String getEditUser() {
        return editUser;
    }
    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }
    public String getEditTime() {
        return editTime;
    }
	/**
	 * The field is named ReplyCount with a capital R, so the parameter does not shadow it and no
	 * this. is needed.
	 */
	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}
	public int getReplyCount() {
		return ReplyCount;
	}
	@Override
	public String toString() {
		return "ExchangeCenterEntity [newId=" + newId + ", newTitle="
				+ newTitle + ", newDesc=" + newDesc + ", userImage="
				+ userImage + ", editUser=" + editUser + ", editTime="
				+ editTime + ", ReplyCount=" + ReplyCount + "]";
	}

}
