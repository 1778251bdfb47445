/*
 * Carries one club member entry with the same coded String fields as the event member entry, plus
 * a private mobile number and a users string. All values are Strings, so sex and activeness codes
 * such as "0" must be compared as text. The public fields and the accessors refer to the same
 * storage.
 */
package jz.nfej.entity;

import java.io.Serializable;

/**
 * 成员
 * 
 */
public class NewClubMemberEntity implements Serializable{
	public String userId;     //用户ID
	public String userNickname; //用户名
  	public String userSex;       //性别(0: 男  1: 女)
  	public String companyAddress;    //地址
  	public String activeness;    //活跃度(0:试用阶段(15天内) 1:不活跃2:较活跃3:'铁杆兄弟)
  	public String userPosition;    //职位
  	public String userImage;    //头像
  	public String board;    //房间号码
  	/**
  	 * Unlike the fields above, userMobile and users are private and reachable only through their
  	 * accessors.
  	 */
  	private String userMobile;    //phone

	

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getCompanyAddress() {
		return companyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	public String getActiveness() {
		return activeness;
	}
	public void setActiveness(String activeness) {
		this.activeness = activeness;
	}
	public String getUserPosition() {
		return userPosition;
	}
	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getBoard() {
		return board;
	}
	public void setBoard(String board) {
		this.board = board;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	/**
	 * No explicit serialization id is declared, so adding or removing members like this one
	 * changes the derived id and stops earlier serialized instances from loading.
	 */
	private String users;
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}

	
  	
  	
}
