// Stand-in back end: base class of one .asmx service (e.g. users.asmx -> UsersService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
}
