/*
 * Describes one shared-ride posting: the car brand, departure time, start and destination places,
 * a number, a day time, a state code and the poster's nickname, image, position and sex. It holds
 * two public lists of nested types. Message is a list of UserImgs, each holding only an image.
 * UserImg is a list of entries that each carry a nickname, an image, a time and a text. All three
 * classes use serialVersionUID 1L.
 */
package jz.nfej.entity;

import java.io.Serializable;
import java.util.List;

public class ShunLuCheEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String carBrand;
	private String goTime;
	private String startPlace;
	private String departPlace;
	private int number;
	private String dayTime;
	/**
	 * An int state code. The class defines no named values for it.
	 */
	private int states;
	private String userNickname;
	private String userImage;
	private String userPosition;
	private String userSex;
	private int id;
    /**
     * These public lists have no accessors and stay null until assigned. Their capitalized names
     * differ from the usual field naming convention, so name-based mapping sees "Message" and
     * "UserImg".
     */
    public List<UserImgs> Message;
    public List<UserImg> UserImg;
	/**
	 * Holds only one image string per element.
	 */
	public static class UserImgs implements Serializable{
		private static final long serialVersionUID = 1L;
		private String userImage;
		public String getUserImage() {
			return userImage;
		}

		public void setUserImage(String userImage) {
			this.userImage = userImage;
		}
		
	}
	/**
	 * Has the same shape as ShunLuCheMessage's nickname, image, msgTime and detail fields. This
	 * nested class has no ids or places of its own.
	 */
	public static class UserImg  implements Serializable{
		private static final long serialVersionUID = 1L;
		private String userNickname;//昵称
		private String userImage;//头像
		private String msgTime;
		private String detail;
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
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	/**
	 * Declared after the nested types and exposed read-only through getUserId. Nothing in this
	 * class assigns it, so it is 0 unless filled in from outside.
	 */
	private int userId;

	public int getUserId() {
		return userId;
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
	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}
	public String getUserPosition() {
		return userPosition;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setGoTime(String goTime) {
		this.goTime = goTime;
	}
	public String getGoTime() {
		return goTime;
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
	public void setNumber(int number) {
		this.number = number;
	}
	public int getNumber() {
		return number;
	}
	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}
	public String getDayTime() {
		return dayTime;
	}
	public void setStates(int states) {
		this.states = states;
	}
	public int getStates() {
		return states;
	}
}
