// Stand-in back end: the in-memory data, loaded from stubs/server/data.json and data-*.json at start.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * data.json 是一个 JSON 对象. 值为对象的键是单条记录 (object(key)), 值为对象数组的键是表 (table(name)).
 * 返回的 JsonObject 和 List 都是活的: 修改即保存 (仅内存, 不写回文件).
 */
public class Store {
	private final JsonObject root;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public Store(File dataFile) throws IOException {
		root = read(dataFile);
		// 各模块自己的数据文件 data-*.json 与 data.json 放在一起, 顶层的键并入
		File[] parts = dataFile.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith("data-") && name.endsWith(".json"));
		if (parts != null) {
			java.util.Arrays.sort(parts);
			for (File part : parts) {
				for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
					root.add(e.getKey(), e.getValue());
				}
			}
		}
	}

	private static JsonObject read(File file) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** 顶层的单条记录, 没有时建一个空的 */
	public synchronized JsonObject object(String key) {
		if (!root.has(key)) {
			root.add(key, new JsonObject());
		}
		return root.getAsJsonObject(key);
	}

	/** 一张表 (可增删的列表), 没有时为空表 */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			if (root.has(name)) {
				for (JsonElement e : root.getAsJsonArray(name)) {
					rows.add(e.getAsJsonObject());
				}
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** 表中每个 key 的值 (按文本比较) 都等于其后的 value 的第一行 (keysAndValues: key, value, key, value...), 没有为 null */
	public JsonObject find(String table, String... keysAndValues) {
		List<JsonObject> found = findAll(table, keysAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** 表中每个 key 的值 (按文本比较) 都等于其后的 value 的所有行 (keysAndValues: key, value, key, value...) */
	public synchronized List<JsonObject> findAll(String table, String... keysAndValues) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		rows: for (JsonObject row : table(table)) {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				JsonElement e = row.get(keysAndValues[i]);
				if (e == null || e.isJsonNull() || e.isJsonArray() || e.isJsonObject() || !e.getAsString().equals(keysAndValues[i + 1])) {
					continue rows;
				}
			}
			found.add(row);
		}
		return found;
	}

	/** 模块自己的用户表 table 中 users 表还没有 (按 userId) 的用户, 复制进 users 表 */
	public void insertMissingUsers(String table) {
		for (JsonObject user : table(table)) {
			if (find("users", "userId", user.get("userId").getAsString()) == null) {
				insert("users", user.deepCopy());
			}
		}
	}

	/** 加到表尾, 返回该行 */
	public synchronized JsonObject insert(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	/** 表中整数列 key 的最大值加一 (空表为 1) */
	public synchronized int nextId(String table, String key) {
		int max = 0;
		for (JsonObject row : table(table)) {
			if (row.has(key) && !row.get(key).isJsonNull()) {
				max = Math.max(max, row.get(key).getAsInt());
			}
		}
		return max + 1;
	}

	/** 保存上传的 Base64 图片, 返回文件名 (由 GET /imgages/文件名 取回) */
	public synchronized String saveImage(String base64) {
		String name = "upload" + (images.size() + 1) + ".jpg";
		images.put(name, java.util.Base64.getMimeDecoder().decode(base64));
		return name;
	}

	public synchronized byte[] image(String fileName) {
		return images.get(fileName);
	}

	/** 图片文件名对应的完整地址 (应用的 Consts.IMAGE_URL 加文件名) */
	public static String imageUrl(String fileName) {
		return "http://api.example:2015/imgages/" + fileName;
	}
}
