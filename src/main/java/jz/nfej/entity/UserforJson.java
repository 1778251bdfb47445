/*
 * Holds one user's profile text together with six int counters and an int friend flag as a
 * serializable bean. The 14-argument constructor fills only the profile text; companyType, the
 * counters and isfriends stay null or 0 until their setters run. Every getter and setter passes
 * values through unchanged, and toString reports just the constructor's fields.
 */
package jz.nfej.entity;

import java.io.Serializable;

public class UserforJson implements Serializable {
	/**
	 * Fixed stream version for Java serialization; serialized copies read back only into a class
	 * with the same value.
	 */
	private static final long serialVersionUID = 1L;
	private int userId;// 用户id
	private String userName;// 用户真实姓名
	private String userNickname;// 昵称
	private String userImage;// 头像url
	private String userSex;// 用户性别
	private String companyName;// 用户公司
	private String userPosition;// 用户职位
	private String companyAddress;// 用户所在城市
	private String userIdCard;// 用户身份证
	/**
	 * Stored as plain text; the class never parses it as a date.
	 */
	private String userBirthday;// 用户生日
	private String userEmail;// 邮箱
	private String userMobile;// 手机
	private String userPhone;// 电话
	private String companyDesc;// 用户说
	/**
	 * This is not a constructor argument and is absent from toString, so it is null unless
	 * setCompanyType is called.
	 */
	private String companyType;// 行业领域
	/**
	 * All six counters default to 0, so a value of 0 does not show whether a count was set to zero
	 * or never set.
	 */
	private int n_count;// 大会总个数
	private int p_count;// 点评总个数
	private int c_count;// 名片夹总个数
	private int e_count;// 我的大会个数
	private int u_count;// 积分
	private int t_count;// 金币
	/**
	 * An int, not a boolean; setIsfriends accepts any value without a range check.
	 */
	private int isfriends;// 是否是好友
	
	/**
	 * Leaves every field null or 0, so an instance can be filled entirely through setters.
	 */
	public UserforJson() {
		super();
	}

	/**
	 * Assigns the 14 profile arguments to the fields of the same name. Because the String
	 * parameters are adjacent, a swapped pair still compiles and lands in the wrong fields.
	 */
	public UserforJson(int userId, String userName, String userNickname,
			String userImage, String userSex, String companyName,
			String userPosition, String companyAddress, String userIdCard,
			String userBirthday, String userEmail, String userMobile,
			String userPhone, String companyDesc) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.userNickname = userNickname;
		this.userImage = userImage;
		this.userSex = userSex;
		this.companyName = companyName;
		this.userPosition = userPosition;
		this.companyAddress = companyAddress;
		this.userIdCard = userIdCard;
		this.userBirthday = userBirthday;
		this.userEmail = userEmail;
		this.userMobile = userMobile;
		this.userPhone = userPhone;
		this.companyDesc = companyDesc;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * The parameter is named name, so the field is assigned without this.
	 */
	public void setUserName(String name) {
		userName = name;
	}

	public String getUserName() {
		return userName;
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

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}

	public String getUserPosition() {
		return userPosition;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setUserIdCard(String userIdCard) {
		this.userIdCard = userIdCard;
	}

	public String getUserIdCard() {
		return userIdCard;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getCompanyType() {
		return companyType;
	}

	/**
	 * Accessor names keep the field's underscore, so the bean property these methods expose is
	 * n_count.
	 */
	public int getN_count() {
		return n_count;
	}

	public void setN_count(int n_count) {
		this.n_count = n_count;
	}

	public int getP_count() {
		return p_count;
	}

	public void setP_count(int p_count) {
		this.p_count = p_count;
	}

	public int getC_count() {
		return c_count;
	}

	public void setC_count(int c_count) {
		this.c_count = c_count;
	}

	public int getE_count() {
		return e_count;
	}

	public void setE_count(int e_count) {
		this.e_count = e_count;
	}

	public int getU_count() {
		return u_count;
	}

	public void setU_count(int u_count) {
		this.u_count = u_count;
	}

	public int getT_count() {
		return t_count;
	}

	public void setT_count(int t_count) {
		this.t_count = t_count;
	}

	public int getIsfriends() {
		return isfriends;
	}

	public void setIsfriends(int isfriends) {
		this.isfriends = isfriends;
	}

	/**
	 * Prints only the 14 constructor fields, in constructor order. companyType, the six counters
	 * and isfriends never appear, so a logged instance does not show them.
	 */
	@Override
	public String toString() {
		return "UserforJson [userId=" + userId + ", userName=" + userName
				+ ", userNickname=" + userNickname + ", userImage=" + userImage
				+ ", userSex=" + userSex + ", companyName=" + companyName
				+ ", userPosition=" + userPosition + ", companyAddress="
				+ companyAddress + ", userIdCard=" + userIdCard
				+ ", userBirthday=" + userBirthday + ", userEmail=" + userEmail
				+ ", userMobile=" + userMobile + ", userPhone=" + userPhone
				+ ", companyDesc=" + companyDesc + "]";
	}

}
