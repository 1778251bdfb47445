// Stand-in back end: type.asmx for the shop area (product categories, table shopTypes).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TypeShopService extends Service {
	public TypeShopService(Store store) {
		super(store);
		// 下级类目 (按 cySort). 上级不是顶层类目时 (二级类目的列表) 以 "不限" 开头, 它的 cyId 是上级本身 (ViewLeft 的第一行)
		on("queryTypeList", p -> {
			String parentId = p.get("parentId");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			JsonObject parent = store.find("shopTypes", "cyId", parentId);
			if (parent != null && !"0".equals(parent.get("cyParentId").getAsString())) {
				JsonObject all = parent.deepCopy();
				all.addProperty("cyName", "不限");
				rows.add(all);
			}
			for (JsonObject type : children(store, parentId)) {
				JsonObject row = type.deepCopy();
				row.addProperty("type_count", children(store, childId(type)).size());
				row.addProperty("item_count", ItemsShopService.inType(store, childId(type)).size());
				rows.add(row);
			}
			return rows(rows);
		});
	}

	private static String childId(JsonObject type) {
		return type.get("cyId").getAsString();
	}

	static List<JsonObject> children(Store store, String parentId) {
		List<JsonObject> list = store.findAll("shopTypes", "cyParentId", parentId);
		list.sort(Comparator.comparingInt(t -> t.get("cySort").getAsInt()));
		return list;
	}
}
