/*
 * A custom-service item with a title and sales count readable through getters; explain, imagePath
 * and price are set only.
 */
package jz.nfej.entity;

/**
 * 定制服务商品：标题、说明、图片、价格和销量
 */
public class DiyEntity {

	private String title;// 标题
	private String explain;// 说明
	private String imagePath;// 图片地址
	/**
	 * The price is kept as text, so no arithmetic is done on it here.
	 */
	private String price;// 价格
	private int sales;// 销量

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}
}
