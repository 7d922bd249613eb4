package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The part of the stub server that stands in for the feedback server: POST /browser/feedback with
 * the form fields content, email and submit_date and the header device. A complete form is
 * stored and answered {"code":0}; one that lacks a field is answered {"code":1} and not stored.
 */
public final class FeedbackStub {
	public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	static void register(StubServer server) {
		server.http.createContext("/browser/feedback", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(StubServer.readBody(exchange), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			List<String> devices = exchange.getRequestHeaders().get("device");
			form.put("device", devices == null ? null : String.join(",", devices));
			boolean complete = true;
			for (String field : new String[] { "content", "email", "submit_date", "device" }) {
				complete &= form.get(field) != null && !form.get(field).isEmpty();
			}
			if (complete) {
				received.add(form);
			}
			StubServer.sendText(exchange, 200, complete ? "{\"code\":0}" : "{\"code\":1}");
		});
	}
}
