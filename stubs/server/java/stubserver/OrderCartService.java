// Stand-in back end: order.asmx for the cart / confirm-order / address / payment area (CreateOrder, OrderPayTn, AddressList, CreateAddress, AddressDelete).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单表 orders 的一行 (OrderJsonEntity 的键, 订单列表 OrderList 与订单详情照原样返回; 另加 userId = 买家):
 * <pre>
 * {"orderId":"12", "userId":1, "userBuyId":1, "userSellId":2, "orderState":"未付款",
 *  "orderTotalPrice":25.0 (商品金额加运费), "orderPayPrice":25.0, "orderFreightPrice":5.0,
 *  "orderPayType":"银联支付", "orderDeliveryType":"优选配送", "orderDeliveryTime":"12月15日 星期二  14:00-18:00",
 *  "orderAddress":"地址&电话&收货人&邮编", "orderRemark":"", "orderTime":"2026-12-15T16:20:00",
 *  "orderPayTime":"", "orderKey":"最近一次的 tn", "orderLogisticsCompany":"", "orderWaybill":"", "orderClinchTime":"",
 *  "orderItems":[{"orderId":12, "itemId":"3", "itemName":"...", "itemImg":"...", "itemPrice":10.0,
 *                 "itemNumber":2, "itemRemark":""}]}
 * </pre>
 * orderId 是整数的文本 (OrderItems.orderId 为 int), 新订单取 nextId. 新订单的状态为 "未付款" (其余状态见 OrderMyService).
 * 商品的名称、图片、单价、运费和卖家取自商品表 shopItems (键 itemId, itemName, itemImg, itemPrice, itemFreight, userId).
 * 收货地址表 addresses 的一行为 SendAddressEntity 的键: adsId, userId, adsUserName, adsMobile, adsTel,
 * adsDefault (布尔), adsPostCode, adsArea ("省-市-县-详细地址").
 */
public class OrderCartService extends Service {
	static final String ORDERS = "orders";
	static final String ADDRESSES = "addresses";

