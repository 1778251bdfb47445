// Stand-in back end: users.asmx for the shop area (suppliers' shops; table shops, their products in shopItems).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class UsersShopService extends Service {
	public UsersShopService(Store store) {
		super(store);
		// 供应商列表: sort 为 "关键词&城市&排序" (城市为空即不限, 直辖市为省名; 排序取前两字: 最新, 最多 (浏览量), 最近), 按 page/size 分页
		on("shopList", p -> {
			String[] sort = (value(p, "sort").trim() + "&&").split("&", -1);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject shop : store.table("shops")) {
				if (shop.get("shopName").getAsString().contains(sort[0]) && (sort[1].isEmpty()
						|| sort[1].equals(shop.get("city").getAsString()) || sort[1].equals(shop.get("province").getAsString()))) {
					rows.add(withCounts(store, shop, null));
				}
			}
			if ("最多".equals(sort[2])) {
				rows.sort(Comparator.comparingInt(shop -> -shop.get("clicks").getAsInt()));
			} else {
				rows.sort(Comparator.comparing((JsonObject shop) -> shop.get("shopTime").getAsString()).reversed());
			}
			return rows(page(rows, p));
		});
		// 店铺详情 (user 为店主, userId 为看的人): f_count 关注 (收藏) 数, isFavorite, p_count 商品数, n_count 新品数; 没有该店铺为 []
		on("shopDetail", p -> {
			JsonObject shop = store.find("shops", "userId", value(p, "user").trim());
			return shop == null ? "[]" : row(withCounts(store, shop, value(p, "userId").trim()));
		});
	}

	/** 店铺加上统计: 商品数 (T_Count, p_count), 最近 30 天上架的新品数, 浏览量, 收藏数 */
	private static JsonObject withCounts(Store store, JsonObject shop, String viewer) {
		JsonObject row = shop.deepCopy();
		String userId = shop.get("userId").getAsString();
		List<JsonObject> items = store.findAll("shopItems", "userId", userId);
		String latest = "";
		int clicks = 0;
		for (JsonObject item : items) {
			latest = item.get("itemTime").getAsString().compareTo(latest) > 0 ? item.get("itemTime").getAsString() : latest;
			clicks += item.get("itemClick").getAsInt();
		}
		int news = 0;
		for (JsonObject item : items) {
			if (!latest.isEmpty() && daysBetween(item.get("itemTime").getAsString(), latest) < 30) {
				news++;
			}
		}
		row.addProperty("T_Count", items.size());
		row.addProperty("p_count", items.size());
		row.addProperty("n_count", news);
		row.addProperty("clicks", clicks);
		row.addProperty("f_count", FavoritesService.count(store, "店铺", userId, null));
		row.addProperty("isFavorite", viewer != null && FavoritesService.isFavorite(store, viewer, "店铺", userId) ? 1 : 0);
		return row;
	}

	private static long daysBetween(String from, String to) {
		return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(from.substring(0, 10)), java.time.LocalDate.parse(to.substring(0, 10)));
	}
}
