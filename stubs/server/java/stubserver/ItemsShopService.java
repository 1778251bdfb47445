// Stand-in back end: items.asmx for the shop area (product list, product detail, a shop's products; table shopItems).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ItemsShopService extends Service {
	/** ViewMiddle 的排序项 (离我最近时应用改送所在城市) */
	private static final String[] SORTS = { "最新上架", "销量最高", "价格最低" };

	public ItemsShopService(Store store) {
		super(store);
		// 商品列表: parentId 类目及其下级类目, strwhere 名称关键词, maxItem 大于 0 时只要更新的 (itemId 更大),
		// sort 为 "排序或城市&价格区间" (如 "销量最高&50-100元", "广州市&", "&200元以上"), 按 page/size 分页
		on("ItemList", p -> {
			List<JsonObject> list = "0".equals(p.get("parentId")) ? new ArrayList<JsonObject>(store.table("shopItems")) : inType(store, p.get("parentId"));
			String key = value(p, "strwhere").trim();
			int maxItem = Integer.parseInt(value(p, "maxItem").trim().isEmpty() ? "0" : p.get("maxItem").trim());
			String[] sort = (value(p, "sort").trim() + "&").split("&", -1);
			list.removeIf(item -> !item.get("itemName").getAsString().contains(key) || item.get("itemId").getAsInt() <= maxItem
					|| !inPriceRange(item.get("itemPrice").getAsDouble(), sort[1]));
			Comparator<JsonObject> order = Comparator.comparingInt(item -> -item.get("itemId").getAsInt());
			if (SORTS[0].equals(sort[0])) {
				order = Comparator.comparing((JsonObject item) -> item.get("itemTime").getAsString()).reversed();
			} else if (SORTS[1].equals(sort[0])) {
				order = Comparator.comparingInt(item -> -item.get("itemClick").getAsInt());
			} else if (SORTS[2].equals(sort[0])) {
				order = Comparator.comparingDouble(item -> item.get("itemPrice").getAsDouble());
			} else if (!sort[0].isEmpty()) {
				// 离我最近: 所在城市的商品排在前面
				order = Comparator.comparingInt((JsonObject item) -> item.get("itemArea").getAsString().contains(sort[0]) ? 0 : 1).thenComparing(order);
			}
			list.sort(order);
			return rows(page(list, p));
		});
		// 商品详情: 浏览量加一; method 为该用户是否收藏了它 ("1"/"0"), p_count 为店铺的商品数; 没有该商品为 []
		on("ItemDetail", p -> {
			JsonObject item = store.find("shopItems", "itemId", value(p, "itemId").trim());
			if (item == null) {
				return "[]";
			}
			item.addProperty("itemClick", item.get("itemClick").getAsInt() + 1);
			JsonObject row = item.deepCopy();
			row.addProperty("p_count", store.findAll("shopItems", "userId", item.get("userId").getAsString()).size());
			row.addProperty("method", FavoritesService.isFavorite(store, value(p, "userId").trim(), "商品", item.get("itemId").getAsString()) ? "1" : "0");
			return row(row);
		});
		// 店铺的商品 (user 为店主), sort 为名称关键词, 新上架的在前, 按 page/size 分页
		on("ShopItemList", p -> {
			List<JsonObject> list = store.findAll("shopItems", "userId", value(p, "user").trim());
			String key = value(p, "sort").trim();
			list.removeIf(item -> !item.get("itemName").getAsString().contains(key));
			list.sort(Comparator.comparing((JsonObject item) -> item.get("itemTime").getAsString()).reversed());
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject item : page(list, p)) {
				JsonObject row = new JsonObject();
				for (String field : new String[] { "itemId", "itemName", "itemImg", "itemPrice", "itemClick" }) {
					row.add(field, item.get(field));
				}
				rows.add(row);
			}
			return rows(rows);
		});
	}

	/** 类目 cyId 及其所有下级类目的商品 */
	static List<JsonObject> inType(Store store, String cyId) {
		List<JsonObject> list = new ArrayList<JsonObject>(store.findAll("shopItems", "cyId", cyId));
		for (JsonObject child : TypeShopService.children(store, cyId)) {
			list.addAll(inType(store, child.get("cyId").getAsString()));
		}
		return list;
	}

	/** ViewRight 的价格区间: "50元以下", "50-100元", "200元以上"; 空为不限 */
	private static boolean inPriceRange(double price, String range) {
		String numbers = range.replace("元", "").replace("以下", "").replace("以上", "");
		if (numbers.isEmpty()) {
			return true;
		}
		if (range.endsWith("以下")) {
			return price < Double.parseDouble(numbers);
		}
		if (range.endsWith("以上")) {
			return price >= Double.parseDouble(numbers);
		}
		String[] bounds = numbers.split("-");
		return price >= Double.parseDouble(bounds[0]) && price < Double.parseDouble(bounds[1]);
	}
}
