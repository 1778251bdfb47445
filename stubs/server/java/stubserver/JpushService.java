// Stand-in back end: jpush.asmx (version check).
package stubserver;

import com.google.gson.JsonObject;

public class JpushService extends Service {
	public JpushService(Store store) {
		super(store);
		// 服务端的版本号比客户端的新: 回复版本记录; 否则回复状态 (UpdateApkHandler 只在没有 "method" 时提示更新)
		on("Version", p -> {
			JsonObject version = store.object("version");
			if (version.get("vsNumber").getAsInt() > Integer.parseInt(p.get("version").trim())) {
				return row(version);
			}
			return status("已是最新版本");
		});
	}
}
