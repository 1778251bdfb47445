// Stand-in back end: favorites.asmx data of the favourites screen: older favourites, so its time menu has something to filter.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FavoritesPushService extends Service {
	public FavoritesPushService(Store store) {
		super(store);
		// pushFavorites 的每行是 daysAgo 天前收藏的, 收藏时间按今天算出后并入 favorites 表
		for (JsonObject seed : store.table("pushFavorites")) {
			Calendar time = Calendar.getInstance();
			time.add(Calendar.DAY_OF_MONTH, -seed.get("daysAgo").getAsInt());
			JsonObject row = new JsonObject();
			row.addProperty("favoriteId", store.nextId("favorites", "favoriteId"));
			row.add("userId", seed.get("userId"));
			row.add("table", seed.get("table"));
			row.add("id", seed.get("id"));
			row.addProperty("favoriteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
			store.insert("favorites", row);
		}
	}
}
