// Stand-in back end: starts the server on 127.0.0.1:2015 (and port 80 when it may bind it). Args: [data file]
package stubserver;

import java.io.File;
import java.io.IOException;

public class Main {
	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/server/data.json");
		// 每次启动一份新的日志
		new File(Server.LOG_FILE).delete();
		Server server = new Server(new Store(data));
		server.start(2015);
		try {
			server.start(80);
		} catch (IOException e) {
			Server.log("port 80 not bound (" + e.getMessage() + "): courier site calls will fail");
		}
	}
}
