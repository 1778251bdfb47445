/*
 * Holds one message left on a shared-ride posting: the writer's nickname, image and sex, the
 * message time and text, the posting's id and places, the user id and the message's own id. It is
 * a plain getter/setter holder with private fields and no logic. Unlike ShunLuCheEntity it does
 * not implement Serializable.
 */
package jz.nfej.entity;

public class ShunLuCheMessage {
	private String userNickname;//昵称
	private String userImage;//头像
	private String userSex;
	private String msgTime;
	private String detail;
	/**
	 * Links the message to a ShunLuCheEntity by that class's id. msgId identifies the message
	 * itself.
	 */
	private int id;//货运申报id
	/**
	 * Copies of the posting's places, kept with each message so it can be shown without looking up
	 * the posting.
	 */
	private String startPlace;//起始地
	private String departPlace;//目的地
	private int userId;//用户id
	private int msgId;//留言id
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}
	public String getStartPlace() {
		return startPlace;
	}
	public void setDepartPlace(String departPlace) {
		this.departPlace = departPlace;
	}
	public String getDepartPlace() {
		return departPlace;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public int getMsgId() {
		return msgId;
	}
}
