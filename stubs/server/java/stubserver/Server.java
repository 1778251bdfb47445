// Stand-in back end: HTTP server answering the app's SOAP 1.1 calls (*.asmx), images and plain GET paths.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class Server {
	/** 应用调用的 .asmx 服务 */
	static final String[] SERVICES = { "users", "news", "items", "order", "club", "event", "freeride", "favorites", "type", "jpush", "test" };
	static final String LOG_FILE = "target/stub-server.log";

	/** 一个 GET 路径的处理: 请求的路径加查询串到回复文本 (null 为 404) */
	public interface GetHandler {
		String handle(String pathAndQuery) throws Exception;
	}

	private static final Map<String, GetHandler> getHandlers = new LinkedHashMap<String, GetHandler>();

	/** 注册以 pathPrefix 开头的 GET 路径 (任何端口, 任何主机名), 可在 Service 的构造方法里调用 */
	public static synchronized void addGetHandler(String pathPrefix, GetHandler handler) {
		getHandlers.put(pathPrefix, handler);
	}

	/** 打印一行并追加到 target/stub-server.log (测试可从中读出例如短信验证码) */
	public static synchronized void log(String line) {
		System.out.println(line);
		File file = new File(LOG_FILE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("log: " + e);
		}
	}

	private final Store store;
	private final Map<String, List<Service>> services = new HashMap<String, List<Service>>();

	/** 每个服务 name.asmx 由 stubserver 包中所有名为 {Name}...Service 的类 (各模块一个, 如 UsersService, UsersProfileService) 回答 */
	public Server(Store store) throws Exception {
		this.store = store;
		String[] classes = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath().resolve("stubserver").toFile().list();
		Arrays.sort(classes);
		for (String name : SERVICES) {
			String prefix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			List<Service> list = new ArrayList<Service>();
			for (String file : classes) {
				if (file.startsWith(prefix) && file.endsWith("Service.class")) {
					Class<?> type = Class.forName("stubserver." + file.substring(0, file.length() - ".class".length()));
					list.add((Service) type.getConstructor(Store.class).newInstance(store));
				}
			}
			services.put(name, list);
		}
	}

	/** 在 127.0.0.1:port 上监听 (系统属性 stub.ip 可换成别的回环地址) */
	public void start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
		log("stub server listening on " + System.getProperty("stub.ip", "127.0.0.1") + ":" + port);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(".asmx")) {
				soap(exchange, path.substring(path.lastIndexOf('/') + 1, path.length() - ".asmx".length()).toLowerCase());
			} else if ("GET".equals(exchange.getRequestMethod())) {
				get(exchange, path);
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log("error: " + e);
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void get(HttpExchange exchange, String path) throws Exception {
		String uri = exchange.getRequestURI().toString();
		if (path.startsWith("/imgages/")) {
			byte[] image = store.image(path.substring("/imgages/".length()));
			log("GET " + uri + (image == null ? " -> 404" : " -> " + image.length + " bytes"));
			if (image != null) {
				send(exchange, 200, "image/jpeg", image);
				return;
			}
		} else {
			for (Map.Entry<String, GetHandler> entry : getHandlers.entrySet()) {
				if (path.startsWith(entry.getKey())) {
					String text = entry.getValue().handle(uri);
					log("GET " + uri + " -> " + shorten(text));
					if (text != null) {
						send(exchange, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
						return;
					}
					break;
				}
			}
		}
		send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private void soap(HttpExchange exchange, String serviceName) throws IOException {
		String method;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		try (InputStream in = exchange.getRequestBody()) {
			XMLInputFactory factory = XMLInputFactory.newFactory();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader reader = factory.createXMLStreamReader(in);
			while (!(reader.next() == XMLStreamConstants.START_ELEMENT && "Body".equals(reader.getLocalName()))) {
			}
			reader.nextTag();
			method = reader.getLocalName().trim();
			while (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				params.put(name, reader.getElementText());
			}
		} catch (XMLStreamException | RuntimeException e) {
			log(serviceName + ".asmx bad request: " + e);
			fault(exchange, "soap:Client", "bad request: " + e.getMessage());
			return;
		}
		Map<String, String> shown = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			shown.put(p.getKey(), shorten(p.getValue()));
		}
		String line = serviceName + ".asmx " + method + " " + shown;
		Service.Method handler = null;
		for (Service service : services.getOrDefault(serviceName, new ArrayList<Service>())) {
			if (handler == null) {
				handler = service.method(method);
			}
		}
		if (handler == null) {
			log(line + " -> fault: unknown method");
			fault(exchange, "soap:Client", "unknown method " + method + " on " + serviceName + ".asmx");
			return;
		}
		String text;
		try {
			text = handler.call(params);
		} catch (Exception e) {
			log(line + " -> fault: " + e);
			fault(exchange, "soap:Server", String.valueOf(e));
			return;
		}
		log(line + " -> " + shorten(text));
		// null: 没有 Result 元素 (应用收到 null)
		String result = text == null ? "" : "<" + method + "Result>" + escape(text) + "</" + method + "Result>";
		sendEnvelope(exchange, 200, "<" + method + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + method + "Response>");
	}

	private static void fault(HttpExchange exchange, String code, String text) throws IOException {
		sendEnvelope(exchange, 500, "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring></soap:Fault>");
	}

	private static void sendEnvelope(HttpExchange exchange, int status, String body) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
		send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 日志里长的值 (如 Base64 图片) 只留开头 */
	private static String shorten(String text) {
		return text == null || text.length() <= 300 ? text : text.substring(0, 60) + "...(" + text.length() + " chars)";
	}
}
