/*
 * One club application record. It is filled from the server and read through getters; state is the
 * only field with a setter, so the review result can be updated locally after approving or
 * rejecting.
 */
package jz.nfej.entity;

/**
 * 俱乐部申请记录（服务器 club.asmx 的 MyAddClubStateList、TreatClubUser 返回）
 */
public class ClubMember {

	/**
	 * clubId and userId together identify which application a record is.
	 */
	private int clubId;// 俱乐部ID
	private String clubName;// 俱乐部名称
	private String clubImg;// 俱乐部图片
	private int userId;// 申请人ID
	private String userNickname;// 申请人昵称
	private String userSex;// 申请人性别
	private String userImage;// 申请人头像
	private String method;// 记录类型，"申请" 为我发出的申请
	private String state;// 状态：待审核、同意、拒绝

	public int getClubId() {
		return clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public String getClubImg() {
		return clubImg;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getMethod() {
		return method;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
