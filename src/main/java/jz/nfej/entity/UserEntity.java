/*
 * Holds one user's account, contact and company profile as a plain serializable bean with no
 * validation or conversion. The 23-argument constructor fills every field except friendId and
 * header, which change only through their own setters. Every field has a getter and a setter that
 * store or return the value unchanged. toString reports the constructor's fields in the same order
 * and leaves out friendId and header.
 */
package jz.nfej.entity;

import java.io.Serializable;

public class UserEntity implements Serializable{
	/**
	 * Fixed stream version for Java serialization: serialized copies only read back into a class
	 * declaring the same value, so keep it at 1L when adding fields if older serialized data must
	 * still load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Neither constructor sets this, so it stays 0 until setFriendId runs, and toString never
	 * prints it.
	 */
	private int friendId;//好友id
	/**
	 * Like friendId, this is left null by both constructors and omitted from toString; only
	 * setHeader fills it.
	 */
	private String header;
	/**
	 * Defaults to false with the no-argument constructor; its getter is named getSign rather than
	 * isSign.
	 */
	private boolean sign;
	private int id;
	private String userName;
	private String userPassword;
	private String userEmail;
	private String userNickName;
	private String userSex;
	private String userPostion;
	private String userIdCard;
	private String userMobile;
	private String staticPhone;
	private String useDes;
	private String companyName;
	private String companyAdress;
	private String legalPerson;
	private String operatePermit;
	private String registNum;
	private String companytType;
	private String companyDesc;
	private String userState;
	/**
	 * Kept as raw text; nothing in this class parses or checks its format.
	 */
	private String regTime;
	private String userImage;
	
	private String nffairId;
	/**
	 * Leaves every reference field null, id and friendId 0 and sign false, so callers can build
	 * the object through setters alone.
	 */
	public UserEntity() {}
	/**
	 * Assigns each argument to the field of the same name. Because most parameters are adjacent
	 * Strings, passing two in swapped order still compiles and silently stores them in the wrong
	 * fields.
	 */
	public UserEntity(boolean sign, int id, String userName,
			String userPassword, String userEmail, String userNickName,
			String userSex, String userPostion, String userIdCard,
			String userMobile, String staticPhone, String useDes,
			String companyName, String companyAdress, String legalPerson,
			String operatePermit, String registNum, String companytType,
			String companyDesc, String userState, String regTime,
			String userImage, String nffairId) {
		// Explicit call to Object's constructor; dropping it changes nothing, because the compiler
		// inserts the same call.
		super();
		this.sign = sign;
		this.id = id;
		this.userName = userName;
		this.userPassword = userPassword;
		this.userEmail = userEmail;
		this.userNickName = userNickName;
		this.userSex = userSex;
		this.userPostion = userPostion;
		this.userIdCard = userIdCard;
		this.userMobile = userMobile;
		this.staticPhone = staticPhone;
		this.useDes = useDes;
		this.companyName = companyName;
		this.companyAdress = companyAdress;
		this.legalPerson = legalPerson;
		this.operatePermit = operatePermit;
		this.registNum = registNum;
		this.companytType = companytType;
		this.companyDesc = companyDesc;
		this.userState = userState;
		this.regTime = regTime;
		this.userImage = userImage;
		this.nffairId = nffairId;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserPostion() {
		return userPostion;
	}
	public void setUserPostion(String userPostion) {
		this.userPostion = userPostion;
	}
	public String getUserIdCard() {
		return userIdCard;
	}
	public void setUserIdCard(String userIdCard) {
		this.userIdCard = userIdCard;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getStaticPhone() {
		return staticPhone;
	}
	public void setStaticPhone(String staticPhone) {
		this.staticPhone = staticPhone;
	}
	public String getUseDes() {
		return useDes;
	}
	public void setUseDes(String useDes) {
		this.useDes = useDes;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyAdress() {
		return companyAdress;
	}
	public void setCompanyAdress(String companyAdress) {
		this.companyAdress = companyAdress;
	}
	public String getLegalPerson() {
		return legalPerson;
	}
	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}
	public String getOperatePermit() {
		return operatePermit;
	}
	public void setOperatePermit(String operatePermit) {
		this.operatePermit = operatePermit;
	}
	public String getRegistNum() {
		return registNum;
	}
	public void setRegistNum(String registNum) {
		this.registNum = registNum;
	}
	public String getCompanytType() {
		return companytType;
	}
	public void setCompanytType(String companytType) {
		this.companytType = companytType;
	}
	public String getCompanyDesc() {
		return companyDesc;
	}
	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getRegTime() {
		return regTime;
	}
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
	public boolean getSign() {
		return sign;
	}
	public void setSign(boolean sign) {
		this.sign = sign;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getNffairId() {
		return nffairId;
	}
	public void setNffairId(String nffairId) {
		this.nffairId = nffairId;
	}
	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
	/**
	 * Concatenates the 23 constructor fields in constructor order and prints null fields as the
	 * text null; for example, a fresh no-argument instance starts with sign=false, id=0,
	 * userName=null.
	 */
	@Override
	public String toString() {
		return "UserEntity [sign=" + sign + ", id=" + id + ", userName="
				+ userName + ", userPassword=" + userPassword + ", userEmail="
				+ userEmail + ", userNickName=" + userNickName + ", userSex="
				+ userSex + ", userPostion=" + userPostion + ", userIdCard="
				+ userIdCard + ", userMobile=" + userMobile + ", staticPhone="
				+ staticPhone + ", useDes=" + useDes + ", companyName="
				+ companyName + ", companyAdress=" + companyAdress
				+ ", legalPerson=" + legalPerson + ", operatePermit="
				+ operatePermit + ", registNum=" + registNum
				+ ", companytType=" + companytType + ", companyDesc="
				+ companyDesc + ", userState=" + userState + ", regTime="
				+ regTime + ", userImage=" + userImage + ", nffairId="
				+ nffairId + "]";
	}
}
