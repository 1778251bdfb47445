/*
 * Describes one club record for both Java serialization and xUtils table mapping. Each @Column
 * field is stored under the column name given in its annotation, and clubId is marked @Unique, so
 * that column carries a uniqueness constraint. The nine-argument constructor sets every field
 * except state, and toString likewise leaves state out.
 */
package jz.nfej.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

import jz.nfej.base.EntityBase;

public class VipClubEntity extends EntityBase implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it stops previously serialized copies
	 * from reading back.
	 */
	private static final long serialVersionUID = 4481044620952059999L;
	
	/**
	 * The column name is fixed by the annotation, so renaming the field leaves the stored column
	 * name unchanged.
	 */
	@Column(column = "clubId")
	@Unique
	private int clubId;// 会所id
	
	@Column(column = "userId")
	private int userId;// 用户id
	
	@Column(column = "clubName")
	private String clubName;// 会所名称
	
	@Column(column = "clubType")
	private String clubType;// 会所类型
	
	@Column(column = "clubNumber")
	private int clubNumber;// 会所号码
	
	@Column(column = "clubDesc")
	private String clubDesc;// 会所简介
	
	@Column(column = "clubAddress")
	private String clubAddress; // 会所地址
	
	@Column(column = "clubImg")
	private String clubImg;// 会所图片
	
	/**
	 * Held as an int here, while the state record entity keeps its method as a String.
	 */
	@Column(column = "method")
	private int method;
	/**
	 * This is not a constructor argument and is absent from toString; it stays null until setState
	 * runs.
	 */
	@Column(column = "state")
	private String state;// 状态
	
	
	public VipClubEntity() {
		super();
	}

	/**
	 * Leaves state null; to store a state, call setState afterwards.
	 */
	public VipClubEntity(int clubId, int userId, String clubName,
			String clubType, int clubNumber, String clubDesc,
			String clubAddress, String clubImg, int method) {
		super();
		this.clubId = clubId;
		this.userId = userId;
		this.clubName = clubName;
		this.clubType = clubType;
		this.clubNumber = clubNumber;
		this.clubDesc = clubDesc;
		this.clubAddress = clubAddress;
		this.clubImg = clubImg;
		this.method = method;
	}

	public void setClubId(int clubId)
	{
		this.clubId=clubId;
	}
	public int getClubId()
	{
		return clubId;
	}
	public void setUserId(int userId)
	{
		this.userId=userId;
	}
	public int getUserId()
	{
		return userId;
	}
	public void setClubName(String clubName)
	{
		this.clubName=clubName;
	}
	public String getClubName()
	{
		return clubName;
	}
	public void setClubType(String clubType)
	{
		this.clubType=clubType;
	}
	public String getClubType()
	{
		return clubType;
	}
	public void setClubNumber(int clubNumber)
	{
		this.clubNumber=clubNumber;
	}
	public int getClubNumber()
	{
		return clubNumber;
	}
	public void setClubDesc(String clubDesc)
	{
		this.clubDesc=clubDesc;
	}
	public String getClubDesc()
	{
		return clubDesc;
	}
	public void setClubAddress(String clubAddress)
	{
		this.clubAddress=clubAddress;
	}
	public String getClubAddress()
	{
		return clubAddress;
	}
	public void setClubImg(String clubImg)
	{
		this.clubImg=clubImg;
	}
	public String getClubImg()
	{
		return clubImg;
	}
    
	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Reports the nine constructor fields in order, so two instances that differ only in state
	 * print identically.
	 */
	@Override
	public String toString() {
		return "VipClubEntity [clubId=" + clubId + ", userId=" + userId
				+ ", clubName=" + clubName + ", clubType=" + clubType
				+ ", clubNumber=" + clubNumber + ", clubDesc=" + clubDesc
				+ ", clubAddress=" + clubAddress + ", clubImg=" + clubImg
				+ ", method=" + method + "]";
	}
	
	
}
