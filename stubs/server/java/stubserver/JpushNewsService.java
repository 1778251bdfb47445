// Stand-in back end: jpush.asmx JpushSend (the push to a friend when news or an event is shared); no push service is rebuilt.
package stubserver;

/**
 * JpushSend (strTitle, strDesc, strType 如 news_share, strKey 为 "收件人userId" + "o" + 内容id):
 * 推送不真发出, 记进 pushes 表 (toUserId 取自 strKey) 并以 "push to 用户: ..." 写入服务器日志.
 */
public class JpushNewsService extends Service {
	public JpushNewsService(Store store) {
		super(store);
		on("JpushSend", p -> {
			String key = value(p, "strKey");
			String toUserId = key.contains("o") ? key.substring(0, key.indexOf('o')) : "";
			if (store.find("users", "userId", toUserId) == null) {
				return status("接收人不存在");
			}
			push(Integer.parseInt(toUserId), value(p, "strTitle"), value(p, "strDesc"), value(p, "strType"), key);
			return success();
		});
	}
}
