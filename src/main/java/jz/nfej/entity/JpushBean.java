/*
 * A push message kept in the local database, with the user who was logged in when it arrived.
 * Every field is set one by one after construction, and userId has no getter, so the SQL that
 * reads the table reaches it by column name.
 */
package jz.nfej.entity;

import jz.nfej.base.EntityBase;

/**
 * 推送消息，存在本地数据库（DBUtils）的 jz_nfej_entity_JpushBean 表，
 * 列 id、title、content、time、type、key、userId 由 NotifyActivity、MyTheNewsFragment 的 SQL 读出
 */
public class JpushBean extends EntityBase {
	private static final long serialVersionUID = 1L;

	private String title;// 标题
	private String content;// 内容
	private String time;// 收到的时间
	private String type;// 推送类型
	private String key;// 推送附带的键（如 "用户IDo目标ID"）
	private int userId;// 收到时登录的用户，未登录为 -1
	/**
	 * Kept with the message so the matching system notification can be found again later.
	 */
	private int notificationId;// 通知ID

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
