package com.leo.push.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlCheckerTest {

	@Test
	public void a200IsReachableAndAnythingElseUnavailable() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/up") ? 200 : 404, -1);
			exchange.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			assertEquals("reachable", check(base + "/up"));
			assertEquals("unavailable", check(base + "/down"));
			assertEquals("unavailable", check("http://127.0.0.1:1/"));
		} finally {
			http.stop(0);
		}
	}

	private static String check(String url) throws InterruptedException {
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		UrlChecker.check(url, new UrlCheckListener() {
			@Override
			public void onReachable() {
				answers.add("reachable");
			}

			@Override
			public void onUnavailable() {
				answers.add("unavailable");
			}
		});
		String answer = answers.poll(20, TimeUnit.SECONDS);
		Thread.sleep(200); // exactly one answer per check
		assertEquals(0, answers.size());
		return answer;
	}
}
