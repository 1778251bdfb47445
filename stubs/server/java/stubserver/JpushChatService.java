// Stand-in back end: jpush.asmx chat methods (UserChat, ChatList); it pushes nothing, the messages wait in the store.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: UserChat 存一条消息 (send 发给 read; 有 img 时存图片, 消息内容为图片地址), 回复纯文本 SUCCESS (ChatActivity 这样比较);
 * ChatList 回两人之间的消息, 新的在前, 每次 10 条; id 为 0 时从最新的起, 否则只回 id 更小 (更早) 的.
 * 消息存在 chatMessages 表: id, send, read, detail, daytime.
 */
public class JpushChatService extends Service {
	private static final int PAGE_SIZE = 10;

	public JpushChatService(Store store) {
		super(store);
		on("UserChat", p -> {
			String send = value(p, "send");
			String read = value(p, "read");
			if (store.find("users", "userId", send) == null || store.find("users", "userId", read) == null) {
				return "用户不存在";
			}
			String detail = value(p, "content").trim();
			if (!value(p, "img").trim().isEmpty()) {
				detail = Store.imageUrl(store.saveImage(value(p, "img")));
			}
			if (detail.isEmpty()) {
				return "消息内容不能为空";
			}
			JsonObject message = new JsonObject();
			synchronized (store) {
				message.addProperty("id", store.nextId("chatMessages", "id"));
				message.addProperty("send", Integer.parseInt(send));
				message.addProperty("read", Integer.parseInt(read));
				message.addProperty("detail", detail);
				message.addProperty("daytime", now("yyyy-MM-dd'T'HH:mm:ss"));
				store.insert("chatMessages", message);
			}
			return "SUCCESS";
		});

		on("ChatList", p -> {
			String me = value(p, "userId");
			String friend = value(p, "friend");
			int before = Integer.parseInt(value(p, "id").trim().isEmpty() ? "0" : value(p, "id").trim());
			List<JsonObject> found = new ArrayList<JsonObject>();
			List<JsonObject> all = store.table("chatMessages");
			for (int i = all.size() - 1; i >= 0 && found.size() < PAGE_SIZE; i--) {
				JsonObject message = all.get(i);
				String send = text(message, "send");
				String read = text(message, "read");
				boolean between = (send.equals(me) && read.equals(friend)) || (send.equals(friend) && read.equals(me));
				if (between && (before <= 0 || message.get("id").getAsInt() < before)) {
					JsonObject sender = store.find("users", "userId", send);
					JsonObject row = new JsonObject();
					row.addProperty("id", message.get("id").getAsInt());
					row.addProperty("userId", Integer.parseInt(send));
					row.addProperty("userImage", text(sender, "userImage"));
					row.addProperty("detail", text(message, "detail"));
					row.addProperty("daytime", text(message, "daytime"));
					found.add(row);
				}
			}
			return rows(found);
		});
	}
}
