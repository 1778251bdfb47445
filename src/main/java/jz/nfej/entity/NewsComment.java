/*
 * Holds one reply to a news item: the news and reply ids, reply time, text and area, the editor, a
 * MobileCard value, a nickname, and the replied-to content and title. Most fields are public and
 * also have accessors. userNickname, original and newTitle are private and reachable only through
 * their methods.
 */
package jz.nfej.entity;

import java.io.Serializable;

public class NewsComment implements Serializable {

    public int newId;
    public String replyTime;
    public String MobileCard;
    public String replyDesc;
    public String editUser;
    public int replyId;
    private String userNickname;
    public String replyArea;
    private String original; //回复内容
    private String newTitle;  //回复的标题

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
    public int getNewId() {
        return newId;
    }
    public void setNewId(int newId) {
        this.newId = newId;
    }

    /**
     * The accessors use a capital N (getUserNickName/setUserNickName) while the field is
     * userNickname, so code that matches property names to field names sees two different names.
     */
    public String getUserNickName() {
        return userNickname;
    }
    public void setUserNickName(String userNickName) {
        this.userNickname = userNickName;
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
    /**
     * MobileCard starts with a capital letter, so the lowercase parameter does not shadow it.
     */
    public void setMobileCard(String mobileCard) {
        MobileCard = mobileCard;
    }
    public String getOriginal() {
        return original;
    }
    public void setOriginal(String original) {
        this.original = original;
    }
    public String getNewTitle() {
        return newTitle;
    }
    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }


}
