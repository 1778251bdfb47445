/*
 * One event application record. It is filled from the server and read through getters; enlistState
 * alone has a setter, so an approve or reject can update the shown status without reloading.
 */
package jz.nfej.entity;

/**
 * 活动申请记录（服务器 event.asmx 的 MyAddEventStateList 返回）
 */
public class MyActiveState {

	private int eventId;// 活动ID
	/**
	 * Stays 0 when no applicant ID comes with the record.
	 */
	private int userId;// 申请人ID（别人申请加入我的活动时）
	private String eventName;// 活动名称
	private String eventImg;// 活动图片
	private String eventType;// 活动类型
	private String userImage;// 申请人头像
	private String userNickname;// 申请人昵称
	private String method;// 记录类型，"申请" 为我发出的申请
	private String enlistState;// 状态：待审核、同意、拒绝

	public int getEventId() {
		return eventId;
	}

	public int getUserId() {
		return userId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventImg() {
		return eventImg;
	}

	public String getEventType() {
		return eventType;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public String getMethod() {
		return method;
	}

	public String getEnlistState() {
		return enlistState;
	}

	public void setEnlistState(String enlistState) {
		this.enlistState = enlistState;
	}
}
