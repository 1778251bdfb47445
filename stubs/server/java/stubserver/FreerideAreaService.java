// Stand-in back end: freeride.asmx for ride sharing (ride list, publish, apply, the driver's answers, passengers, messages, my rides).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 顺路车表 rides (id, userId 车主, carBrand, carNumber, goTime, startPlace, departPlace, number 空余座位, area, dayTime 发布时间),
 * 搭车申请表 rideApplies (id, rideId, userId, states 申请/同意/拒绝), 留言表 rideMessages (msgId, rideId, userId, detail, msgTime).
 * 出发时间已过的顺路车 states 为 0 (已结束), 否则为 1. 应用把发布, 申请, 留言, 回复申请的回复与 "SUCCESS" 整个比较, 所以这几个方法回复纯文本.
 */
public class FreerideAreaService extends Service {
	private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";
	/** 发布页的出发时间: "12月16日 星期三 18:30", 次年的日期前有 "2027年" */
	private static final Pattern GO_TIME = Pattern.compile("(?:(\\d{4})年)?(\\d{1,2})月(\\d{1,2})日.*?(\\d{1,2}):(\\d{2})");

	public FreerideAreaService(Store store) {
		super(store);
		// 顺路车列表: userId 大于 0 时为该用户发布的, 否则为全部; 新发布的在前
		on("ItemDetail", p -> {
			int userId = number(p.get("userId"), 0);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject ride : store.table("rides")) {
				if (userId <= 0 || ride.get("userId").getAsInt() == userId) {
					found.add(ride);
				}
			}
			Collections.reverse(found);
			return rows(page(rideRows(found), p));
		});
		// 我参与的: 申请中或已同意的顺路车, 最近申请的在前
		on("MyParticipate", p -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject apply : store.findAll("rideApplies", "userId", number(p.get("userId"), 0) + "")) {
				JsonObject ride = ride(apply.get("rideId").getAsString());
				if (ride != null && !"拒绝".equals(text(apply, "states"))) {
					found.add(ride);
				}
			}
			Collections.reverse(found);
			return rows(page(rideRows(found), p));
		});
		// 详情: 顺路车一行, Message 为已同意的乘客头像, UserImg 为第一页 (10 条) 留言
		on("FreeRideDetail", p -> {
			JsonObject ride = ride(p.get("itemId"));
			if (ride == null) {
				return "[]";
			}
			JsonObject row = rideRow(ride);
			JsonArray passengers = new JsonArray();
			for (JsonObject apply : agreed(ride)) {
				JsonObject image = new JsonObject();
				image.addProperty("userImage", text(user(apply.get("userId").getAsString()), "userImage"));
				passengers.add(image);
			}
			row.add("Message", passengers);
			JsonArray messages = new JsonArray();
			for (JsonObject message : first(messages(ride.get("id").getAsInt(), 0), 10)) {
				messages.add(message);
			}
			row.add("UserImg", messages);
			return row(row);
		});
		// 乘客: 车主 (发起人) 和已同意的乘客
		on("FreeRidePassenger", p -> {
			JsonObject ride = ride(p.get("itemId"));
			if (ride == null) {
				return "[]";
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			found.add(person(ride.get("userId").getAsString(), "发起人"));
			for (JsonObject apply : agreed(ride)) {
				found.add(person(apply.get("userId").getAsString(), "乘客"));
			}
			return rows(found);
		});
		// 留言: itemId 大于 0 时为该顺路车的留言, 否则为 userId 的留言回复 (自己留的和别人在自己的顺路车上留的); 新的在前
		on("FreeRideMessage", p -> {
			int rideId = number(p.get("itemId"), 0);
			return rows(page(rideId > 0 ? messages(rideId, 0) : messages(0, number(p.get("userId"), 0)), p));
		});
		on("AddFreeRideMsg", p -> {
			JsonObject ride = ride(p.get("rideId"));
			String content = value(p, "content").trim();
			if (user(p.get("user")) == null) {
				return "请先登录";
			}
			if (ride == null) {
				return "顺路车不存在";
			}
			if (content.isEmpty()) {
				return "留言内容不能为空";
			}
			JsonObject message = new JsonObject();
			message.addProperty("msgId", store.nextId("rideMessages", "msgId"));
			message.addProperty("rideId", ride.get("id").getAsInt());
			message.addProperty("userId", number(p.get("user"), 0));
			message.addProperty("detail", content);
			message.addProperty("msgTime", now(TIME));
			store.insert("rideMessages", message);
			return "SUCCESS";
		});
		// 发布: 出发时间要在将来, 座位数为正整数
		on("PublishFreeRide", p -> {
			if (user(p.get("user")) == null) {
				return "请先登录";
			}
			for (String key : new String[] { "time", "start", "depart", "brand", "grade", "count" }) {
				if (p.get(key) == null || p.get(key).trim().isEmpty()) {
					return "请填写完整的顺路车信息";
				}
			}
			Date goTime = goTime(p.get("time"));
			if (goTime == null || !goTime.after(new Date())) {
				return "出发时间不正确";
			}
			int seats = number(p.get("count"), 0);
			if (seats <= 0) {
				return "剩余席位不正确";
			}
			JsonObject ride = new JsonObject();
			ride.addProperty("id", store.nextId("rides", "id"));
			ride.addProperty("userId", number(p.get("user"), 0));
			ride.addProperty("carBrand", p.get("brand").trim());
			ride.addProperty("carNumber", p.get("grade").trim());
			ride.addProperty("goTime", new SimpleDateFormat(TIME).format(goTime));
			ride.addProperty("startPlace", p.get("start").trim());
			ride.addProperty("departPlace", p.get("depart").trim());
			ride.addProperty("number", seats);
			ride.addProperty("area", value(p, "strArea"));
			ride.addProperty("dayTime", now(TIME));
			store.insert("rides", ride);
			return "SUCCESS";
		});
		// 申请搭车: 车主处待审核
		on("ApplyFreeRide", p -> {
			JsonObject ride = ride(p.get("rideId"));
			int userId = number(p.get("user"), 0);
			if (user(userId + "") == null) {
				return "请先登录";
			}
			if (ride == null) {
				return "顺路车不存在";
			}
			if (ride.get("userId").getAsInt() == userId) {
				return "不能申请自己发布的顺路车";
			}
			if (states(ride) <= 0) {
				return "该顺路车已结束";
			}
			if (apply(ride, userId) != null) {
				return "您已申请过该顺路车";
			}
			if (ride.get("number").getAsInt() <= 0) {
				return "座位已满";
			}
			JsonObject apply = new JsonObject();
			apply.addProperty("id", store.nextId("rideApplies", "id"));
			apply.addProperty("rideId", ride.get("id").getAsInt());
			apply.addProperty("userId", userId);
			apply.addProperty("states", "申请");
			apply.addProperty("applyTime", now(TIME));
			store.insert("rideApplies", apply);
			Server.log("freeride: " + userId + " asks to ride " + ride.get("id") + " (driver " + ride.get("userId") + ")");
			return "SUCCESS";
		});
		// 车主看到的搭车申请 (各种状态)
		on("AddFreeRideList", p -> {
			JsonObject ride = ride(p.get("itemId"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject apply : ride == null ? new ArrayList<JsonObject>() : store.findAll("rideApplies", "rideId", ride.get("id").getAsString())) {
				JsonObject user = user(apply.get("userId").getAsString());
				JsonObject row = new JsonObject();
				row.addProperty("id", apply.get("id").getAsInt());
				row.addProperty("userId", apply.get("userId").getAsInt());
				row.addProperty("userImg", text(user, "userImage"));
				row.addProperty("userSex", text(user, "userSex"));
				row.addProperty("userRealName", text(user, "realName").isEmpty() ? text(user, "userNickname") : text(user, "realName"));
				row.addProperty("states", text(apply, "states"));
				found.add(row);
			}
			return rows(found);
		});
		// 车主回复申请: AGREE 占一个座位, REFUSE 拒绝
		on("ReplyFreeRide", p -> {
			JsonObject ride = ride(p.get("rideId"));
			JsonObject apply = ride == null ? null : apply(ride, number(p.get("user"), 0));
			if (apply == null) {
				return "没有该申请";
			}
			if (!"申请".equals(text(apply, "states"))) {
				return "该申请已处理";
			}
			if ("AGREE".equals(p.get("status"))) {
				if (ride.get("number").getAsInt() <= 0) {
					return "座位已满";
				}
				ride.addProperty("number", ride.get("number").getAsInt() - 1);
				apply.addProperty("states", "同意");
			} else if ("REFUSE".equals(p.get("status"))) {
				apply.addProperty("states", "拒绝");
			} else {
				return "未知的处理";
			}
			return "SUCCESS";
		});
	}

	private JsonObject ride(String id) {
		return store.find("rides", "id", number(id, 0) + "");
	}

	private JsonObject apply(JsonObject ride, int userId) {
		return store.find("rideApplies", "rideId", ride.get("id").getAsString(), "userId", userId + "");
	}

	private List<JsonObject> agreed(JsonObject ride) {
		return store.findAll("rideApplies", "rideId", ride.get("id").getAsString(), "states", "同意");
	}

	/** 出发时间未到为 1 (进行中), 已过为 0 (已结束) */
	private static int states(JsonObject ride) {
		try {
			return new SimpleDateFormat(TIME).parse(text(ride, "goTime")).after(new Date()) ? 1 : 0;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 列表中的一行 (ShunLuCheEntity): 顺路车各列, 车主的昵称, 头像, 性别, 职位, 状态 */
	private JsonObject rideRow(JsonObject ride) {
		JsonObject row = ride.deepCopy();
		JsonObject driver = user(ride.get("userId").getAsString());
		row.addProperty("userNickname", text(driver, "userNickname"));
		row.addProperty("userImage", text(driver, "userImage"));
		row.addProperty("userSex", text(driver, "userSex"));
		row.addProperty("userPosition", text(driver, "userPosition"));
		row.addProperty("states", states(ride));
		return row;
	}

	private List<JsonObject> rideRows(List<JsonObject> rides) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject ride : rides) {
			rows.add(rideRow(ride));
		}
		return rows;
	}

	/** 乘客列表的一行 (NewClubMemberEntity), users 为发起人或乘客 */
	private JsonObject person(String userId, String role) {
		JsonObject user = user(userId);
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		for (String key : new String[] { "userNickname", "userSex", "userImage", "userPosition", "userMobile" }) {
			row.addProperty(key, text(user, key));
		}
		row.addProperty("companyAddress", text(user, "companyAddress").isEmpty() ? text(user, "city") : text(user, "companyAddress"));
		row.addProperty("users", role);
		return row;
	}

	/** 留言 (ShunLuCheMessage), 新的在前: rideId 大于 0 时为该顺路车的, 否则为 userId 留的和留在 userId 的顺路车上的 */
	private List<JsonObject> messages(int rideId, int userId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject message : store.table("rideMessages")) {
			JsonObject ride = ride(message.get("rideId").getAsString());
			if (ride == null || (rideId > 0 ? ride.get("id").getAsInt() != rideId
					: message.get("userId").getAsInt() != userId && ride.get("userId").getAsInt() != userId)) {
				continue;
			}
			JsonObject writer = user(message.get("userId").getAsString());
			JsonObject row = new JsonObject();
			row.addProperty("id", ride.get("id").getAsInt());
			row.addProperty("msgId", message.get("msgId").getAsInt());
			row.addProperty("userId", message.get("userId").getAsInt());
			row.addProperty("userNickname", text(writer, "userNickname"));
			row.addProperty("userImage", text(writer, "userImage"));
			row.addProperty("userSex", text(writer, "userSex"));
			row.addProperty("msgTime", text(message, "msgTime"));
			row.addProperty("detail", text(message, "detail"));
			row.addProperty("startPlace", text(ride, "startPlace"));
			row.addProperty("departPlace", text(ride, "departPlace"));
			found.add(row);
		}
		Collections.reverse(found);
		return found;
	}

	/** 发布页的出发时间文字, 没写年份的为今年; 不是这种形式为 null */
	private static Date goTime(String text) {
		Matcher m = GO_TIME.matcher(text);
		if (!m.find()) {
			return null;
		}
		Calendar time = Calendar.getInstance();
		time.setLenient(false);
		time.clear();
		try {
			time.set(m.group(1) == null ? Calendar.getInstance().get(Calendar.YEAR) : Integer.parseInt(m.group(1)),
					Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
			return time.getTime();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static List<JsonObject> first(List<JsonObject> rows, int count) {
		return rows.subList(0, Math.min(count, rows.size()));
	}
}