	public OrderCartService(Store store) {
		super(store);

		// 用户的收货地址, 默认地址在前; id 不为 0 时只回这一条; 按 page/size 分页
		on("AddressList", p -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject a : store.findAll(ADDRESSES, "userId", p.get("userId"))) {
				if ("0".equals(p.get("id")) || a.get("adsId").getAsString().equals(p.get("id"))) {
					if (a.get("adsDefault").getAsBoolean()) {
						mine.add(0, a);
					} else {
						mine.add(a);
					}
				}
			}
			return rows(page(mine, p));
		});

		// id 为 0 时新建, 回复新地址的 id; 否则修改该用户的这条地址, 回复 SUCCESS
		on("CreateAddress", p -> {
			if (store.find("users", "userId", p.get("userId")) == null) {
				return status("请先登录");
			}
			if (p.get("userName").trim().isEmpty() || p.get("mobile").trim().isEmpty() || p.get("address").trim().isEmpty()) {
				return status("请完善收货信息");
			}
			JsonObject address;
			if ("0".equals(p.get("id"))) {
				address = new JsonObject();
				address.addProperty("adsId", store.nextId(ADDRESSES, "adsId"));
				address.addProperty("userId", Integer.parseInt(p.get("userId")));
			} else {
				address = ownAddress(p);
				if (address == null) {
					return status("地址不存在");
				}
			}
			boolean def = Boolean.parseBoolean(p.get("def"));
			if (def) {
				for (JsonObject other : store.findAll(ADDRESSES, "userId", p.get("userId"))) {
					other.addProperty("adsDefault", false);
				}
			}
			address.addProperty("adsUserName", p.get("userName"));
			address.addProperty("adsMobile", p.get("mobile"));
			address.addProperty("adsTel", p.get("tel"));
			address.addProperty("adsDefault", def);
			address.addProperty("adsPostCode", p.get("postCode"));
			address.addProperty("adsArea", p.get("address"));
			if ("0".equals(p.get("id"))) {
				store.insert(ADDRESSES, address);
				return status(address.get("adsId").getAsString());
			}
			return success();
		});

		on("AddressDelete", p -> {
			JsonObject address = ownAddress(p);
			if (address == null) {
				return status("地址不存在");
			}
			store.table(ADDRESSES).remove(address);
			return success();
		});

		// items: 商品 id, 逗号分隔; param: 对应的 "数量&", 逗号分隔; address: 地址&电话&收货人&邮编.
		// 成功回复 [{"method":"SUCCESS","orderId","payTime","tn"}], 拒绝时 method 为 FAIL, tn 为原因 (界面显示 "支付失败" + tn)
		on("CreateOrder", p -> {
			if (store.find("users", "userId", p.get("userId")) == null) {
				return refuse("：请先登录");
			}
			String[] items = p.get("items").split(",");
			String[] counts = p.get("param").split(",");
			if (p.get("items").trim().isEmpty() || items.length != counts.length) {
				return refuse("：没有要购买的商品");
			}
			String orderId = String.valueOf(store.nextId(ORDERS, "orderId"));
			JsonArray lines = new JsonArray();
			float goods = 0;
			float freight = 0;
			int seller = 0;
			for (int i = 0; i < items.length; i++) {
				JsonObject product = store.find("shopItems", "itemId", items[i].trim());
				int number;
				try {
					number = Integer.parseInt(counts[i].replace("&", "").trim());
				} catch (NumberFormatException e) {
					number = 0;
				}
				if (product == null) {
					return refuse("：商品" + items[i].trim() + "不存在");
				}
				if (number < 1) {
					return refuse("：商品数量有误");
				}
				JsonObject line = new JsonObject();
				line.addProperty("orderId", Integer.parseInt(orderId));
				line.addProperty("itemId", items[i].trim());
				line.addProperty("itemName", text(product, "itemName"));
				line.addProperty("itemImg", text(product, "itemImg"));
				line.addProperty("itemPrice", number(product, "itemPrice"));
				line.addProperty("itemNumber", number);
				line.addProperty("itemRemark", "");
				lines.add(line);
				goods += number * number(product, "itemPrice");
				freight += number(product, "itemFreight");
				seller = product.has("userId") ? product.get("userId").getAsInt() : 0;
			}
			JsonObject order = new JsonObject();
			order.addProperty("orderId", orderId);
			order.addProperty("userId", Integer.parseInt(p.get("userId")));
			order.addProperty("userBuyId", Integer.parseInt(p.get("userId")));
			order.addProperty("userSellId", seller);
			order.addProperty("orderState", "未付款");
			order.addProperty("orderTotalPrice", goods + freight);
			order.addProperty("orderPayPrice", goods + freight);
			order.addProperty("orderFreightPrice", freight);
			order.addProperty("orderPayType", p.get("payType"));
			order.addProperty("orderDeliveryType", p.get("deliveryType"));
			order.addProperty("orderDeliveryTime", p.get("deliveryTime"));
			order.addProperty("orderAddress", p.get("address"));
			order.addProperty("orderRemark", p.get("remark"));
			order.addProperty("orderTime", now("yyyy-MM-dd'T'HH:mm:ss"));
			order.addProperty("orderPayTime", "");
			order.addProperty("orderKey", TestPayService.newTn(store));
			order.addProperty("orderLogisticsCompany", "");
			order.addProperty("orderWaybill", "");
			order.addProperty("orderClinchTime", "");
			order.add("orderItems", lines);
			store.insert(ORDERS, order);
			return payReply(order);
		});

		// 未付款订单的新 tn, 回复形式同 CreateOrder
		on("OrderPayTn", p -> {
			JsonObject order = store.find(ORDERS, "orderId", p.get("orderId"));
			if (order == null || !order.get("userId").getAsString().equals(p.get("userId"))) {
				return refuse("订单不存在");
			}
			if (!order.get("orderState").getAsString().contains("未付款")) {
				return refuse("订单不是待付款状态");
			}
			order.addProperty("orderKey", TestPayService.newTn(store));
			return payReply(order);
		});
	}

	/** 参数 id 与 userId 所指的这个用户自己的地址, 没有为 null */
	private JsonObject ownAddress(java.util.Map<String, String> p) {
		return store.find(ADDRESSES, "adsId", p.get("id"), "userId", p.get("userId"));
	}

	private static String payReply(JsonObject order) {
		JsonObject reply = new JsonObject();
		reply.addProperty("method", "SUCCESS");
		reply.addProperty("orderId", order.get("orderId").getAsString());
		reply.addProperty("payTime", order.get("orderTime").getAsString().replace("T", " "));
		reply.addProperty("tn", order.get("orderKey").getAsString());
		return row(reply);
	}

	private static String refuse(String reason) {
		JsonObject reply = new JsonObject();
		reply.addProperty("method", "FAIL");
		reply.addProperty("tn", reason);
		return row(reply);
	}

	private static float number(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsFloat() : 0;
	}
}
