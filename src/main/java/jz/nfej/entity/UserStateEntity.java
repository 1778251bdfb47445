/*
 * Carries one user's state record, pairing profile text with state, method and apply-day values.
 * It declares no constructor, so every field starts null or 0 and is filled only through its
 * setter. Unlike the serializable entities beside it, it has no serialVersionUID and no toString
 * override.
 */
package jz.nfej.entity;

public class UserStateEntity
{
	private String applyDay;
	private String companyAddress;
	private String method;
	private String state;
	private int userId;
	private String userImage;
	private String userNickname;
	private String userPosition;
	private String userSex;
	public void setUserId(int userId)
	{
		this.userId=userId;
	}
	public int getUserId()
	{
		return userId;
	}
	public void setUserImage(String userImage)
	{
		this.userImage=userImage;
	}
	public String getUserImage()
	{
		return userImage;
	}
	/**
	 * The parameter is named name, so the assignment needs no this qualifier to reach the field.
	 */
	public void setUserNickname(String name)
	{
		
		userNickname =name;
	}
	public String getUserNickname()
	{
		return userNickname;
	}
	public void setUserSex(String userSex)
	{
		this.userSex=userSex;
	}
	public String getUserSex()
	{
		return userSex;
	}
	public void setCompanyAddress(String companyAddress)
	{
		this.companyAddress=companyAddress;
	}
	public String getCompanyAddress()
	{
		return companyAddress;
	}
	public void setUserPosition(String userPosition)
	{
		this.userPosition=userPosition;
	}
	public String getUserPosition()
	{
		return userPosition;
	}
	public void setState(String state)
	{
		this.state=state;
	}
	public String getState()
	{
		return state;
	}
	public void setMethod(String method)
	{
		this.method =method;
	}
	public String getMethod()
	{
		return method;
	}
	public void setApplyDay(String applyDay)
	{
		this.applyDay=applyDay;
	}
	public String getApplyDay()
	{
		return applyDay;
	}
}
