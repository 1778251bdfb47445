/*
 * Holds one of a user's shipping addresses: its id, the owning user id, the receiver's name,
 * mobile and landline numbers, a default flag, a postcode and the address text. The fields are
 * public, so they can be read or assigned directly as well as through the accessors.
 */
package jz.nfej.entity;

import java.io.Serializable;

public class SendAddressEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int adsId;//用户地址ID
	public int userId;//用户ID
	public String adsUserName;//收货人姓名
	public String adsMobile;//收货的人手机号码
	public String adsTel;//收货人座机号码
	/**
	 * A boxed Boolean, so it can be true, false or null. Passing getAdsDefault() where a primitive
	 * boolean is expected throws NullPointerException when it is null.
	 */
	public Boolean adsDefault;//是否是默认地址
	/**
	 * The postcode is text, so leading zeros survive, for example "010020".
	 */
	public String adsPostCode;// 邮政编码
	public String adsArea;// 地址
	
	public Boolean getAdsDefault() {
		return adsDefault;
	}
	public void setAdsDefault(Boolean adsDefault) {
		this.adsDefault = adsDefault;
	}
	public String getAdsTel() {
		return adsTel;
	}
	public void setAdsTel(String adsTel) {
		this.adsTel = adsTel;
	}
	public String getAdsArea() {
		return adsArea;
	}
	public void setAdsArea(String adsArea) {
		this.adsArea = adsArea;
	}
	public String getAdsPostCode() {
		return adsPostCode;
	}
	public void setAdsPostCode(String adsPostCode) {
		this.adsPostCode = adsPostCode;
	}
	public int getAdsId() {
		return adsId;
	}
	public void setAdsId(int adsId) {
		this.adsId = adsId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getAdsUserName() {
		return adsUserName;
	}
	public void setAdsUserName(String adsUserName) {
		this.adsUserName = adsUserName;
	}
	public String getAdsMobile() {
		return adsMobile;
	}
	public void setAdsMobile(String adsMobile) {
		this.adsMobile = adsMobile;
	}
	
}
