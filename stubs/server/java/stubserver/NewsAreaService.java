// Stand-in back end: news.asmx for the news area (top pictures, list, detail, comments and replies, publish/edit with pictures, delete).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯表 news (newId, userId 发布人, newTitle, newType 行业类别, newDesc HTML 正文, newImg 以 ";" 分隔的图片地址,
 * editTime, newClick 浏览数, newTop "1" 为头条, newState, types "news" 资讯 / "bbs" 俱乐部帖子, clubId);
 * 评论表 newsReplies (replyId, newId, mainId 所回复的评论, 0 为直接评论, userId, replyArea, replyDesc, replyTime).
 * 发布人和评论人的昵称 (editUser) 与头像 (mobileCard) 取自 users 表.
 */
public class NewsAreaService extends Service {
	/** 详情页最多显示的图片数, 多出的图片不存 */
	private static final int MAX_IMAGES = 4;

	public NewsAreaService(Store store) {
		super(store);
		// 本模块的用户 (未填昵称, 发布时被拒) 并入 users 表
		store.insertMissingUsers("newsUsers");

		// 头条: newTop 为 "1" 的资讯, 新的在前, 最多 size 条
		on("NewsTopImg", p -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject news : newest(store.table("news"))) {
				if ("1".equals(text(news, "newTop")) && "news".equals(types(news))) {
					found.add(listRow(news));
				}
			}
			int size = number(p.get("size"), 0);
			return rows(size > 0 && found.size() > size ? found.subList(0, size) : found);
		});

		// 列表: types 类的 (news 或 bbs), userId 大于 0 时只要该用户发布的; 新的在前, 分页
		on("NewsList", p -> {
			int userId = number(p.get("userId"), 0);
			String types = p.containsKey("types") && !p.get("types").isEmpty() ? p.get("types") : "news";
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject news : newest(store.table("news"))) {
				if (types.equals(types(news)) && (userId <= 0 || number(text(news, "userId"), 0) == userId)) {
					found.add(listRow(news));
				}
			}
			return rows(page(found, p));
		});

		// 详情 (NewsDetail1): 每看一次浏览数加一; 没有这条时为空数组
		on("NewsDetail", p -> {
			JsonObject news = news(p.get("newsId"));
			if (news == null) {
				return "[]";
			}
			news.addProperty("newClick", number(text(news, "newClick"), 0) + 1);
			JsonObject detail = news.deepCopy();
			JsonObject user = user(text(news, "userId"));
			detail.addProperty("editUser", nickname(user));
			detail.addProperty("mobileCard", text(user, "userImage"));
			detail.addProperty("r_count", replies(news).size());
			return row(detail);
		});

		// 评论 (mainId 为 0) 或回复某条评论
		on("NewsReply", p -> {
			JsonObject news = news(p.get("newsId"));
			JsonObject user = user(p.get("userId"));
			int mainId = number(p.get("mainId"), 0);
			String desc = value(p, "desc").trim();
			if (user == null) {
				return status("请先登录");
			}
			if (news == null) {
				return status("该资讯不存在");
			}
			if (desc.isEmpty()) {
				return status("评论内容不能为空");
			}
			if (mainId != 0 && reply(mainId + "") == null) {
				return status("所回复的评论不存在");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("replyId", store.nextId("newsReplies", "replyId"));
			reply.addProperty("newId", news.get("newId").getAsInt());
			reply.addProperty("mainId", mainId);
			reply.addProperty("userId", user.get("userId").getAsInt());
			reply.addProperty("replyArea", value(p, "area"));
			reply.addProperty("replyDesc", desc);
			reply.addProperty("replyTime", now("yyyy-MM-dd HH:mm:ss"));
			store.insert("newsReplies", reply);
			return success();
		});

		// 一条资讯的评论和回复 (NewsComment), 新的在前, 分页
		on("NewsReplyList", p -> {
			JsonObject news = news(p.get("newsId"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			if (news != null) {
				for (JsonObject reply : newestReplies(replies(news))) {
					found.add(commentRow(reply));
				}
			}
			return rows(page(found, p));
		});

		// 我的评论与回复我的 (两个页面发同样的请求): 该用户写的评论, 以及别人对该用户的资讯或评论的回复; 只要 types 类的
		on("NewsCommentList", p -> {
			String userId = number(p.get("userId"), 0) + "";
			String types = p.containsKey("types") && !p.get("types").isEmpty() ? p.get("types") : "news";
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject reply : newestReplies(new ArrayList<JsonObject>(store.table("newsReplies")))) {
				JsonObject news = news(text(reply, "newId"));
				JsonObject main = reply(text(reply, "mainId"));
				boolean mine = userId.equals(text(reply, "userId"));
				boolean toMe = !mine && (main == null ? userId.equals(text(news, "userId")) : userId.equals(text(main, "userId")));
				if (news != null && types.equals(types(news)) && (mine || toMe)) {
					found.add(commentRow(reply));
				}
			}
			return rows(page(found, p));
		});

		// 删除: replyId 为 0 时删 newsId 中 (以 "," 分隔) 的资讯及其评论, 只能删自己发布的; 否则删这条评论 (评论人或资讯发布人)
		on("NewsDelete", p -> {
			String userId = number(p.get("userId"), 0) + "";
			if (number(p.get("replyId"), 0) != 0) {
				JsonObject reply = reply(p.get("replyId"));
				if (reply == null) {
					return status("该评论不存在");
				}
				if (!userId.equals(text(reply, "userId")) && !userId.equals(text(news(text(reply, "newId")), "userId"))) {
					return status("只能删除自己的评论");
				}
				store.table("newsReplies").remove(reply);
				return success();
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (String id : value(p, "newsId").split(",")) {
				JsonObject news = news(id);
				if (news == null) {
					return status("该资讯不存在");
				}
				if (!userId.equals(text(news, "userId"))) {
					return status("只能删除自己发布的资讯");
				}
				found.add(news);
			}
			for (JsonObject news : found) {
				store.table("newsReplies").removeAll(replies(news));
				store.table("news").remove(news);
			}
			return success();
		});

		// 发布 (newsId 为 0, 回复新资讯的 id) 或编辑自己的资讯 (回复 SUCCESS); 图片随后由 NewsImg 上传
		on("AddOrEditNews", p -> {
			JsonObject user = user(p.get("userId"));
			String title = value(p, "title").trim();
			if (user == null) {
				return status("请先登录");
			}
			if (text(user, "userNickname").isEmpty()) {
				return status("请先完善资料在进行发布");
			}
			if (title.isEmpty()) {
				return status("标题不能为空");
			}
			JsonObject news;
			if (number(p.get("newsId"), 0) != 0) {
				news = news(p.get("newsId"));
				if (news == null) {
					return status("该资讯不存在");
				}
				if (!text(news, "userId").equals(text(user, "userId"))) {
					return status("只能编辑自己发布的资讯");
				}
			} else {
				news = new JsonObject();
				news.addProperty("newId", store.nextId("news", "newId"));
				news.addProperty("userId", user.get("userId").getAsInt());
				news.addProperty("newImg", "");
				news.addProperty("newClick", 0);
				news.addProperty("newTop", "0");
				news.addProperty("newState", "已发布");
				news.addProperty("types", "news");
				store.insert("news", news);
			}
			news.addProperty("newTitle", title);
			news.addProperty("newType", value(p, "type"));
			news.addProperty("newDesc", value(p, "desc"));
			news.addProperty("editTime", now("yyyy-MM-dd HH:mm:ss"));
			return number(p.get("newsId"), 0) != 0 ? success() : status(news.get("newId").getAsString());
		});

		// 资讯的图片: img 为以 ";" 分隔的 Base64 图片, 存起来, 其地址替换该资讯原有的图片 (编辑时应用上传全部图片)
		on("NewsImg", p -> {
			JsonObject news = news(p.get("newsId"));
			if (news == null || !text(news, "userId").equals(number(p.get("userId"), 0) + "")) {
				return status("该资讯不存在");
			}
			List<String> urls = new ArrayList<String>();
			for (String image : value(p, "img").split(";")) {
				if (!image.trim().isEmpty() && urls.size() < MAX_IMAGES) {
					urls.add(Store.imageUrl(store.saveImage(image.trim())));
				}
			}
			if (urls.isEmpty()) {
				return status("没有图片");
			}
			news.addProperty("newImg", String.join(";", urls));
			return success();
		});
	}

	private static String types(JsonObject news) {
		return text(news, "types").isEmpty() ? "news" : text(news, "types");
	}

	private JsonObject news(String newsId) {
		return store.find("news", "newId", number(newsId, 0) + "");
	}

	private JsonObject reply(String replyId) {
		return store.find("newsReplies", "replyId", number(replyId, 0) + "");
	}

	private List<JsonObject> replies(JsonObject news) {
		return store.findAll("newsReplies", "newId", news.get("newId").getAsString());
	}

	/** 按发布时间, 再按 id, 新的在前 */
	private static List<JsonObject> newest(List<JsonObject> rows) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		sorted.sort((a, b) -> {
			int byTime = text(b, "editTime").compareTo(text(a, "editTime"));
			return byTime != 0 ? byTime : number(text(b, "newId"), 0) - number(text(a, "newId"), 0);
		});
		return sorted;
	}

	private static List<JsonObject> newestReplies(List<JsonObject> rows) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		sorted.sort((a, b) -> number(text(b, "replyId"), 0) - number(text(a, "replyId"), 0));
		return sorted;
	}

	/** 列表中的一行 (NewsForList): 资讯各列 (不含正文) 加评论数 r_count */
	private JsonObject listRow(JsonObject news) {
		JsonObject row = news.deepCopy();
		row.remove("newDesc");
		row.addProperty("r_count", replies(news).size());
		return row;
	}

	/** 一条评论 (NewsComment): 评论人的昵称和头像, 资讯标题 newTitle, 所回复的评论或资讯标题 original */
	private JsonObject commentRow(JsonObject reply) {
		JsonObject user = user(text(reply, "userId"));
		JsonObject news = news(text(reply, "newId"));
		JsonObject main = reply(text(reply, "mainId"));
		JsonObject row = reply.deepCopy();
		row.addProperty("editUser", nickname(user));
		row.addProperty("userNickname", nickname(user));
		row.addProperty("MobileCard", text(user, "userImage"));
		row.addProperty("newTitle", text(news, "newTitle"));
		row.addProperty("original", main == null ? text(news, "newTitle") : text(main, "replyDesc"));
		return row;
	}
}
