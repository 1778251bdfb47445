// Stand-in back end: jpush.asmx (version check) and the update download its version record links to.
package stubserver;

import com.google.gson.JsonObject;

import java.net.URI;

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
		// 版本记录的下载地址 (vsLlink) 回复一个占位的安装包 (文本, 不是真的 APK), UpdateService 下载完后交给安装程序
		JsonObject version = store.object("version");
		Server.addGetHandler(URI.create(version.get("vsLlink").getAsString()).getPath(),
				pathAndQuery -> "placeholder package, version " + version.get("vsNumber").getAsInt() + "\n");
	}
}
