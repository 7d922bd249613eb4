package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to that can't be had here (the statistics and update
 * server, the push-stat server, the script manifest server and the feedback server), all on one
 * HTTP server on 127.0.0.1. Each part registers its paths in its own class. Files that a run
 * hands the server (an update APK, manifest zips) are read from dataDir.
 *
 * Start alone: java -cp target/test-classes server.StubServer [port] [dataDir]
 */
public final class StubServer {
	public final HttpServer http;
	public final File dataDir;

	private StubServer(HttpServer http, File dataDir) {
		this.http = http;
		this.dataDir = dataDir;
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port). */
	public static StubServer start(int port, File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		StubServer server = new StubServer(http, dataDir);
		dataDir.mkdirs();
		StatsStub.register(server);
		PushStatStub.register(server);
		ManifestStub.register(server);
		FeedbackStub.register(server);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port, without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	static byte[] readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "target/stub-data");
		StubServer server = start(port, dir);
		System.out.println("stub server on " + server.url() + ", data in " + dir.getAbsolutePath());
	}
}
