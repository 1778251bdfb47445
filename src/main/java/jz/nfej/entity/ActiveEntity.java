/*
 * Holds one activity record as plain fields, read through getters. Only eventDetail has a setter,
 * so the detail text is the one value that can be replaced after the object is built. The class is
 * Serializable, so a whole record can be put in an Intent or Bundle and passed between screens.
 */
package jz.nfej.entity;

import java.io.Serializable;

/**
 * 活动实体（服务器 event.asmx 返回的活动列表项）
 */
public class ActiveEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized records readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int eventId;// 活动ID
	/**
	 * userId and eventImg are public as well as having getters; both routes reach the same field.
	 */
	public int userId;// 发布者ID
	private String eventName;// 活动标题
	private String eventObject;// 发布者（名称）
	private String eventAddress;// 活动地点
	private String eventDetail;// 活动详情
	public String eventImg;// 活动图片
	private String eventImgList;// 活动大图，以 ";" 分隔
	private String startTime;// 开始时间
	private String stopTime;// 结束时间
	private String createDay;// 发布时间
	private String exesType;// 费用类型
	private int userNumber;// 聚会人数，0 为多人聚会
	private int method;// 报名人数
	private int tasteNumber;// 关注人数
	private String userImage;// 发布者头像
	private String enentState;// 发布者性别
	private String states;// 活动状态，含 "-" 表示已过期
	/**
	 * Callers compare this value with 0 rather than reading it as a count.
	 */
	private int belong;// 大于 0 表示已加入该活动

	public int getEventId() {
		return eventId;
	}

	public int getUserId() {
		return userId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventObject() {
		return eventObject;
	}

	public String getEventAddress() {
		return eventAddress;
	}

	public String getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(String eventDetail) {
		this.eventDetail = eventDetail;
	}

	public String getEventImg() {
		return eventImg;
	}

	public String getEventImgList() {
		return eventImgList;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public String getCreateDay() {
		return createDay;
	}

	public String getExesType() {
		return exesType;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public int getMethod() {
		return method;
	}

	public int getTasteNumber() {
		return tasteNumber;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getEnentState() {
		return enentState;
	}

	public String getStates() {
		return states;
	}

	public int getBelong() {
		return belong;
	}
}
