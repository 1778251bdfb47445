/*
 * Describes one product listing: its id and category, name, images, price, discount, area, click
 * count, status, publish time, freight, spec, weight, owner, shop name, comment count and detail
 * text. Every field is private and reached only through a getter and setter pair. The object has
 * no logic of its own. The explicit serialVersionUID keeps serialized copies readable after a
 * rebuild, as long as the fields stay compatible.
 */
package jz.nfej.entity;

import java.io.Serializable;

public class ProductEntity implements Serializable {
	/**
	 * 农产品的实体类
	 */
	private static final long serialVersionUID = -6643629023450183722L;
	/**
	 * Product ids are int here but String in OrderJsonEntity.OrderItems.itemId. Any lookup between
	 * a listing and an order line has to convert between the two.
	 */
	private int itemId;// 商品ID
    private int cyId;// 分类id
    private String itemName;// 商品名字
    private String itemImg;// 商品主图
    /**
     * The whole URL collection is held in one String. Its separator is not defined in this class,
     * so any split is done by the caller.
     */
    private String itemImgList;// 商品图片的url集合
    private float itemPrice; // 商品价格
    /**
     * The discount is a double while the price and freight are float. Mixing the two in arithmetic
     * promotes the result to double.
     */
    private double itemDiscount; // 商品折扣
    private String itemArea;// 商品地区
    private int itemClick;// 商品点击量
    private String itemStatus;// 商品发布状态
    private String itemTime;// 商品发布时间
    /**
     * Freight cost per listing. It is not combined with itemPrice anywhere in this class.
     */
    private float itemFreight;// 商品运费
    private String itemSpec;// 商品规格说明
    /**
     * Weight is free text, not a number, so it cannot be summed without parsing.
     */
    private String itemWeight;// 商品重量
    private int userId;// 用户ID
    private String shopName;// 店铺名称
    /**
     * Numeric link with no setter logic. It defaults to 0 when never assigned.
     */
    private int nffairId;
    private int p_count;//评论数
    /**
     * Carries the request kind along with the data. The same String field name appears in
     * OrderJsonEntity and its OrderItems.
     */
    private String method;// 请求类型
    private String itemDetail;// 商品描述
    
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCyId() {
		return cyId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setCyId(int cyId) {
		this.cyId = cyId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemImg() {
		return itemImg;
	}
	public void setItemImg(String itemImg) {
		this.itemImg = itemImg;
	}
	public String getItemImgList() {
		return itemImgList;
	}
	public void setItemImgList(String itemImgList) {
		this.itemImgList = itemImgList;
	}
	public float getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(float itemPrice) {
		this.itemPrice = itemPrice;
	}
	public double getItemDiscount() {
		return itemDiscount;
	}
	public void setItemDiscount(double itemDiscount) {
		this.itemDiscount = itemDiscount;
	}
	public String getItemArea() {
		return itemArea;
	}
	public void setItemArea(String itemArea) {
		this.itemArea = itemArea;
	}
	public String getItemStatus() {
		return itemStatus;
	}
	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}
	public String getItemTime() {
		return itemTime;
	}
	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}
	public int getItemClick() {
		return itemClick;
	}
	public void setItemClick(int itemClick) {
		this.itemClick = itemClick;
	}
	public float getItemFreight() {
		return itemFreight;
	}
	public void setItemFreight(float itemFreight) {
		this.itemFreight = itemFreight;
	}
	public String getItemDetail() {
		return itemDetail;
	}
	public void setItemDetail(String itemDetail) {
		this.itemDetail = itemDetail;
	}
	public int getNffairId() {
		return nffairId;
	}
	public void setNffairId(int nffairId) {
		this.nffairId = nffairId;
	}
	/**
	 * Accessor names keep the underscore, so any name-based mapping sees the property as p_count.
	 */
	public int getP_count() {
		return p_count;
	}
	public void setP_count(int p_count) {
		this.p_count = p_count;
	}
	public String getItemSpec() {
		return itemSpec;
	}
	public void setItemSpec(String itemSpec) {
		this.itemSpec = itemSpec;
	}
	public String getItemWeight() {
		return itemWeight;
	}
	public void setItemWeight(String itemWeight) {
		this.itemWeight = itemWeight;
	}
	

    
    
}
