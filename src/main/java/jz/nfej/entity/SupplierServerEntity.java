/*
 * A read-only supplier entry; the field T_Count is used as it stands.
 */
package jz.nfej.entity;

/**
 * 供应商（店铺）：店主ID、店铺名称、店铺标志和相关商品数
 */
public class SupplierServerEntity {

	private int userId;// 店主ID
	private String shopName;// 店铺名称
	private String shopLogo;// 店铺标志
	private int T_Count;// 相关商品数

	public int getUserId() {
		return userId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public int getT_Count() {
		return T_Count;
	}
}
