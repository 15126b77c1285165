/*
 * Runs a local HTTP server and checks what the engine receives for a GET, a POST, a large download
 * split into buffers, and a request to a stopped server. Answers arrive asynchronously, so answer
 * polls the engine log until that request's final buffer line appears.
 */
package com.alranex.arrowaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ZalreNix.lib.ZalreNixActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class HttpClientTest extends EngineTest {
	/** What the engine received for the request id, once its last buffer came. */
	private static List<String> answer(int id) throws InterruptedException {
		List<String> lines = new ArrayList<String>();
		// Polls up to 100 times at 50 ms each, and a line ends a request when its third field is
		// 1. Cutting the first 24 characters drops the nativeHttpClientBuffers prefix, leaving id,
		// status, final flag and length.
		for (int i = 0; i < 100 && (lines.isEmpty() || !lines.get(lines.size() - 1).matches("\\S+ \\S+ 1 \\d+")); i++) {
			Thread.sleep(50);
			lines.clear();
			for (String line : engine()) if (line.startsWith("nativeHttpClientBuffers " + id + " ")) lines.add(line.substring(24));
		}
		return lines;
	}

	@Test
	public void requestsAndDownloadsReachTheEngine() throws Exception {
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes());
			received.add(exchange.getRequestMethod() + " " + request);
			byte[] body = exchange.getRequestURI().getPath().equals("/large") ? new byte[2 * 65536 + 10] : ("echo " + request).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// An empty body makes a GET and a non-empty body makes a POST. The echo answers are 5
			// and 12 bytes long.
			ZalreNixActivity.httpCreateRequest(1, "", url + "/get");
			assertEquals(Arrays.asList("1 200 1 5"), answer(1));
			ZalreNixActivity.httpCreateRequest(2, "score=3", url + "/post");
			assertEquals(Arrays.asList("2 200 1 12"), answer(2));
			assertEquals(Arrays.asList("GET ", "POST score=3"), received);
			ZalreNixActivity.httpCreateLargeDownloader(3, url + "/large");
			// 2 × 65536 + 10 bytes arrive as two full 65536-byte buffers and a final buffer of 10.
			assertEquals(Arrays.asList("3 200 0 65536", "3 200 0 65536", "3 200 1 10"), answer(3));
		} finally {
			server.stop(0);
		}
		ZalreNixActivity.httpCreateTinyDownloader(4, url + "/gone");
		// Once the server is stopped nothing answers, so the status is -1 with the final flag set.
		assertTrue(answer(4).get(0).startsWith("4 -1 1 "));
	}
}
