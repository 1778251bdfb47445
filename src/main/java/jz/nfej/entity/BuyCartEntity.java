/*
 * A cart line stored locally and looked up by itemId. Besides the shared base fields it keeps
 * seller, shop, price, quantity, spec and freight. Only num can change after construction, which
 * is how a quantity edit is made before the row is updated.
 */
package jz.nfej.entity;

import jz.nfej.base.EntityBase;

/**
 * 购物车商品，存在本地数据库（DBUtils），按 itemId 查询、更新和删除
 */
public class BuyCartEntity extends EntityBase {
	private static final long serialVersionUID = 1L;

	private int itemId;// 商品ID
	private int userId;// 卖家ID
	private String imgUrl;// 商品图片
	private String shopName;// 店铺名称
	private String intro;// 商品名称
	private float price;// 单价
	private int num;// 数量
	private String typeSize;// 规格
	private float freight;// 运费

	/**
	 * The no-argument constructor lets an empty instance be created when rows are read back.
	 */
	public BuyCartEntity() {
	}

	public BuyCartEntity(int itemId, int userId, String imgUrl, String shopName, String intro, float price, int num,
			String typeSize, float freight) {
		this.itemId = itemId;
		this.userId = userId;
		this.imgUrl = imgUrl;
		this.shopName = shopName;
		this.intro = intro;
		this.price = price;
		this.num = num;
		this.typeSize = typeSize;
		this.freight = freight;
	}

	public int getItemId() {
		return itemId;
	}

	public int getUserId() {
		return userId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public String getIntro() {
		return intro;
	}

	public float getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	/**
	 * The only setter: the quantity is the one value that changes after the line is created.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public String getTypeSize() {
		return typeSize;
	}

	public float getFreight() {
		return freight;
	}
}
