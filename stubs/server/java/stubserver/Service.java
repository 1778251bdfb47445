// Stand-in back end: base class of one .asmx service (e.g. users.asmx -> UsersService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个 .asmx 服务的一组方法. 子类 stubserver.{Name}...Service (name.asmx, 首字母大写; 每个模块一个类) 有一个 (Store) 构造方法,
 * 在其中用 on("方法名", p -> 回复文本) 注册方法. 方法抛出的异常作为 SOAP fault 返回.
 */
public abstract class Service {
	/** 一个 SOAP 方法: 参数 (按请求中的顺序, 值为文本) 到 {Method}Result 中的文本 */
	public interface Method {
		String call(LinkedHashMap<String, String> params) throws Exception;
	}

	protected final Store store;
	private final Map<String, Method> methods = new HashMap<String, Method>();

	protected Service(Store store) {
		this.store = store;
	}

	protected void on(String name, Method method) {
		methods.put(name, method);
	}

	Method method(String name) {
		return methods.get(name);
	}

	/** JSON 数组, 每个对象一行: [{...},{...}] */
	protected static String rows(Collection<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array.toString();
	}

	/** 只有一个对象的 JSON 数组: [{...}] */
	protected static String row(JsonObject row) {
		JsonArray array = new JsonArray();
		array.add(row);
		return array.toString();
	}

	/** 状态消息 [{"method":"text"}] (CustomHttpUtils.getNetStat 读的形式) */
	protected static String status(String text) {
		JsonObject row = new JsonObject();
		row.addProperty("method", text);
		return row(row);
	}

	/** [{"method":"SUCCESS"}] */
	protected static String success() {
		return status("SUCCESS");
	}

	/** 文本中的整数 (去掉前后空白), 没有或不是整数时为 otherwise */
	protected static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** 行中 key 的值的文本, 没有行, 没有该列或为 null 时为 "" */
	protected static String text(JsonObject row, String key) {
		return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	/** 参数 key 的值, 没有时为 "" */
	protected static String value(Map<String, String> parameters, String key) {
		return parameters.get(key) == null ? "" : parameters.get(key);
	}

	/** 第 page 页 (从 1 起), 每页 size 行; size 不是正数时为全部 */
	protected static List<JsonObject> page(List<JsonObject> rows, Map<String, String> parameters) {
		int size = number(parameters.get("size"), 0);
		int page = Math.max(1, number(parameters.get("page"), 0));
		if (size <= 0) {
			return rows;
		}
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<JsonObject>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** 现在的时间按 pattern (SimpleDateFormat) 写成的文本 */
	protected static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** users 表中的用户 (userId 按整数比较), 没有为 null */
	protected JsonObject user(String userId) {
		return store.find("users", "userId", number(userId, 0) + "");
	}

	/** 用户的昵称, 没填时为登录名, 没有用户为 "" */
	protected static String nickname(JsonObject user) {
		return user == null ? "" : text(user, "userNickname").isEmpty() ? text(user, "userName") : text(user, "userNickname");
	}

	/** 发给 toUserId 的推送: 不真发出, 记进 pushes 表并写入服务器日志 */
	protected void push(int toUserId, String title, String description, String type, String key) {
		JsonObject push = new JsonObject();
		push.addProperty("pushId", store.nextId("pushes", "pushId"));
		push.addProperty("toUserId", toUserId);
		push.addProperty("strTitle", title);
		push.addProperty("strDesc", description);
		push.addProperty("strType", type);
		push.addProperty("strKey", key);
		push.addProperty("sendTime", now("yyyy-MM-dd HH:mm:ss"));
		store.insert("pushes", push);
		Server.log("push to " + toUserId + ": " + push);
	}
}
