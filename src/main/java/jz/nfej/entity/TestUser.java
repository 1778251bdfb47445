/*
 * A login result: on failure the ID fields are empty and method holds the message to show.
 */
package jz.nfej.entity;

/**
 * 登录结果：成功时有 userId、userName、certified，失败时 method 为提示文字
 */
public class TestUser {

	private String userId;// 用户ID
	private String userName;// 用户名
	/**
	 * An int flag rather than a boolean.
	 */
	private int certified;// 个人信息是否完善
	private String method;// 失败提示

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getCertified() {
		return certified;
	}

	public String getMethod() {
		return method;
	}
}
