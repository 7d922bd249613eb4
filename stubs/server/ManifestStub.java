package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The part of the stub server that stands in for the script manifest server. GET
 * /manifest/NAME serves the file NAME of dataDir/manifest/ as a run left it there: the manifest
 * (manifest.json, a JSON array of {"category", "url", "version"}; the app sends its language and
 * country as query parameters) and the category zips its entries point at. A missing file is 404.
 */
final class ManifestStub {
	static void register(StubServer server) {
		final File dir = new File(server.dataDir, "manifest");
		server.http.createContext("/manifest/", exchange -> serve(exchange, dir));
	}

	private static void serve(HttpExchange exchange, File dir) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/manifest/".length());
		File file = new File(dir, name);
		if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("..") || !file.isFile()) {
			StubServer.sendText(exchange, 404, "no such file: " + name);
			return;
		}
		String type = name.endsWith(".json") ? "application/json; charset=utf-8" : "application/zip";
		StubServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}
}
