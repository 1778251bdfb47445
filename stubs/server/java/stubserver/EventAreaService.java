// Stand-in back end: event.asmx for the events area (lists, search, join/leave, detail, publish/edit, release, members, applications and their review).
package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 活动表 events (eventId, userId 发起人, clubId 所属俱乐部 (0 为无), eventName, eventType, eventObject 活动对象, eventAddress,
 * eventDetail, eventImg 第一张图, eventImgList 全部图 (";" 分隔), startTime, stopTime, createDay, exesType, userNumber 人数上限 (0 为多人),
 * tasteNumber 关注数), 报名表 eventUsers (euId, eventId, userId, state 待审核/同意/拒绝): 报名是一行待审核, 发起人审核后为同意或拒绝.
 */
public class EventAreaService extends Service {
	private static final long DAY = 24L * 60 * 60 * 1000;

	public EventAreaService(Store store) {
		super(store);
		// 活动列表: clubId 大于 0 时为该俱乐部的活动; 否则 userId 大于 0 时为该用户发起的活动; 否则为全部,
		// type 为 "城市&排序&看的人userId" (城市可空, 按地点包含城市筛选)
		on("EventList", p -> {
			int clubId = number(p.get("clubId"), 0);
			int userId = number(p.get("userId"), 0);
			String[] type = value(p, "type").split("&", -1);
			String city = clubId > 0 || userId > 0 ? "" : type[0];
			String sort = type.length > 1 ? type[1] : "";
			int viewer = type.length > 2 ? number(type[2], 0) : userId;
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject event : store.table("events")) {
				if ((clubId > 0 ? event.get("clubId").getAsInt() == clubId : userId <= 0 || event.get("userId").getAsInt() == userId)
						&& event.get("eventAddress").getAsString().contains(city)) {
					found.add(event);
				}
			}
			List<JsonObject> result = listRows(found, viewer);
			result.sort(Comparator.comparing((JsonObject e) -> e.get("createDay").getAsString()).reversed());
			if ("人数最多".equals(sort)) {
				result.sort(Comparator.comparingInt((JsonObject e) -> e.get("method").getAsInt()).reversed());
			}
			return rows(page(result, p));
		});
		// 按活动名称 (包含) 搜索
		on("EventSearchList", p -> {
			String where = value(p, "where").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject event : store.table("events")) {
				if (!where.isEmpty() && event.get("eventName").getAsString().contains(where)) {
					found.add(event);
				}
			}
			List<JsonObject> result = listRows(found, 0);
			result.sort(Comparator.comparing((JsonObject e) -> e.get("createDay").getAsString()).reversed());
			return rows(page(result, p));
		});
		// 报名: 记一条待审核的报名 (被拒绝过的重新待审核), 回复 euId; 发起人收到一条 "event" 推送 (记进 pushes 表)
		on("JoinEvent", p -> {
			JsonObject event = event(p.get("eventId"));
			int userId = number(p.get("userId"), 0);
			JsonObject user = user(userId + "");
			if (event == null) {
				return status("活动不存在");
			}
			if (user == null) {
				return status("请先登录");
			}
			if (event.get("userId").getAsInt() == userId) {
				return status("您是该活动的发起人");
			}
			if (expired(event)) {
				return status("活动已过期");
			}
			JsonObject member = member(event.get("eventId").getAsInt(), userId);
			if (member != null && "同意".equals(member.get("state").getAsString())) {
				return status("您已加入该活动");
			}
			if (member != null && "待审核".equals(member.get("state").getAsString())) {
				return status("已报名，请等待审核");
			}
			if (full(event)) {
				return status("活动人数已满");
			}
			if (member == null) {
				member = new JsonObject();
				member.addProperty("euId", store.nextId("eventUsers", "euId"));
				member.addProperty("eventId", event.get("eventId").getAsInt());
				member.addProperty("userId", userId);
				store.insert("eventUsers", member);
			}
			member.addProperty("state", "待审核");
			push(event.get("userId").getAsInt(), "活动报名", text(user, "userNickname") + "报名了您的活动" + event.get("eventName").getAsString(), "event",
					event.get("userId").getAsInt() + "");
			JsonObject reply = new JsonObject();
			reply.addProperty("euId", member.get("euId").getAsInt());
			return row(reply);
		});
		// 详情: 活动各列, userImg 为发起人与已加入成员的头像 (反斜杠分隔, 没有头像的用默认头像地址, 应用按个数显示人数),
		// status 为 1 表示 user 已报名 (待审核或已同意)
		on("EventDetail", p -> {
			JsonObject event = event(p.get("itemId"));
			if (event == null) {
				return status("活动不存在");
			}
			JsonObject row = listRows(java.util.Collections.singletonList(event), number(p.get("user"), 0)).get(0);
			StringBuilder images = new StringBuilder(avatar(event.get("userId").getAsString()));
			for (JsonObject member : members(event.get("eventId").getAsInt())) {
				images.append("\\").append(avatar(member.get("userId").getAsString()));
			}
			row.addProperty("userImg", images.toString());
			row.addProperty("status", row.get("belong").getAsInt() > 0 ? 1 : 0);
			return row(row);
		});
		// 退出活动 (报名者, 发起人不能退出)
		on("ExitEvent", p -> {
			JsonObject event = event(p.get("itemId"));
			int userId = number(p.get("userId"), 0);
			if (event == null) {
				return status("活动不存在");
			}
			if (event.get("userId").getAsInt() == userId) {
				return status("发起人不能退出活动");
			}
			JsonObject member = member(event.get("eventId").getAsInt(), userId);
			if (member == null || "拒绝".equals(member.get("state").getAsString())) {
				return status("您未加入该活动");
			}
			store.table("eventUsers").remove(member);
			return success();
		});
		// 注销活动 (只有发起人), 报名一起删除; 回复 userId
		on("EventRelease", p -> {
			JsonObject event = event(p.get("itemId"));
			int userId = number(p.get("userId"), 0);
			if (event == null) {
				return status("活动不存在");
			}
			if (event.get("userId").getAsInt() != userId) {
				return status("只有发起人可以注销活动");
			}
			store.table("events").remove(event);
			store.table("eventUsers").removeAll(store.findAll("eventUsers", "eventId", event.get("eventId").getAsString()));
			JsonObject reply = new JsonObject();
			reply.addProperty("userId", userId);
			return row(reply);
		});
		// 发布 (eventId 为 0) 或编辑 (发起人): img 为 Base64 图片, ";" 分隔 (编辑时为空则保留原图); 回复 eventId
		on("CreateEvent", p -> {
			int userId = number(p.get("userId"), 0);
			String name = value(p, "name").trim();
			if (user(userId + "") == null) {
				return status("请先登录");
			}
			if (name.isEmpty()) {
				return status("请输入活动的主题");
			}
			String start = time(p.get("start"));
			String stop = time(p.get("stop"));
			if (start == null || stop == null) {
				return status("请选择活动的开始结束时间");
			}
			if (stop.compareTo(start) <= 0) {
				return status("结束时间不能小于开始时间");
			}
			int eventId = number(p.get("eventId"), 0);
			JsonObject event;
			if (eventId > 0) {
				event = event(eventId + "");
				if (event == null || event.get("userId").getAsInt() != userId) {
					return status("只有发起人可以编辑活动");
				}
			} else {
				event = new JsonObject();
				event.addProperty("eventId", store.nextId("events", "eventId"));
				event.addProperty("userId", userId);
				event.addProperty("clubId", number(p.get("clubId"), 0));
				event.addProperty("eventImg", "");
				event.addProperty("eventImgList", "");
				event.addProperty("createDay", now("yyyy-MM-dd'T'HH:mm:ss.SSS"));
				event.addProperty("tasteNumber", 0);
			}
			event.addProperty("eventName", name);
			if (p.get("type") != null && !p.get("type").isEmpty() || eventId <= 0) {
				event.addProperty("eventType", value(p, "type"));
			}
			event.addProperty("eventObject", value(p, "obj"));
			event.addProperty("userNumber", Math.max(0, number(p.get("number"), 0)));
			event.addProperty("exesType", value(p, "exes"));
			event.addProperty("startTime", start);
			event.addProperty("stopTime", stop);
			event.addProperty("eventAddress", value(p, "area").trim());
			event.addProperty("eventDetail", value(p, "desc"));
			List<String> images = new ArrayList<String>();
			for (String image : value(p, "img").split(";")) {
				if (!image.trim().isEmpty()) {
					images.add(Store.imageUrl(store.saveImage(image.trim())));
				}
			}
			if (!images.isEmpty()) {
				event.addProperty("eventImg", images.get(0));
				event.addProperty("eventImgList", String.join(";", images));
			}
			if (eventId <= 0) {
				store.insert("events", event);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("eventId", event.get("eventId").getAsInt());
			return row(reply);
		});
		// 我加入的活动 (已同意的, 不含自己发起的)
		on("MyJoinEventList", p -> {
			int userId = number(p.get("userId"), 0);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject member : store.findAll("eventUsers", "userId", userId + "")) {
				JsonObject event = event(member.get("eventId").getAsString());
				if (event != null && "同意".equals(member.get("state").getAsString())) {
					found.add(event);
				}
			}
			return rows(page(listRows(found, userId), p));
		});
		// 成员列表: 发起人在前, 然后是已同意的报名者, 分页
		on("EventUserList", p -> {
			JsonObject event = event(p.get("eventId"));
			List<JsonObject> result = new ArrayList<JsonObject>();
			if (event != null) {
				result.add(memberRow(event.get("userId").getAsString(), "发起人"));
				for (JsonObject member : members(event.get("eventId").getAsInt())) {
					result.add(memberRow(member.get("userId").getAsString(), "成员"));
				}
			}
			result.removeIf(row -> row == null);
			return rows(page(result, p));
		});
		// 我发出的报名及其状态 (method 为 "申请")
		on("MyAddEventStateList", p -> {
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (JsonObject member : store.findAll("eventUsers", "userId", number(p.get("userId"), 0) + "")) {
				JsonObject event = event(member.get("eventId").getAsString());
				if (event != null) {
					JsonObject row = request(event, user(event.get("userId").getAsString()));
					row.addProperty("method", "申请");
					row.addProperty("enlistState", member.get("state").getAsString());
					result.add(row);
				}
			}
			return rows(result);
		});
		// 别人报名我发起的活动 (userId 为报名者; 已同意的状态为 "接受")
		on("TreatEventUser", p -> {
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (JsonObject event : store.findAll("events", "userId", number(p.get("userId"), 0) + "")) {
				for (JsonObject member : store.findAll("eventUsers", "eventId", event.get("eventId").getAsString())) {
					JsonObject user = user(member.get("userId").getAsString());
					if (user != null) {
						JsonObject row = request(event, user);
						row.addProperty("userId", user.get("userId").getAsInt());
						row.addProperty("method", "");
						String state = member.get("state").getAsString();
						row.addProperty("enlistState", "同意".equals(state) ? "接受" : state);
						result.add(row);
					}
				}
			}
			return rows(result);
		});
		// 发起人审核报名: status 为 AGREE 或 REFUSE
		on("EventReview", p -> {
			JsonObject event = event(p.get("eventId"));
			if (event == null) {
				return status("活动不存在");
			}
			if (event.get("userId").getAsInt() != number(p.get("createUserId"), 0)) {
				return status("只有发起人可以审核");
			}
			JsonObject member = member(event.get("eventId").getAsInt(), number(p.get("addUser"), 0));
			if (member == null || !"待审核".equals(member.get("state").getAsString())) {
				return status("没有待审核的报名");
			}
			if ("AGREE".equals(p.get("status"))) {
				if (full(event)) {
					return status("活动人数已满");
				}
				member.addProperty("state", "同意");
			} else if ("REFUSE".equals(p.get("status"))) {
				member.addProperty("state", "拒绝");
			} else {
				return status("审核结果有误");
			}
			return success();
		});
	}

	/** "yyyy-MM-dd HH:mm" (或已是 "yyyy-MM-ddTHH:mm:ss") 转为 "yyyy-MM-ddTHH:mm:ss", 无法识别为 null */
	private static String time(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim().replace('T', ' ');
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(format.parse(value));
			} catch (ParseException e) {
				// 下一种格式
			}
		}
		return null;
	}

	private JsonObject event(String eventId) {
		return store.find("events", "eventId", number(eventId, 0) + "");
	}

	/** 用户头像, 没有时为默认头像的地址 */
	private String avatar(String userId) {
		String image = text(user(userId), "userImage");
		return image.isEmpty() ? Store.imageUrl("default_avatar.jpg") : image;
	}

	private JsonObject member(int eventId, int userId) {
		return store.find("eventUsers", "eventId", eventId + "", "userId", userId + "");
	}

	/** 已同意的报名 */
	private List<JsonObject> members(int eventId) {
		return store.findAll("eventUsers", "eventId", eventId + "", "state", "同意");
	}

	/** 有人数上限且已满 */
	private boolean full(JsonObject event) {
		int limit = event.get("userNumber").getAsInt();
		return limit > 0 && members(event.get("eventId").getAsInt()).size() >= limit;
	}

	/** 结束时间已过 */
	private static boolean expired(JsonObject event) {
		return millisLeft(event) < 0;
	}

	private static long millisLeft(JsonObject event) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(event.get("stopTime").getAsString()).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * 列表中的一行 (ActiveEntity): 活动各列, userImage/enentState 为发起人头像/性别, method 为报名人数 (待审核与已同意),
	 * states 为距结束的天数 (已结束为负数, 含 "-"), belong 为 viewer 的报名编号 (待审核或已同意, 否则 0)
	 */
	private List<JsonObject> listRows(List<JsonObject> events, int viewer) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject event : events) {
			JsonObject row = event.deepCopy();
			JsonObject founder = user(event.get("userId").getAsString());
			row.addProperty("userImage", text(founder, "userImage"));
			row.addProperty("enentState", text(founder, "userSex"));
			int applied = 0;
			int belong = 0;
			for (JsonObject member : store.findAll("eventUsers", "eventId", event.get("eventId").getAsString())) {
				if (!"拒绝".equals(member.get("state").getAsString())) {
					applied++;
					if (viewer > 0 && member.get("userId").getAsInt() == viewer) {
						belong = member.get("euId").getAsInt();
					}
				}
			}
			row.addProperty("method", applied);
			row.addProperty("belong", belong);
			row.addProperty("states", String.valueOf(Math.floorDiv(millisLeft(event), DAY)));
			result.add(row);
		}
		return result;
	}

	/** 报名记录 (MyActiveState) 的活动部分, userImage/userNickname 取 user */
	private static JsonObject request(JsonObject event, JsonObject user) {
		JsonObject row = new JsonObject();
		row.addProperty("eventId", event.get("eventId").getAsInt());
		row.addProperty("eventName", event.get("eventName").getAsString());
		row.addProperty("eventImg", text(event, "eventImg"));
		row.addProperty("eventType", text(event, "eventType"));
		row.addProperty("userImage", text(user, "userImage"));
		row.addProperty("userNickname", text(user, "userNickname"));
		return row;
	}

	/** 成员列表的一行 (EventMemberEntity / NewClubMemberEntity) */
	private JsonObject memberRow(String userId, String board) {
		JsonObject user = user(userId);
		if (user == null) {
			return null;
		}
		JsonObject row = new JsonObject();
		row.addProperty("userId", user.get("userId").getAsString());
		row.addProperty("userNickname", text(user, "userNickname"));
		row.addProperty("userSex", text(user, "userSex"));
		row.addProperty("userImage", text(user, "userImage"));
		row.addProperty("companyAddress", user.has("companyAddress") ? text(user, "companyAddress") : text(user, "city"));
		row.addProperty("userPosition", text(user, "userPosition"));
		row.addProperty("activeness", user.has("activeness") ? text(user, "activeness") : "0");
		row.addProperty("board", board);
		return row;
	}
}
