// Stand-in back end: items.asmx CustomizedList, the custom requests that jpush.asmx CustomEnregister stored.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制列表: CustomizedList 回 customized 表中标题含 key 的行 (key 为空时全部), 新的在前, 按 page (从 1 起) 和 size 分页;
 * 每行带登记时的各项, 以及 DiyEntity 读的 title, explain (需求说明), imagePath, price, sales (需求数量).
 * 没有行时回 null (应用得到 1001).
 */
public class ItemsDiyService extends Service {

	public ItemsDiyService(Store store) {
		super(store);
		on("CustomizedList", p -> {
			String key = value(p, "key").trim();
			int page = Math.max(1, number(value(p, "page"), 1));
			int size = Math.max(1, number(value(p, "size"), 20));
			List<JsonObject> all = store.table("customized");
			List<JsonObject> found = new ArrayList<JsonObject>();
			int skip = (page - 1) * size;
			for (int i = all.size() - 1; i >= 0 && found.size() < size; i--) {
				JsonObject order = all.get(i);
				if (!text(order, "title").contains(key) || skip-- > 0) {
					continue;
				}
				JsonObject row = order.deepCopy();
				row.addProperty("explain", text(order, "detail"));
				row.addProperty("imagePath", "");
				row.addProperty("sales", number(text(order, "number"), 0));
				found.add(row);
			}
			return found.isEmpty() ? null : rows(found);
		});
	}
}
