// Stand-in back end: jpush.asmx JpushSend (the push to a friend when news or an event is shared); no push service is rebuilt.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JpushSend (strTitle, strDesc, strType 如 news_share, strKey 为 "收件人userId" + "o" + 内容id):
 * 推送不真发出, 记进 pushes 表 (toUserId 取自 strKey) 并以 "push to 用户: ..." 写入服务器日志.
 */
public class JpushNewsService extends Service {
	public JpushNewsService(Store store) {
		super(store);
		on("JpushSend", p -> {
			String key = p.get("strKey") == null ? "" : p.get("strKey");
			String toUserId = key.contains("o") ? key.substring(0, key.indexOf('o')) : "";
			if (store.find("users", "userId", toUserId) == null) {
				return status("接收人不存在");
			}
			JsonObject push = new JsonObject();
			push.addProperty("pushId", store.nextId("pushes", "pushId"));
			push.addProperty("toUserId", Integer.parseInt(toUserId));
			for (String name : new String[] { "strTitle", "strDesc", "strType", "strKey" }) {
				push.addProperty(name, p.get(name) == null ? "" : p.get(name));
			}
			push.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("pushes", push);
			Server.log("push to " + toUserId + ": " + push);
			return success();
		});
	}
}
