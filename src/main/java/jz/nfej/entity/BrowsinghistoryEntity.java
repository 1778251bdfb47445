/*
 * A browsing-history row persisted through the xUtils table annotation; EntityBase supplies the id
 * column used to find the oldest rows.
 */
package jz.nfej.entity;

import com.lidroid.xutils.db.annotation.Table;

import jz.nfej.base.EntityBase;

/**
 * 商品浏览记录，存在本地数据库（DBUtils）的 BrowsinghistoryEntity 表，按 itemId 去重，按 id 删除最旧的
 */
@Table(name = "BrowsinghistoryEntity")
public class BrowsinghistoryEntity extends EntityBase {
	private static final long serialVersionUID = 1L;

	private int itemId;// 商品ID
	private String imgUrl;// 商品图片
	private String intro;// 商品名称
	private float price;// 价格
	private int num;// 数量
	private String typeSize;// 规格

	/**
	 * The no-argument constructor lets the database layer create an empty instance when rows are
	 * read back.
	 */
	public BrowsinghistoryEntity() {
	}

	/**
	 * Builds a complete record in one call before it is saved.
	 */
	public BrowsinghistoryEntity(int itemId, String imgUrl, String intro, float price, int num, String typeSize) {
		this.itemId = itemId;
		this.imgUrl = imgUrl;
		this.intro = intro;
		this.price = price;
		this.num = num;
		this.typeSize = typeSize;
	}

	public int getItemId() {
		return itemId;
	}

	public String getImgUrl() {
		return imgUrl;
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
}
