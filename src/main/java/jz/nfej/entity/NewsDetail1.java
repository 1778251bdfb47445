/*
 * Holds one news item as twelve public fields with matching getters and setters, and can be
 * serialized. Its toString builds a text dump by reading every public field through reflection
 * rather than listing them by hand. Because the fields are public, callers can read or assign them
 * directly, bypassing the setters. newId and userId are ints and default to 0; every other field
 * is a String and starts as null.
 */
package jz.nfej.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

public class NewsDetail1 implements Serializable{
	
	public String newTitle;
	public String newType;
	public String newClick;
	public String newDesc;
	public int newId;
	public String editUser;
	public String newImg;
	public String editTime;
	public int userId; //用户id号
	public String newState;
	public String newTop;
	public String mobileCard;
	public String getNewTitle() {
		return newTitle;
	}
	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}
	public String getNewType() {
		return newType;
	}
	public void setNewType(String newType) {
		this.newType = newType;
	}
	public String getNewClick() {
		return newClick;
	}
	public void setNewClick(String newClick) {
		this.newClick = newClick;
	}
	public String getNewDesc() {
		return newDesc;
	}
	public void setNewDesc(String newDesc) {
		this.newDesc = newDesc;
	}
	public int getNewId() {
		return newId;
	}
	public void setNewId(int newId) {
		this.newId = newId;
	}
	public String getEditUser() {
		return editUser;
	}
	public void setEditUser(String editUser) {
		this.editUser = editUser;
	}
	public String getNewImg() {
		return newImg;
	}
	public void setNewImg(String newImg) {
		this.newImg = newImg;
	}
	public String getEditTime() {
		return editTime;
	}
	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNewState() {
		return newState;
	}
	public void setNewState(String newState) {
		this.newState = newState;
	}
	public String getNewTop() {
		return newTop;
	}
	public void setNewTop(String newTop) {
		this.newTop = newTop;
	}
	public String getMobileCard() {
		return mobileCard;
	}
	public void setMobileCard(String mobileCard) {
		this.mobileCard = mobileCard;
	}
	@Override
	public String toString() {
		// Accumulates "name=value\n," for each field, for example "newTitle=Rice\n,newId=3\n,".
		String s = "";
		// getFields returns only public fields, including inherited ones, in no order the API
		// promises; a field made private would drop out of the output.
		Field[] arr = this.getClass().getFields();
		for (Field f : this.getClass().getFields()) {
			try {
				// A field whose value cannot be read is skipped silently, since the catch block is
				// empty.
				s += f.getName() + "=" + f.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// When there are fields, the substring removes only the trailing comma, so the text inside
		// the brackets still ends with a newline, as in "NewsDetail1[newTitle=Rice\n,newId=3\n]".
		// With no public fields the brackets are empty.
		return this.getClass().getSimpleName()+"[" + (arr.length == 0 ? "" : s.substring(0, s.length() - 1)) + "]";
	}
	
	

}
