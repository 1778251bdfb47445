/*
 * Holds one recent trade for display: the product's title, price and image, its sales count, the
 * buyer's avatar URL and the buyer's masked name. It can be built empty and filled through
 * setters, or built in one call with the six-argument constructor. toString writes out all six
 * fields.
 */
package jz.nfej.entity;

import java.io.Serializable;

public class ProductTradeEntity implements Serializable {

	/**
	 * 最新交易
	 */
	private static final long serialVersionUID = 4481044620952059999L;

	private String title;//产品名称
	private double price;//价格
	private String imgUrl;//产品的主图
	private int xiaoLiang;//销量
	private String picUrl;//买家的头像
	/**
	 * Stored exactly as given. This class does not mask anything itself, so the asterisks must
	 * already be present.
	 */
	private String vipName;//买家号码加*号
	/**
	 * 最新交易实体类
	 */
	public ProductTradeEntity(){
		
	}
	/**
	 * The arguments are assigned one to one, in order, to the same-named fields.
	 */
	public ProductTradeEntity(String title,double price,String imgUrl,int xiaoLiang,String picUrl,String vipName){
		this.title = title;
		this.price = price;
		this.imgUrl = imgUrl;
		this.xiaoLiang = xiaoLiang;
		this.picUrl = picUrl;
		this.vipName = vipName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getXiaoLiang() {
		return xiaoLiang;
	}
	public void setXiaoLiang(int xiaoLiang) {
		this.xiaoLiang = xiaoLiang;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getVipName() {
		return vipName;
	}
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}
	/**
	 * Static getter for the serialization id. It returns the constant and does not read any
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "ProductTradeEntity [title=" + title + ", price=" + price + ", imgUrl=" + imgUrl + ", xiaoLiang="
				+ xiaoLiang + ", picUrl=" + picUrl + ", vipName=" + vipName + "]";
	}
	
	
}
