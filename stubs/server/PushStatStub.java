package server;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The part of the stub server that stands in for the push-stat server (the MQTT broker's address).
 * GET /pushstat/&lt;segment&gt;/pushserverurl answers the broker URL kept for the segment in
 * dataDir/pushstat/&lt;segment&gt;/pushserverurl (404 when there is none). The app's push-stat
 * setting is the stub's URL + "/pushstat".
 */
final class PushStatStub {
	private static final Pattern PATH = Pattern.compile("/pushstat/([^/]+)/pushserverurl");

	static void register(StubServer server) {
		server.http.createContext("/pushstat/", exchange -> {
			Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
			if (!m.matches() || m.group(1).startsWith(".")) {
				StubServer.sendText(exchange, 404, "");
				return;
			}
			File file = new File(server.dataDir, "pushstat/" + m.group(1) + "/pushserverurl");
			if (file.isFile()) {
				StubServer.send(exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(file.toPath()));
			} else {
				StubServer.sendText(exchange, 404, "");
			}
		});
	}
}
