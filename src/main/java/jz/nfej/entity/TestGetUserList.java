/*
 * A read-only pair of user name and mobile number.
 */
package jz.nfej.entity;

/**
 * 用户列表项：用户名和手机
 */
public class TestGetUserList {

	private String userName;// 用户名
	private String userMobile;// 手机

	public String getUserName() {
		return userName;
	}

	public String getUserMobile() {
		return userMobile;
	}
}
