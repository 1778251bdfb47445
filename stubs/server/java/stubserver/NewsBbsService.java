// Stand-in back end: news.asmx for club posts (a club's post list, publish/edit a post); a post's page, replies and pictures are NewsAreaService's.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部帖子存在资讯表 news 中 (types 为 "bbs", clubId 为所属俱乐部), 所以 NewsDetail, NewsReplyList, NewsReply 和 NewsImg 照样用于帖子.
 * data-bbs.json 的 bbsPosts 与 bbsReplies 在启动时并入 news 与 newsReplies 表.
 */
public class NewsBbsService extends Service {

	public NewsBbsService(Store store) {
		super(store);
		for (JsonObject post : store.table("bbsPosts")) {
			if (store.find("news", "newId", post.get("newId").getAsString()) == null) {
				JsonObject row = post.deepCopy();
				row.addProperty("types", "bbs");
				row.addProperty("newImg", "");
				row.addProperty("newTop", "0");
				row.addProperty("newState", "已发布");
				store.insert("news", row);
			}
		}
		for (JsonObject reply : store.table("bbsReplies")) {
			if (store.find("newsReplies", "replyId", reply.get("replyId").getAsString()) == null) {
				JsonObject row = reply.deepCopy();
				row.addProperty("mainId", 0);
				row.addProperty("replyArea", "");
				store.insert("newsReplies", row);
			}
		}

		// 一个俱乐部的帖子 (ExchangeCenterEntity), 新的在前, 分页; userId 大于 0 时只要该用户发的
		on("BbsList", p -> {
			int userId = number(p.get("userId"), 0);
			String clubId = number(p.get("clubId"), 0) + "";
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject post : store.findAll("news", "clubId", clubId)) {
				if ("bbs".equals(text(post, "types"))
						&& (userId <= 0 || text(post, "userId").equals(userId + ""))) {
					found.add(post);
				}
			}
			found.sort((a, b) -> {
				int byTime = text(b, "editTime").compareTo(text(a, "editTime"));
				return byTime != 0 ? byTime : b.get("newId").getAsInt() - a.get("newId").getAsInt();
			});
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject post : page(found, p)) {
				JsonObject user = user(text(post, "userId"));
				JsonObject row = new JsonObject();
				row.addProperty("newId", post.get("newId").getAsInt());
				row.addProperty("newTitle", text(post, "newTitle"));
				row.addProperty("newDesc", text(post, "newDesc"));
				row.addProperty("userImage", text(user, "userImage"));
				row.addProperty("editUser", nickname(user));
				row.addProperty("editTime", text(post, "editTime"));
				row.addProperty("ReplyCount", store.findAll("newsReplies", "newId", post.get("newId").getAsString()).size());
				rows.add(row);
			}
			return rows(rows);
		});

		// 发帖 (newsId 为 0, 回复新帖子的 id) 或编辑自己的帖子 (回复 SUCCESS); 图片随后由 NewsImg 上传
		on("AddOrEditBbs", p -> {
			JsonObject user = user(p.get("userId"));
			String title = value(p, "title").trim();
			String desc = value(p, "desc").trim();
			int newsId = number(p.get("newsId"), 0);
			if (user == null) {
				return status("请先登录");
			}
			if (text(user, "userNickname").isEmpty()) {
				return status("请先完善资料在进行发布");
			}
			if (title.isEmpty()) {
				return status("标题不能为空");
			}
			if (desc.isEmpty()) {
				return status("内容不能为空");
			}
			JsonObject post;
			if (newsId != 0) {
				post = store.find("news", "newId", newsId + "");
				if (post == null || !"bbs".equals(text(post, "types"))) {
					return status("该帖子不存在");
				}
				if (!text(post, "userId").equals(text(user, "userId"))) {
					return status("只能编辑自己的帖子");
				}
			} else {
				if (store.find("clubs", "clubId", number(p.get("clubId"), 0) + "") == null) {
					return status("该俱乐部不存在");
				}
				post = new JsonObject();
				post.addProperty("newId", store.nextId("news", "newId"));
				post.addProperty("userId", user.get("userId").getAsInt());
				post.addProperty("clubId", number(p.get("clubId"), 0));
				post.addProperty("newType", "");
				post.addProperty("newImg", "");
				post.addProperty("newClick", 0);
				post.addProperty("newTop", "0");
				post.addProperty("newState", "已发布");
				post.addProperty("types", "bbs");
				store.insert("news", post);
			}
			post.addProperty("newTitle", title);
			post.addProperty("newDesc", desc);
			post.addProperty("editTime", now("yyyy-MM-dd HH:mm:ss"));
			return newsId != 0 ? success() : status(post.get("newId").getAsString());
		});
	}
}
