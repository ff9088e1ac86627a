package com.dorrevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' own HTTP server on 127.0.0.1. It records each request's URI and answers with the
 * reply whose key the URI contains, or with status 500 when none does.
 */
public final class TestServer {
	/**
	 * Keys match as substrings of the URI. When several keys match, the last one in map order
	 * wins.
	 */
	public final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Every URI in arrival order, including those answered with 500.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public TestServer() throws IOException {
		// Port 0 takes any free port; url and proxyHttp read it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			requests.add(uri);
			String body = null;
			for (Map.Entry<String, String> reply : replies.entrySet()) {
				if (uri.contains(reply.getKey())) {
					body = reply.getValue();
				}
			}
			byte[] bytes = (body == null ? "error" : body).getBytes("UTF-8");
			exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the JVM's HTTP proxy, and so the requests to the pay host the code names, at this server. */
	public void proxyHttp() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 20 seconds of wall time. The looper is idled once before the first check and again after
		// each 20 ms sleep.
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
