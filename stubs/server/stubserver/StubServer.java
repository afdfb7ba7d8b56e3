/*
 * Stand-in for the ad server (adserver.example) and the game server (gameserver.example) on this
 * machine; stubs/hosts points both names at 127.0.0.1. JDK only:
 *   java stubs/server/stubserver/StubServer.java [port]      (port 80 by default)
 * Ad server: /ad/ad.php?m=config answers result 0 with a banner and a spot page that it serves,
 * each with an ad:// link. Game server: /game.php?data=1 (the pay check) answers no purchases,
 * m=pay the pay page (nothing can be paid here), m=update the update page.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("stub server on port " + port);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ad/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String query = String.valueOf(ex.getRequestURI().getQuery());
				if (path.equals("/ad/ad.php") && query.contains("m=config")) {
					send(ex, "application/json", "{\"result\":0,\"banner\":\"http://adserver.example/ad/banner.html\","
							+ "\"spot\":\"http://adserver.example/ad/spot.html\"}");
				} else if (path.equals("/ad/banner.html") || path.equals("/ad/spot.html")) {
					send(ex, "text/html", page("<a href=\"ad://http://adserver.example/ad/app.html\">推荐应用</a>"));
				} else {
					send(ex, "text/html", page("推荐应用"));
				}
			}
		});
		server.createContext("/game.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String query = String.valueOf(ex.getRequestURI().getQuery());
				if (query.contains("m=pay")) {
					send(ex, "text/html", page("支付服务暂不可用，未扣费。"));
				} else if (query.contains("m=update")) {
					send(ex, "text/html", page("已是最新版本。"));
				} else {
					send(ex, "application/json", "[]");
				}
			}
		});
		server.start();
		return server;
	}

	private static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
