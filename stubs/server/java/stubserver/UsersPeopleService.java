// Stand-in back end: users.asmx methods of the people nearby, friends and friend request screens.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友云集: userList (按地区和性别), userSearchList (按昵称/账号/手机), userFriends (申请加好友, 记为待审核),
 * FriendsStateList (我的申请和别人对我的申请), friendReview (同意或拒绝; 同意后两人互为好友),
 * friendList (好友, BrotherHousEntity 的 friendId 为好友的 userId), userFriendDetail (好友资料, UserforJson).
 * 申请存在 friendRequests 表: userId 申请人, friendId 被申请人, state 待审核/同意/拒绝; 同意的即为好友.
 */
public class UsersPeopleService extends Service {
	/** BrotherHousEntity 和 UserforJson 读的资料字段, 没有时为空 */
	private static final String[] TEXT_FIELDS = { "userNickname", "userImage", "userSex", "userPosition", "companyName",
			"companyAddress" };

	public UsersPeopleService(Store store) {
		super(store);
		// 本模块的用户并入 users 表
		store.insertMissingUsers("peopleUsers");

		// 地区的人: area 为 "地区&登录用户&性别", 地区和性别 ("默认" 为不限) 可空; 每页 size 个
		on("userList", p -> {
			String[] area = (value(p, "area") + "&&").split("&", -1);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject user : store.table("users")) {
				if (inArea(user, area[0].trim()) && (area[2].isEmpty() || "默认".equals(area[2]) || area[2].equals(text(user, "userSex")))) {
					found.add(person(user));
				}
			}
			return rows(page(found, p));
		});

		// 搜人: where 在昵称, 账号或手机号中
		on("userSearchList", p -> {
			String where = value(p, "where").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject user : store.table("users")) {
				if (!where.isEmpty() && (text(user, "userNickname").contains(where) || text(user, "userName").contains(where)
						|| text(user, "userMobile").contains(where))) {
					found.add(person(user));
				}
			}
			return rows(page(found, p));
		});

		// 申请加好友: 记一条待审核的申请; 被拒绝过的再申请时重新待审核
		on("userFriends", p -> {
			String userId = value(p, "userId");
			String friendId = value(p, "friendId");
			if (store.find("users", "userId", userId) == null) {
				return status("请先登录");
			}
			if (store.find("users", "userId", friendId) == null) {
				return status("用户不存在");
			}
			if (userId.equals(friendId)) {
				return status("不能添加自己为好友");
			}
			synchronized (store) {
				JsonObject request = request(userId, friendId);
				JsonObject reverse = request(friendId, userId);
				if (isFriend(store, userId, friendId)) {
					return status("你们已经是好友了");
				}
				if (request != null && "待审核".equals(text(request, "state"))) {
					return status("已申请过, 请等待对方验证");
				}
				if (reverse != null && "待审核".equals(text(reverse, "state"))) {
					return status("对方已申请加你为好友, 请在好友申请中接受");
				}
				if (request == null) {
					request = new JsonObject();
					request.addProperty("requestId", store.nextId("friendRequests", "requestId"));
					request.addProperty("userId", Integer.parseInt(userId));
					request.addProperty("friendId", Integer.parseInt(friendId));
					store.insert("friendRequests", request);
				}
				request.addProperty("group", value(p, "group"));
				request.addProperty("remark", value(p, "remark"));
				request.addProperty("explain", value(p, "explain"));
				request.addProperty("state", "待审核");
				request.addProperty("applyDay", now("yyyy-MM-dd'T'HH:mm:ss"));
			}
			return status("好友申请已发送");
		});

		// 好友申请状态: 我发出的为 "申请", 别人发给我的为 "邀请"; userId 为对方
		on("FriendsStateList", p -> {
			String me = value(p, "userId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject request : store.table("friendRequests")) {
				boolean mine = me.equals(text(request, "userId"));
				if (mine || me.equals(text(request, "friendId"))) {
					JsonObject other = store.find("users", "userId", text(request, mine ? "friendId" : "userId"));
					if (other != null) {
						JsonObject row = person(other);
						row.addProperty("method", mine ? "申请" : "邀请");
						row.addProperty("state", text(request, "state"));
						row.addProperty("applyDay", text(request, "applyDay"));
						found.add(row);
					}
				}
			}
			return rows(found);
		});

		// 审核: userId 为申请人, friendId 为审核的人, status 为 AGREE 或 REFUSE
		on("friendReview", p -> {
			String status = value(p, "status");
			if (!"AGREE".equals(status) && !"REFUSE".equals(status)) {
				return status("审核状态有误");
			}
			synchronized (store) {
				JsonObject request = request(value(p, "userId"), value(p, "friendId"));
				if (request == null || !"待审核".equals(text(request, "state"))) {
					return status("没有待审核的好友申请");
				}
				request.addProperty("state", "AGREE".equals(status) ? "同意" : "拒绝");
			}
			return success();
		});

		// 好友: 同意了的申请的另一方, 按 page/size 分页
		on("friendList", p -> {
			String me = value(p, "userId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject request : store.findAll("friendRequests", "state", "同意")) {
				String other = me.equals(text(request, "userId")) ? text(request, "friendId")
						: me.equals(text(request, "friendId")) ? text(request, "userId") : null;
				JsonObject user = other == null ? null : store.find("users", "userId", other);
				if (user != null) {
					JsonObject row = person(user);
					row.addProperty("friendId", user.get("userId").getAsInt());
					found.add(row);
				}
			}
			return rows(page(found, p));
		});

		// 好友的详细资料 (UserforJson); 没有这个用户时为空数组
		on("userFriendDetail", p -> {
			JsonObject user = store.find("users", "userId", value(p, "userId"));
			if (user == null) {
				return "[]";
			}
			JsonObject detail = user.deepCopy();
			detail.remove("userPwd");
			for (String field : new String[] { "companyType", "userBirthday", "userEmail" }) {
				detail.addProperty(field, text(user, field));
			}
			return row(detail);
		});
	}

	/** 两人之间有同意了的申请 (userDetail 的 isfriends 也用它) */
	public static boolean isFriend(Store store, String a, String b) {
		for (JsonObject request : store.findAll("friendRequests", "state", "同意")) {
			String from = text(request, "userId");
			String to = text(request, "friendId");
			if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
				return true;
			}
		}
		return false;
	}

	private JsonObject request(String from, String to) {
		return store.find("friendRequests", "userId", from, "friendId", to);
	}

	/** 地区为空时不限; 否则省, 市, 区或公司地址中含有它 */
	private static boolean inArea(JsonObject user, String area) {
		return area.isEmpty() || text(user, "province").contains(area) || text(user, "city").contains(area)
				|| text(user, "district").contains(area) || text(user, "companyAddress").contains(area);
	}

	/** 列表里一个人 (BrotherHousEntity / UserStateEntity 读的字段) */
	private static JsonObject person(JsonObject user) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", user.get("userId").getAsInt());
		row.addProperty("userName", text(user, "userName"));
		for (String field : TEXT_FIELDS) {
			row.addProperty(field, text(user, field));
		}
		return row;
	}
}
