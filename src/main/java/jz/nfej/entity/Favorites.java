/*
 * A favourited product read from the server, with one extra local-only flag that a list uses to
 * track which rows are ticked.
 */
package jz.nfej.entity;

/**
 * 收藏的商品（服务器 favorites.asmx 返回）
 */
public class Favorites {

	private int itemId;// 商品ID
	private String itemName;// 商品名称
	private String itemImg;// 商品图片
	/**
	 * The price is kept as text, exactly as received.
	 */
	private String itemPrice;// 商品价格
	/** 列表中是否勾选（只在本地使用） */
	private boolean checkState;

	public int getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemImg() {
		return itemImg;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}
}
