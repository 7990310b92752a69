// Stand-in for the app's feed server (outside code that can't be had here): a small HTTP server
// on 127.0.0.1 that answers the categories API with the JSON content file it is given, read anew
// on each request. Start: java stubs/feedserver/FeedServer.java stubs/feed.json [port]
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {
	/** The port of the app's server_url setting. */
	public static final int PORT = 8089;
	/** The path of the categories API, as ApiModelForRequest names it. */
	public static final String CATEGORIES_PATH = "/api/categories";

	public static HttpServer start(final Path contentFile, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(CATEGORIES_PATH, exchange -> {
			byte[] body = Files.readAllBytes(contentFile);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		start(Paths.get(args[0]), port);
		System.out.println("Feed server on http://127.0.0.1:" + port + CATEGORIES_PATH);
	}
}
