// Stand-in back end: order.asmx methods of "my orders" (OrderList, CancelOrder, ConfirmOrder, OrderRefund) and the courier site's tracking query.
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 表 orders 的一行 (OrderJsonEntity 读的键): orderId (文本), userId (买家), userBuyId, userSellId, orderState,
 * orderAddress ("地址&电话&姓名&邮编"), orderDeliveryType, orderDeliveryTime, orderRemark, orderTotalPrice, orderPayPrice,
 * orderFreightPrice, orderPayType, orderTime ("yyyy-MM-ddTHH:mm:ss"), orderPayTime, orderLogisticsCompany, orderWaybill,
 * orderClinchTime, orderItems: [{orderId (整数), itemId, itemName, itemImg, itemPrice, itemNumber, itemRemark}].
 * orderState 为 未付款 / 已付款 / 已发货 / 交易完成 / 买家关闭 / 买家申请退款 (列表和详情按其中的字查找).
 * 表 parcels: 快递网站的物流记录 {nu, company, status (0 已签收), data: [{time, context}]}.
 */
public class OrderMyService extends Service {
	static final String UNPAID = "未付款";
	static final String PAID = "已付款";
	static final String SHIPPED = "已发货";
	static final String DONE = "交易完成";
	static final String CLOSED = "买家关闭";
	static final String REFUND = "买家申请退款";

	/** 快递网站的查询路径: /index-ajaxselectcourierinfo-运单号-快递公司.html */
	static final String COURIER_PATH = "/index-ajaxselectcourierinfo-";

	public OrderMyService(Store store) {
		super(store);
		// 我的订单: 按状态 (全部 / 未付款 / 已付款 / 已发货) 分页, 新的在前
		on("OrderList", p -> {
			String state = p.getOrDefault("state", "");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject order : store.findAll("orders", "userId", p.get("userId"))) {
				if (state.isEmpty() || "全部".equals(state) || state.equals(order.get("orderState").getAsString())) {
					found.add(order);
				}
			}
			found.sort(Comparator.comparing((JsonObject order) -> order.get("orderTime").getAsString()).reversed());
			return rows(page(found, p));
		});
		// 取消未付款的订单
		on("CancelOrder", p -> change(p, CLOSED, "只能取消未付款的订单", UNPAID));
		// 确认收货: 已发货的 (或申请退款后收到货的) 订单交易完成
		on("ConfirmOrder", p -> {
			String reply = change(p, DONE, "订单还未发货", SHIPPED, REFUND);
			if (reply.contains("SUCCESS")) {
				order(p).addProperty("orderClinchTime", now("yyyy-MM-dd'T'HH:mm:ss"));
			}
			return reply;
		});
		// 申请退款: 已付款或已发货的订单
		on("OrderRefund", p -> change(p, REFUND, "该订单不能申请退款", PAID, SHIPPED));
		// 快递网站 (www.kuaidi.com): 运单号的物流记录; 没有记录的运单号为 404 (应用提示查询失败)
		Server.addGetHandler(COURIER_PATH, pathAndQuery -> {
			String name = URLDecoder.decode(pathAndQuery.substring(COURIER_PATH.length()), "UTF-8");
			String nu = name.substring(0, Math.max(0, name.lastIndexOf('-')));
			JsonObject parcel = store.find("parcels", "nu", nu);
			if (parcel == null) {
				return null;
			}
			JsonObject reply = parcel.deepCopy();
			reply.addProperty("success", true);
			return reply.toString();
		});
	}

	/** 请求的订单 (属于 userId 的), 没有为 null */
	private JsonObject order(Map<String, String> p) {
		return store.find("orders", "orderId", p.get("orderId"), "userId", p.get("userId"));
	}

	/** 订单处于 from 之一时改为 to 并记下 remark, 否则回复 refused */
	private String change(Map<String, String> p, String to, String refused, String... from) {
		JsonObject order = order(p);
		if (order == null) {
			return status("订单不存在");
		}
		for (String state : from) {
			if (state.equals(order.get("orderState").getAsString())) {
				order.addProperty("orderState", to);
				if (p.get("remark") != null && !p.get("remark").isEmpty()) {
					order.addProperty("orderStateRemark", p.get("remark"));
				}
				Server.log("order " + order.get("orderId").getAsString() + " " + state + " -> " + to);
				return success();
			}
		}
		return status(refused);
	}
}
