/*
 * Carries one order between the buyer, the seller and the payment and shipping steps, together
 * with a nested list of its line items. Both the outer class and OrderItems are Serializable with
 * a fixed serialVersionUID of 1L. An old serialized form can still be read after a rebuild, as
 * long as the fields stay compatible. Every scalar field is private behind a getter and setter.
 * The only exception is orderItems, which is public, has no accessors and stays null until it is
 * assigned.
 */
package jz.nfej.entity;

import java.io.Serializable;
import java.util.List;

public class OrderJsonEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Buyer's user id. userSellId holds the seller's id.
	 */
	private int userBuyId;
	private String orderAddress;
	private String orderDeliveryType;
	private String orderDeliveryTime;
	private String orderRemark;
	/**
	 * Key that identifies the order. It is stored as given and never derived here.
	 */
	private String orderKey;
	private String method;// 请求类型
	/**
	 * All money amounts in this class are float. Sums of many float prices can pick up rounding
	 * error, such as 0.1f + 0.2f not being exactly 0.3.
	 */
	private float orderTotalPrice;// 支付总金额
	private String orderState;
	/**
	 * Stored apart from orderTotalPrice, so the two can differ. Nothing here checks that either
	 * one equals the item total plus orderFreightPrice.
	 */
	private float orderPayPrice;// 支付总金额
	private String orderPayType;
	private String orderTime;
	private String orderPayTime;// 支付时间
	private float orderFreightPrice;// 运费
	private String orderLogisticsCompany;// 物流公司
	private String orderWaybill;// 运单号
	private String orderClinchTime;// 完成交易时间
	/**
	 * The outer order id is a String, while OrderItems.orderId is an int. Code that matches items
	 * to their order has to convert between the two.
	 */
	private String orderId;// 订单编号
	private int userSellId;// 订单卖出id
	/**
	 * Public field with no getter or setter. Callers read and assign the list directly.
	 */
	public  List<OrderItems> orderItems;
	
	public String getOrderLogisticsCompany() {
		return orderLogisticsCompany;
	}

	public void setOrderLogisticsCompany(String orderLogisticsCompany) {
		this.orderLogisticsCompany = orderLogisticsCompany;
	}

	public String getOrderWaybill() {
		return orderWaybill;
	}

	public void setOrderWaybill(String orderWaybill) {
		this.orderWaybill = orderWaybill;
	}
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}
	public String getOrderId(){
		return orderId;
	}
	public void setUserSellId(int userSellId){
		this.userSellId = userSellId;
	}
	public int getUserSellId(){
		return userSellId;
	}
	public void setUserBuyId(int userBuyId){
		this.userBuyId = userBuyId;
	}
	public int getUserBuyId(){
		return userBuyId;
	}
	public void setOrderState(String orderState){
		this.orderState = orderState;
	}
	public String getOrderState(){
		return orderState;
	}
	public void setOrderFreightPrice(float orderFreightPrice){
		this.orderFreightPrice = orderFreightPrice;
	}
	public float getOrderFreightPrice(){
		return orderFreightPrice;
	}
	public void setOrderTotalPrice(float orderTotalPrice){
		this.orderTotalPrice = orderTotalPrice;
	}
	public float getOrderTotalPrice(){
		return orderTotalPrice;
	}
	public void setOrderAddress(String orderAddress){
		this.orderAddress = orderAddress;
	}
	public String getOrderAddress(){
		return orderAddress;
	}
	public void setOrderPayType(String orderPayType){
		this.orderPayType = orderPayType;
	}
	public String getOrderPayType(){
		return orderPayType;
	}
	public void setOrderPayPrice(float orderPayPrice){
		this.orderPayPrice = orderPayPrice;
	}
	public float getOrderPayPrice(){
		return orderPayPrice;
	}
	public void setOrderDeliveryType(String orderDeliveryType){
		this.orderDeliveryType = orderDeliveryType;
	}
	public String getOrderDeliveryType(){
		return orderDeliveryType;
	}
	public void setOrderDeliveryTime(String orderDeliveryTime){
		this.orderDeliveryTime = orderDeliveryTime;
	}
	public String getOrderDeliveryTime(){
		return orderDeliveryTime;
	}
	public void setOrderTime(String orderTime){
		this.orderTime = orderTime;
	}
	public String getOrderTime(){
		return orderTime;
	}
	public void setOrderPayTime(String orderPayTime){
		this.orderPayTime = orderPayTime;
	}
	public String getOrderPayTime(){
		return orderPayTime;
	}
	public void setOrderClinchTime(String orderClinchTime){
		this.orderClinchTime = orderClinchTime;
	}
	public String getOrderClinchTime(){
		return orderClinchTime;
	}
	public void setOrderRemark(String orderRemark){
		this.orderRemark = orderRemark;
	}
	public String getOrderRemark(){
		return orderRemark;
	}
	public void setOrderKey(String orderKey){
		this.orderKey = orderKey;
	}
	public String getOrderKey(){
		return orderKey;
	}
	public void setMethod(String method){
		this.method = method;
	}
	public String getMethod(){
		return method;
	}
	/**
	 * One line item of the order: which product it is, its name and image, its unit price, its
	 * quantity, a remark and a request method. It has its own serialVersionUID so it can be
	 * serialized inside the outer order's list.
	 */
	public static class OrderItems implements Serializable{
		private static final long serialVersionUID = 1L;
		private int orderId;
		/**
		 * The item id is a String here but an int in ProductEntity.itemId.
		 */
		private String itemId;
		private String itemName;
		private String itemImg;
		/**
		 * Unit price. Nothing here multiplies it by itemNumber; a line total has to be computed by
		 * the caller, for example 2.5f times 4 gives 10.0.
		 */
		private float itemPrice;
		private int itemNumber;
		private String itemRemark;
		private String method;
		public void setOrderId(int orderId){
			this.orderId = orderId;
		}
		public int getOrderId(){
			return orderId;
		}
		public void setItemId(String itemId){
			this.itemId = itemId;
		}
		public String getItemId(){
			return itemId;
		}
		public void setItemName(String itemName){
			this.itemName = itemName;
		}
		public String getItemName(){
			return itemName;
		}
		public void setItemImg(String itemImg){
			this.itemImg = itemImg;
		}
		public String getItemImg(){
			return itemImg;
		}
		public void setItemPrice(float itemPrice){
			this.itemPrice = itemPrice;
		}
		public float getItemPrice(){
			return itemPrice;
		}
		public void setItemNumber(int itemNumber){
			this.itemNumber = itemNumber;
		}
		public int getItemNumber(){
			return itemNumber;
		}
		public void setItemRemark(String itemRemark){
			this.itemRemark = itemRemark;
		}
		public String getItemRemark(){
			return itemRemark;
		}		
		public void setMethod(String method){
			this.method = method;
		}
		public String getMethod(){
			return method;
		}
	}
}
