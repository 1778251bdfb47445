// Stand-in back end: jpush.asmx CustomEnregister (家庭100 定制需求登记), stored in the customized table that items.asmx CustomizedList lists.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定制需求: CustomEnregister 把 NowDiyActivity 发来的 user, title, number, price, area, quoteTime, address, detail
 * 存进 customized 表, 回 [{"method":"SUCCESS","orderid":编号,"datatime":提交时间}];
 * 用户不存在或商品名称 / 数量为空时不存, 回 method 为 FAIL (orderid, datatime 为空), 界面提示 "反馈定制失败".
 */
public class JpushDiyService extends Service {

	public JpushDiyService(Store store) {
		super(store);
		on("CustomEnregister", p -> {
			JsonObject reply = new JsonObject();
			String user = value(p, "user");
			if (store.find("users", "userId", user) == null || value(p, "title").trim().isEmpty()
					|| value(p, "number").trim().isEmpty()) {
				reply.addProperty("method", "FAIL");
				reply.addProperty("orderid", "");
				reply.addProperty("datatime", "");
				return row(reply);
			}
			Date now = new Date();
			JsonObject order = new JsonObject();
			synchronized (store) {
				int id = store.nextId("customized", "id");
				order.addProperty("id", id);
				order.addProperty("orderid", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", id));
				order.addProperty("user", Integer.parseInt(user));
				order.addProperty("title", value(p, "title"));
				order.addProperty("number", value(p, "number"));
				order.addProperty("price", value(p, "price"));
				order.addProperty("area", value(p, "area"));
				order.addProperty("quoteTime", value(p, "quoteTime"));
				order.addProperty("address", value(p, "address"));
				order.addProperty("detail", value(p, "detail"));
				order.addProperty("datatime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(now));
				store.insert("customized", order);
			}
			reply.addProperty("method", "SUCCESS");
			reply.addProperty("orderid", order.get("orderid").getAsString());
			reply.addProperty("datatime", order.get("datatime").getAsString());
			return row(reply);
		});
	}
}
