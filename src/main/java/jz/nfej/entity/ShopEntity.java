/*
 * A read-only product listing from a shop, with price as a double.
 */
package jz.nfej.entity;

/**
 * 店铺中的商品（服务器返回的店铺商品列表项）
 */
public class ShopEntity {

	private int itemId;// 商品ID
	private String itemName;// 商品名称
	private String itemImg;// 商品图片
	private double itemPrice;// 价格
	private int itemClick;// 浏览数

	public int getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemImg() {
		return itemImg;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public int getItemClick() {
		return itemClick;
	}
}
