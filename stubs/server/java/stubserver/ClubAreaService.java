// Stand-in back end: club.asmx for the clubs area (lists, search, join requests, detail, create/edit, leave, dissolve, members).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 俱乐部表 clubs (clubId, userId 创建人, clubName, clubType, clubNumber 人数上限, clubDesc, clubAddress, clubImg),
 * 成员表 clubUsers (clubId, userId, board 创建人/成员, state 待审核/同意/拒绝): 加入申请是 state 为待审核的一行, 创建人审核后为同意或拒绝.
 */
public class ClubAreaService extends Service {
	/** 新建俱乐部的人数上限 */
	private static final int MAX_MEMBERS = 200;

	public ClubAreaService(Store store) {
		super(store);
		// 俱乐部列表: userId 大于 0 时为该用户创建的俱乐部; 否则为全部, type 为 "城市&排序" (城市可空), 或只有 sort
		on("ClubList", p -> {
			int userId = number(p.get("userId"), 0);
			String city = "";
			String sort = p.containsKey("sort") ? p.get("sort") : "";
			if (p.containsKey("type")) {
				String[] parts = p.get("type").split("&", -1);
				city = parts[0];
				sort = parts.length > 1 ? parts[1] : "";
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject club : store.table("clubs")) {
				if ((userId <= 0 || club.get("userId").getAsInt() == userId)
						&& (city.isEmpty() || club.get("clubAddress").getAsString().contains(city))) {
					found.add(club);
				}
			}
			if ("最新排行".equals(sort)) {
				found.sort(Comparator.comparingInt((JsonObject c) -> c.get("clubId").getAsInt()).reversed());
			} else if ("人数最多".equals(sort)) {
				found.sort(Comparator.comparingInt((JsonObject c) -> members(c.get("clubId").getAsInt()).size()).reversed());
			}
			return rows(page(listRows(found), p));
		});
		// 按名称 (包含) 或俱乐部号 (俱乐部编号, 或详情页的公众号: 年份加七位编号) 搜索
		on("ClubSearchList", p -> {
			String where = value(p, "where").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject club : store.table("clubs")) {
				int clubId = club.get("clubId").getAsInt();
				boolean byNumber = where.matches("\\d{1,11}") && (Long.parseLong(where) == clubId
						|| where.length() == 11 && Long.parseLong(where) % 10000000 == clubId);
				if (!where.isEmpty() && (byNumber || club.get("clubName").getAsString().contains(where))) {
					found.add(club);
				}
			}
			return rows(page(listRows(found), p));
		});
		// 申请加入: 记一条待审核的申请, 创建人在 TreatClubUser 中看到
		on("JoinClub", p -> {
			JsonObject club = club(p.get("club"));
			int userId = number(p.get("userId"), 0);
			if (club == null) {
				return status("俱乐部不存在");
			}
			if (user(userId + "") == null) {
				return status("请先登录");
			}
			if (club.get("userId").getAsInt() == userId) {
				return status("您是该俱乐部的创建人");
			}
			JsonObject member = member(club.get("clubId").getAsInt(), userId);
			if (member != null && "同意".equals(member.get("state").getAsString())) {
				return status("您已是该俱乐部成员");
			}
			if (member != null && "待审核".equals(member.get("state").getAsString())) {
				return status("已申请过，请等待审核");
			}
			if (members(club.get("clubId").getAsInt()).size() >= club.get("clubNumber").getAsInt()) {
				return status("俱乐部人数已满");
			}
			if (member == null) {
				member = new JsonObject();
				member.addProperty("clubId", club.get("clubId").getAsInt());
				member.addProperty("userId", userId);
				member.addProperty("board", "成员");
				store.insert("clubUsers", member);
			}
			member.addProperty("state", "待审核");
			Server.log("club: " + userId + " asks to join club " + club.get("clubId") + " (founder " + club.get("userId") + ")");
			return status("申请成功，请等待审核");
		});
		// 详情: 俱乐部各列, state 为创建人昵称, userImg 创建人头像, u_total 成员数, p_total 帖子数, method 成员头像 (逗号分隔)
		on("ClubDetail", p -> {
			JsonObject club = club(p.get("clubId"));
			if (club == null) {
				return status("俱乐部不存在");
			}
			JsonObject founder = user(club.get("userId").getAsString());
			JsonObject row = club.deepCopy();
			List<JsonObject> members = members(club.get("clubId").getAsInt());
			row.addProperty("state", text(founder, "userNickname"));
			row.addProperty("userImg", text(founder, "userImage"));
			row.addProperty("u_total", members.size());
			row.addProperty("p_total", store.findAll("news", "clubId", club.get("clubId").getAsString()).size());
			StringBuilder images = new StringBuilder();
			for (JsonObject member : members) {
				JsonObject user = user(member.get("userId").getAsString());
				images.append(images.length() == 0 ? "" : ",").append(text(user, "userImage"));
			}
			row.addProperty("method", images.toString());
			return row(row);
		});
		// 创建 (clubId 为 0) 或修改 (创建人, clubId 为俱乐部编号); 回复 clubId, method 为俱乐部编号
		on("CreateClub", p -> {
			int userId = number(p.get("userId"), 0);
			String name = value(p, "name").trim();
			if (user(userId + "") == null) {
				return status("请先登录");
			}
			if (name.isEmpty() || p.get("area") == null || p.get("area").trim().isEmpty()) {
				return status("名称和地址不能为空");
			}
			int clubId = number(p.get("clubId"), 0);
			JsonObject club;
			if (clubId > 0) {
				club = club(clubId + "");
				if (club == null || club.get("userId").getAsInt() != userId) {
					return status("只有创建人可以修改俱乐部");
				}
			} else {
				club = new JsonObject();
				club.addProperty("clubId", store.nextId("clubs", "clubId"));
				club.addProperty("userId", userId);
				club.addProperty("clubNumber", MAX_MEMBERS);
				club.addProperty("clubImg", "");
			}
			for (JsonObject other : store.findAll("clubs", "clubName", name)) {
				if (other != club) {
					return status("俱乐部名称已存在");
				}
			}
			club.addProperty("clubName", name);
			club.addProperty("clubType", value(p, "type"));
			club.addProperty("clubAddress", p.get("area").trim());
			club.addProperty("clubDesc", value(p, "desc"));
			if (p.get("img") != null && !p.get("img").trim().isEmpty()) {
				club.addProperty("clubImg", Store.imageUrl(store.saveImage(p.get("img"))));
			}
			if (clubId <= 0) {
				store.insert("clubs", club);
				JsonObject founder = new JsonObject();
				founder.addProperty("clubId", club.get("clubId").getAsInt());
				founder.addProperty("userId", userId);
				founder.addProperty("board", "创建人");
				founder.addProperty("state", "同意");
				store.insert("clubUsers", founder);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("clubId", club.get("clubId").getAsInt());
			reply.addProperty("method", club.get("clubId").getAsInt());
			return row(reply);
		});
		// 退出俱乐部 (创建人不能退出, 只能解散)
		on("EditClub", p -> {
			JsonObject club = club(p.get("clubId"));
			int userId = number(p.get("userId"), 0);
			if (club == null) {
				return status("俱乐部不存在");
			}
			if (club.get("userId").getAsInt() == userId) {
				return status("创建人不能退出俱乐部");
			}
			JsonObject member = member(club.get("clubId").getAsInt(), userId);
			if (member == null || !"同意".equals(member.get("state").getAsString())) {
				return status("您不是该俱乐部成员");
			}
			store.table("clubUsers").remove(member);
			return success();
		});
		// 解散俱乐部 (只有创建人), 成员与申请一起删除
		on("ClubDel", p -> {
			JsonObject club = club(p.get("clubId"));
			if (club == null) {
				return status("俱乐部不存在");
			}
			if (club.get("userId").getAsInt() != number(p.get("userId"), 0)) {
				return status("只有创建人可以解散俱乐部");
			}
			store.table("clubs").remove(club);
			store.table("clubUsers").removeAll(store.findAll("clubUsers", "clubId", club.get("clubId").getAsString()));
			return success();
		});
		// 成员列表 (已同意的, 创建人在前), 分页
		on("ClubUsersList", p -> {
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (JsonObject member : members(number(p.get("clubId"), 0))) {
				JsonObject user = user(member.get("userId").getAsString());
				if (user == null) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("userId", user.get("userId").getAsString());
				row.addProperty("userNickname", text(user, "userNickname"));
				row.addProperty("userSex", text(user, "userSex"));
				row.addProperty("userImage", text(user, "userImage"));
				row.addProperty("userMobile", text(user, "userMobile"));
				row.addProperty("companyAddress", user.has("companyAddress") ? text(user, "companyAddress") : text(user, "city"));
				row.addProperty("userPosition", text(user, "userPosition"));
				row.addProperty("activeness", user.has("activeness") ? text(user, "activeness") : "0");
				row.addProperty("board", member.get("board").getAsString());
				if ("创建人".equals(member.get("board").getAsString())) {
					result.add(0, row);
				} else {
					result.add(row);
				}
			}
			return rows(page(result, p));
		});
		// 我加入的俱乐部 (已同意, 不含自己创建的)
		on("MyAddClub", p -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject member : store.findAll("clubUsers", "userId", number(p.get("userId"), 0) + "")) {
				JsonObject club = club(member.get("clubId").getAsString());
				if (club != null && "同意".equals(member.get("state").getAsString()) && !"创建人".equals(member.get("board").getAsString())) {
					found.add(club);
				}
			}
			return rows(listRows(found));
		});
		// 我发出的申请及其状态
		on("MyAddClubStateList", p -> {
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (JsonObject member : store.findAll("clubUsers", "userId", number(p.get("userId"), 0) + "")) {
				if (!"创建人".equals(member.get("board").getAsString())) {
					request(result, member);
				}
			}
			return rows(result);
		});
		// 别人申请加入我创建的俱乐部
		on("TreatClubUser", p -> {
			List<JsonObject> result = new ArrayList<JsonObject>();
			for (JsonObject club : store.findAll("clubs", "userId", number(p.get("userId"), 0) + "")) {
				for (JsonObject member : store.findAll("clubUsers", "clubId", club.get("clubId").getAsString())) {
					if (!"创建人".equals(member.get("board").getAsString())) {
						request(result, member);
					}
				}
			}
			return rows(result);
		});
		// 创建人审核申请: status 为 AGREE 或 REFUSE
		on("ClubReview", p -> {
			JsonObject club = club(p.get("club"));
			if (club == null) {
				return status("俱乐部不存在");
			}
			if (club.get("userId").getAsInt() != number(p.get("createUserId"), 0)) {
				return status("只有创建人可以审核");
			}
			JsonObject member = member(club.get("clubId").getAsInt(), number(p.get("addUser"), 0));
			if (member == null || !"待审核".equals(member.get("state").getAsString())) {
				return status("没有待审核的申请");
			}
			if ("AGREE".equals(p.get("status"))) {
				if (members(club.get("clubId").getAsInt()).size() >= club.get("clubNumber").getAsInt()) {
					return status("俱乐部人数已满");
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

	private JsonObject club(String clubId) {
		return store.find("clubs", "clubId", number(clubId, 0) + "");
	}

	private JsonObject member(int clubId, int userId) {
		return store.find("clubUsers", "clubId", clubId + "", "userId", userId + "");
	}

	/** 已同意的成员 (含创建人) */
	private List<JsonObject> members(int clubId) {
		return store.findAll("clubUsers", "clubId", clubId + "", "state", "同意");
	}

	/** 列表中的一行 (VipClubEntity): 俱乐部各列, method 为成员数 */
	private List<JsonObject> listRows(List<JsonObject> clubs) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject club : clubs) {
			JsonObject row = club.deepCopy();
			row.addProperty("method", members(club.get("clubId").getAsInt()).size());
			result.add(row);
		}
		return result;
	}

	/** 申请记录 (ClubMember) */
	private void request(List<JsonObject> result, JsonObject member) {
		JsonObject club = club(member.get("clubId").getAsString());
		JsonObject user = user(member.get("userId").getAsString());
		if (club == null || user == null) {
			return;
		}
		JsonObject row = new JsonObject();
		row.addProperty("clubId", club.get("clubId").getAsInt());
		row.addProperty("clubName", club.get("clubName").getAsString());
		row.addProperty("clubImg", text(club, "clubImg"));
		row.addProperty("userId", user.get("userId").getAsInt());
		row.addProperty("userNickname", text(user, "userNickname"));
		row.addProperty("userSex", text(user, "userSex"));
		row.addProperty("userImage", text(user, "userImage"));
		row.addProperty("method", "申请");
		row.addProperty("state", member.get("state").getAsString());
		result.add(row);
	}
}
