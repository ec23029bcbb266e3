// Stand-in for the SDK's server (sign-in and billing are not rebuilt): the JDK's HTTP server on
// loopback. Requests are form posts to <address>?a=<action>; each answer is Base64 of a JSON
// object. Start it alone with: java -cp target/classes sdkserver.SdkServer [port]
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer implements HttpHandler {
	private final HttpServer server;
	/** account -> password, uid */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Set<String> paidOrders = new HashSet<String>();
	private int nextUid = 10001;
	private int nextOrder = 1;

	public SdkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SDK server stand-in at " + server.address());
	}

	/** The address to give the SDK as its server address. */
	public String address() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sdk.php";
	}

	/** A test's own call: the order counts as paid from now on. */
	public synchronized void markPaid(String outTradeNo) {
		paidOrders.add(outTradeNo);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = parse(read(exchange.getRequestBody()));
		String json;
		synchronized (this) {
			json = answer(String.valueOf(query.get("a")), form);
		}
		byte[] body = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String action, Map<String, String> form) {
		if ("user_login".equals(action)) {
			String account = form.get("account");
			String[] user = accounts.get(account);
			if (user == null) {
				user = new String[] { form.get("password"), String.valueOf(nextUid++) };
				accounts.put(account, user);
			} else if (!user[0].equals(form.get("password"))) {
				return json("status", "0", "return_msg", "密码错误");
			}
			return json("status", "1", "user_id", user[1], "token", UUID.randomUUID().toString(), "account", account);
		}
		if ("jby_pay".equals(action)) {
			if (!isUser(form.get("user_id")))
				return json("status", "0", "return_msg", "用户不存在");
			if (!form.containsKey("price") || Integer.parseInt(form.get("price")) <= 0)
				return json("status", "0", "return_msg", "订单金额错误");
			return json("status", "1", "out_trade_no", "JBY" + (nextOrder++), "appid", form.get("game_appid"));
		}
		if ("pay_query".equals(action)) {
			if (paidOrders.contains(form.get("out_trade_no")))
				return json("status", "1", "return_msg", "支付成功");
			return json("status", "0", "return_msg", "订单未支付");
		}
		return json("status", "0", "return_msg", "未知请求");
	}

	private boolean isUser(String uid) {
		for (String[] user : accounts.values()) {
			if (user[1].equals(uid))
				return true;
		}
		return false;
	}

	private static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			if (i > 0)
				sb.append(',');
			sb.append('"').append(pairs[i]).append("\":\"")
					.append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> parse(String pairs) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (pairs == null || pairs.isEmpty())
			return map;
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}
}
