// Stand-in back end: users.asmx methods of the account screens (login, phone code login, register, password).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号: userLogin, userGetCode, userCodeLogin, userRegGetCode, userReg, userEditPwd.
 * 短信网关不重建: 发出的六位验证码按手机号记下, 并以 "SMS to 手机号: ..." 写入服务器日志 (测试从中读出).
 * 验证码三分钟内有效, 用过一次即作废; 一分钟内未用的验证码不重发.
 */
public class UsersAccountService extends Service {
	private static final long CODE_LIFE = 3 * 60 * 1000;
	private static final long RESEND_WAIT = 60 * 1000;

	/** 手机号 -> {验证码, 发出的时间} */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();

	public UsersAccountService(Store store) {
		super(store);

		// 用户名或手机号加密码登录: 成功时回复 userId, userName, certified (不带 method)
		on("userLogin", p -> {
			JsonObject user = account(p.get("userName"));
			if (user == null) {
				return status("用户不存在");
			}
			if (!text(user, "userPwd").equals(p.get("userPwd")) || text(user, "userPwd").isEmpty()) {
				return status("用户名或密码错误");
			}
			return row(loginRow(user));
		});

		// 登录或改密码的验证码: 账号须已存在, 验证码发到它的手机上. 回复是一个对象 (不是数组)
		on("userGetCode", p -> {
			JsonObject user = account(p.get("nameOrMobile"));
			if (user == null) {
				return statusObject("您输入的账号不存在");
			}
			return statusObject(sendCode(text(user, "userMobile")));
		});

		// 手机号加验证码登录
		on("userCodeLogin", p -> {
			JsonObject user = store.find("users", "userMobile", value(p, "mobile").trim());
			if (user == null) {
				return status("该手机号尚未注册");
			}
			String check = checkCode(text(user, "userMobile"), p.get("strCode"));
			return check != null ? status(check) : row(loginRow(user));
		});

		// 注册的验证码: 手机号须是十一位数字且还没注册
		on("userRegGetCode", p -> {
			String mobile = value(p, "mobile").trim();
			if (!mobile.matches("1[0-9]{10}")) {
				return statusObject("手机号码格式不正确");
			}
			if (store.find("users", "userMobile", mobile) != null) {
				return statusObject("该手机号已注册");
			}
			return statusObject(sendCode(mobile));
		});

		// 手机号注册: 新用户的登录名是手机号, 还没有密码 (用改密码设置); area 是定位的 "省市区" 文字
		on("userReg", p -> {
			String mobile = value(p, "mobile").trim();
			if (store.find("users", "userMobile", mobile) != null) {
				return status("该手机号已注册");
			}
			String check = checkCode(mobile, p.get("strCode"));
			if (check != null) {
				return status(check);
			}
			String area = value(p, "area");
			int province = area.indexOf("省") + 1;
			int city = area.indexOf("市", province) + 1;
			JsonObject user = new JsonObject();
			synchronized (store) {
				user.addProperty("userId", store.nextId("users", "userId"));
				user.addProperty("userName", mobile);
				user.addProperty("userPwd", "");
				user.addProperty("userMobile", mobile);
				user.addProperty("userNickname", "");
				user.addProperty("userSex", "");
				user.addProperty("userImage", "");
				user.addProperty("certified", 0);
				user.addProperty("province", area.substring(0, province));
				user.addProperty("city", area.substring(province, Math.max(province, city)));
				user.addProperty("district", area.substring(Math.max(province, city)));
				store.insert("users", user);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("method", "SUCCESS");
			reply.add("userId", user.get("userId"));
			return row(reply);
		});

		// 用户名或手机号加验证码设新密码. 验证码的错误回复是对象 (应用按对象读这两条)
		on("userEditPwd", p -> {
			JsonObject user = account(p.get("nameOrMobile"));
			if (user == null) {
				return statusObject("验证码已过期，请重新获取验证码");
			}
			String check = checkCode(text(user, "userMobile"), p.get("strCode"));
			if (check != null) {
				return statusObject(check);
			}
			synchronized (store) {
				user.addProperty("userPwd", value(p, "userPwd").trim());
			}
			return success();
		});
	}

	/** 用户名或手机号对应的用户 */
	private JsonObject account(String nameOrMobile) {
		String key = nameOrMobile == null ? "" : nameOrMobile.trim();
		JsonObject user = store.find("users", "userName", key);
		return user != null ? user : store.find("users", "userMobile", key);
	}

	private static JsonObject loginRow(JsonObject user) {
		JsonObject row = new JsonObject();
		row.add("userId", user.get("userId"));
		row.add("userName", user.get("userName"));
		row.addProperty("certified", user.has("certified") ? user.get("certified").getAsInt() : 0);
		return row;
	}

	/** 给手机号发一个新的六位验证码 (记入日志), 回复 SUCCESS; 一分钟内发过且没用的不再发 */
	private synchronized String sendCode(String mobile) {
		long now = System.currentTimeMillis();
		String[] last = codes.get(mobile);
		if (last != null && now - Long.parseLong(last[1]) < RESEND_WAIT) {
			return "验证码已发送，无需重复发送，请耐心等待";
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] { code, String.valueOf(now) });
		Server.log("SMS to " + mobile + ": 您的验证码是" + code + "，三分钟内有效");
		return "SUCCESS";
	}

	/** 验证码对时作废它并返回 null, 否则返回提示 */
	private synchronized String checkCode(String mobile, String code) {
		String[] issued = codes.get(mobile);
		if (issued == null || System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_LIFE) {
			return "验证码已过期，请重新获取验证码";
		}
		if (!issued[0].equals(code == null ? "" : code.trim())) {
			return "验证码不正确，请重新输入";
		}
		codes.remove(mobile);
		return null;
	}

	/** 对象形式的状态 {"method":"text"} (取验证码和改密码的错误, 应用用 JSONObject 读) */
	private static String statusObject(String text) {
		JsonObject row = new JsonObject();
		row.addProperty("method", text);
		return row.toString();
	}
}
