/*
 * Checks under Robolectric that Bridge's analytics calls reach the tracker, by matching the log
 * lines that EasyTracker writes. A second test checks that an ISCN token is POSTed to a local HTTP
 * server. Each test launches MainActivity first.
 */
package com.dorvebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private static boolean logged(String message) {
		// A log entry must match exactly: the line holds the activity's class name or the hit
		// map's toString.
		return ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void eventsAndActivityReachTheTracker() {
		ShadowLog.clear();
		// Pausing and stopping the launched activity is what must produce the activityStop line.
		MainActivityTest.launch().pause().stop();
		assertTrue(logged("activityStart com.dorvebex.android.MainActivity"));
		assertTrue(logged("activityStop com.dorvebex.android.MainActivity"));
		Bridge.SendEvent("spin", 5);
		// An activity event carries no label, and the map prints it as &el=null.
		assertTrue(logged("send {&t=event, &ec=Activity, &ea=spin, &el=null, &ev=5}"));
		Bridge.SendOfferEvent("Offers", "shown", "starter_pack", 2);
		assertTrue(logged("send {&t=event, &ec=Offers, &ea=shown, &el=starter_pack, &ev=2}"));
	}

	@Test
	public void iscnTokenIsPostedToTheServer() throws Exception {
		BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/iscn", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 answers with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			MainActivityTest.launch();
			String url = "http://localhost:" + server.getAddress().getPort() + "/iscn";
			Bridge.TakeISCN("abc 123", url);
			// The POST runs on another thread, so the test waits up to 10 seconds for the body.
			// The space arrives encoded as '+'.
			assertEquals("token=abc+123", bodies.poll(10, TimeUnit.SECONDS));
			Bridge.TakeISCN("", url);
			// An empty token must send nothing, and one second without a body is taken as proof.
			assertNull(bodies.poll(1, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}
}
