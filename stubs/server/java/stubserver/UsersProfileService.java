// Stand-in back end: users.asmx methods of the personal details, side menu and feedback screens.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 个人资料: userDetail (UserforJson), userBaseEdit, userImageEdit (Base64 头像, 存起来按地址取回), userFeedBack.
 * 真实姓名存在 realName (users 表的 userName 是登录名), userDetail 以 userName 返回它.
 */
public class UsersProfileService extends Service {
	/** UserforJson 读的资料字段, 没有时为空 */
	private static final String[] TEXT_FIELDS = { "companyName", "companyDesc", "companyType", "userPosition",
			"companyAddress", "userIdCard", "userBirthday", "userEmail", "userPhone" };
	/** UserforJson 的计数 (大会, 点评, 名片夹, 我的大会, 积分, 金币) */
	private static final String[] COUNT_FIELDS = { "n_count", "p_count", "c_count", "e_count", "u_count", "t_count" };

	public UsersProfileService(Store store) {
		super(store);
		// 本模块的用户并入 users 表, 已有用户补上本模块的资料
		store.insertMissingUsers("profileUsers");
		for (JsonObject defaults : store.table("profileDefaults")) {
			JsonObject user = store.find("users", "userId", defaults.get("userId").getAsString());
			if (user != null) {
				for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
					if (!user.has(e.getKey())) {
						user.add(e.getKey(), e.getValue());
					}
				}
			}
		}

		// 用户资料; 没有这个用户时为空数组 (应用解析不出实体, 不刷新)
		on("userDetail", p -> {
			JsonObject user = store.find("users", "userId", p.get("userId"));
			if (user == null) {
				return "[]";
			}
			JsonObject detail = user.deepCopy();
			detail.remove("userPwd");
			detail.addProperty("userName", text(user, "realName"));
			for (String field : TEXT_FIELDS) {
				detail.addProperty(field, text(user, field));
			}
			for (String field : COUNT_FIELDS) {
				if (!detail.has(field)) {
					detail.addProperty(field, 0);
				}
			}
			// 他人资料 (HisInfoActivity 传 friend=登录用户): 是否好友 (好友申请见 UsersPeopleService)
			detail.addProperty("isfriends", UsersPeopleService.isFriend(store, p.get("userId"), String.valueOf(p.get("friend"))) ? 1 : 0);
			return row(detail);
		});

		// 资料编辑 (BrotherUserEditActivity): 保存后 userDetail 返回所存的值
		on("userBaseEdit", p -> {
			JsonObject user = store.find("users", "userId", p.get("userId"));
			if (user == null) {
				return status("用户不存在");
			}
			if (p.get("nickName") == null || p.get("nickName").trim().isEmpty()) {
				return status("昵称不能为空");
			}
			synchronized (store) {
				user.addProperty("realName", value(p, "userName"));
				user.addProperty("userIdCard", value(p, "idCard"));
				// 生日按 DateTime 存 ("yyyy-MM-ddT00:00:00"), 应用读的是这个形式
				String birthday = value(p, "birthday");
				user.addProperty("userBirthday", birthday.isEmpty() || birthday.contains("T") ? birthday : birthday + "T00:00:00");
				user.addProperty("userNickname", value(p, "nickName"));
				user.addProperty("userEmail", value(p, "email"));
				user.addProperty("userSex", value(p, "userSex"));
				user.addProperty("companyName", value(p, "company"));
				user.addProperty("companyDesc", value(p, "companyDetail"));
				user.addProperty("userPosition", value(p, "position"));
				user.addProperty("companyAddress", value(p, "address"));
			}
			return success();
		});

		// 头像: Base64 图片存为文件, 用户的 userImage 为其地址
		on("userImageEdit", p -> {
			JsonObject user = store.find("users", "userId", p.get("userId"));
			if (user == null) {
				return status("用户不存在");
			}
			if (p.get("image") == null || p.get("image").trim().isEmpty()) {
				return status("图片为空");
			}
			String url = Store.imageUrl(store.saveImage(p.get("image")));
			synchronized (store) {
				user.addProperty("userImage", url);
			}
			return success();
		});

		// 服务反馈: 存入 feedback 表 (userId 0 为未登录)
		on("userFeedBack", p -> {
			String detail = value(p, "detail").trim();
			if (detail.isEmpty()) {
				return status("反馈内容不能为空");
			}
			JsonObject row = new JsonObject();
			row.addProperty("feedbackId", store.nextId("feedback", "feedbackId"));
			row.addProperty("userId", value(p, "userId"));
			row.addProperty("type", value(p, "type"));
			row.addProperty("detail", detail);
			store.insert("feedback", row);
			return success();
		});
	}
}
