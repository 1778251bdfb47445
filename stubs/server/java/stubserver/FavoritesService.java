// Stand-in back end: favorites.asmx (a user's favourites of any type: 商品, 店铺, ... as the app sends in "table"; table favorites).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesService extends Service {
	/** 收藏类型 (table 参数) 到被收藏的记录: 存储表, 主键, 名称/图片/价格列 (Favorites 实体读的 itemName, itemImg, itemPrice) */
	private static final Map<String, String[]> TYPES = new HashMap<String, String[]>();

	static {
		describe("商品", "shopItems", "itemId", "itemName", "itemImg", "itemPrice");
		describe("店铺", "shops", "userId", "shopName", "shopLogo", null);
	}

	/** 其他模块的服务可在构造方法里登记自己的收藏类型 (如新闻) */
	public static synchronized void describe(String type, String table, String idKey, String nameKey, String imageKey, String priceKey) {
		TYPES.put(type, new String[] { table, idKey, nameKey, imageKey, priceKey });
	}

	public FavoritesService(Store store) {
		super(store);
		// 收藏: userId 收藏 table 类型的 id; 未登录或已收藏时回复原因
		on("AddFavorites", p -> {
			String userId = value(p, "userId").trim();
			String type = type(p);
			String id = value(p, "id").trim();
			if (store.find("users", "userId", userId) == null) {
				return status("请先登录");
			}
			if (target(store, type, id) == null && TYPES.containsKey(type)) {
				return status("收藏的内容不存在");
			}
			if (isFavorite(store, userId, type, id)) {
				return status("已经收藏过了");
			}
			JsonObject row = new JsonObject();
			row.addProperty("favoriteId", store.nextId("favorites", "favoriteId"));
			row.addProperty("userId", Integer.parseInt(userId));
			row.addProperty("table", type);
			row.addProperty("id", id);
			row.addProperty("favoriteTime", now("yyyy-MM-dd HH:mm:ss"));
			store.insert("favorites", row);
			return success();
		});
		// 取消收藏: ids 为一个或逗号分隔的多个 id
		on("FavoritesDelete", p -> {
			String userId = value(p, "userId").trim();
			String type = type(p);
			List<String> ids = Arrays.asList(value(p, "ids").trim().split("\\s*,\\s*"));
			boolean removed;
			synchronized (store) {
				removed = store.table("favorites").removeIf(f -> f.get("userId").getAsString().equals(userId)
						&& f.get("table").getAsString().equals(type) && ids.contains(f.get("id").getAsString()));
			}
			return removed ? success() : status("收藏不存在");
		});
		// 收藏列表 (默认 table 为 商品), 新收藏的在前, 按 page/size 分页; 收藏夹的两个菜单另送 type (商品的顶级分类名) 和 time (收藏时间), "全部..." 或空为不限
		on("FavoritesList", p -> {
			String userId = value(p, "userId").trim();
			String type = type(p);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject favorite : store.findAll("favorites", "userId", userId)) {
				if (!favorite.get("table").getAsString().equals(type)) {
					continue;
				}
				String id = favorite.get("id").getAsString();
				JsonObject target = target(store, type, id);
				if (!inCategory(store, target, value(p, "type").trim()) || !inTime(favorite, value(p, "time").trim())) {
					continue;
				}
				String[] keys = TYPES.get(type);
				JsonObject row = new JsonObject();
				row.addProperty("itemId", Integer.parseInt(id));
				row.addProperty("itemName", field(target, keys == null ? null : keys[2]));
				row.addProperty("itemImg", field(target, keys == null ? null : keys[3]));
				row.addProperty("itemPrice", field(target, keys == null ? null : keys[4]));
				row.addProperty("table", type);
				row.addProperty("favoriteTime", favorite.get("favoriteTime").getAsString());
				rows.add(0, row);
			}
			return rows(page(rows, p));
		});
	}

	private static String type(Map<String, String> p) {
		String type = value(p, "table").trim();
		return type.isEmpty() ? "商品" : type;
	}

	private static String field(JsonObject row, String key) {
		return row == null || key == null || !row.has(key) ? "" : row.get(key).getAsString();
	}

	/** 收藏夹分类菜单: 记录的 cyId 是名为 category 的分类或在它之下 */
	private static boolean inCategory(Store store, JsonObject target, String category) {
		if (category.isEmpty() || category.startsWith("全部")) {
			return true;
		}
		JsonObject type = target == null || !target.has("cyId") ? null : store.find("shopTypes", "cyId", target.get("cyId").getAsString());
		while (type != null && !type.get("cyName").getAsString().equals(category)) {
			type = store.find("shopTypes", "cyId", type.get("cyParentId").getAsString());
		}
		return type != null;
	}

	/** 收藏夹时间菜单: "一周内", "一个月内", "三个月内" 收藏的 */
	private static boolean inTime(JsonObject favorite, String time) {
		java.util.Calendar since = java.util.Calendar.getInstance();
		if ("一周内".equals(time)) {
			since.add(java.util.Calendar.DAY_OF_MONTH, -7);
		} else if ("一个月内".equals(time)) {
			since.add(java.util.Calendar.MONTH, -1);
		} else if ("三个月内".equals(time)) {
			since.add(java.util.Calendar.MONTH, -3);
		} else {
			return true;
		}
		return favorite.get("favoriteTime").getAsString().compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(since.getTime())) >= 0;
	}

	/** 被收藏的记录, 类型未登记或没有该记录为 null */
	private static JsonObject target(Store store, String type, String id) {
		String[] keys = TYPES.get(type);
		return keys == null ? null : store.find(keys[0], keys[1], id);
	}

	static boolean isFavorite(Store store, String userId, String type, String id) {
		return count(store, type, id, userId) > 0;
	}

	/** table 类型的 id 被收藏的次数 (userId 不为 null 时只数该用户的) */
	static int count(Store store, String type, String id, String userId) {
		int count = 0;
		for (JsonObject f : store.findAll("favorites", "id", id)) {
			if (f.get("table").getAsString().equals(type) && (userId == null || f.get("userId").getAsString().equals(userId))) {
				count++;
			}
		}
		return count;
	}
}
