/*
 * Drives the page's HTTP object end to end against a real HttpServer and a real main screen. Each
 * test calls open and send on the JavaScript interface, and the object answers by loading an
 * onData script into the WebView. That script carries the request id, then 1 or -1, then the
 * quoted body, and answer pumps the main looper until it appears. The three latches keep the /slow
 * handler and the test in step. The static cookie store and request map are cleared before and
 * after every test, so no cookie or open request carries over.
 */
package com.dalretra.mdm.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.WindowCallback;
import com.dalretra.mdm.callback.XmlHttpMgrCallback;
import com.dalretra.mdm.util.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The page's HTTP object against a local server: /echo answers "method query body cookie". */
@RunWith(RobolectricTestRunner.class)
public class XmlHttpMgrTest {

	/**
	 * Prefix of every answer script; a whole answer reads like ON_DATA + "1,1,'GET q=1  ')".
	 */
	private static final String ON_DATA = Constants.JS_OBJECT_PREFIX + "XmlHttpMgr.onData(";
	/**
	 * release holds /slow open until a test or tearDown counts it down. slowArrived says the
	 * request reached the server. slowServed says the response was written and the exchange
	 * closed.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private final CountDownLatch slowArrived = new CountDownLatch(1);
	private final CountDownLatch slowServed = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private ActivityController<MDMActivity> controller;
	private WebView webView;
	private XmlHttpMgrCallback xhr;

	@Before
	public void setUp() throws Exception {
		// These statics outlive the test instance, so a /login cookie or an open request from an
		// earlier test would otherwise show up here.
		AsyncXmlHttpMgr.cookieStore = null;
		AsyncXmlHttpMgr.ascMap.clear();
		// Port 0 makes the system pick a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each exchange its own thread, so a /slow request parked on release
		// does not hold up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = "";
			int status = 200;
			if (path.equals("/echo")) {
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				// Joins method, query, body and cookie with single spaces. A missing query
				// concatenates as "null" and a missing cookie as nothing, so GET ?q=1 with no body
				// gives "GET q=1  ", with two trailing spaces.
				body = ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " " + read(ex.getRequestBody()) + " "
						+ (cookie == null ? "" : cookie);
			} else if (path.equals("/login")) {
				ex.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
				body = "welcome";
			} else if (path.equals("/fail")) {
				status = 404;
				body = "missing";
			} else if (path.equals("/slow")) {
				slowArrived.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				body = "late";
			}
			byte[] bytes = body.getBytes("UTF-8");
			// -1 tells HttpServer there is no body, while 0 would mean chunked, so an empty body
			// such as the one for /none takes -1.
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
			// Counted down only after close, so a test waiting on slowServed knows the whole
			// response has gone out.
			if (path.equals("/slow")) {
				slowServed.countDown();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		controller = Robolectric.buildActivity(MDMActivity.class).setup();
		webView = WindowStack.getCurrentWebView();
		xhr = (XmlHttpMgrCallback) shadowOf(webView).getJavascriptInterface(Constants.OBJECT_PREFIX + "XmlHttpMgr");
	}

	@After
	public void tearDown() {
		// Frees any /slow handler still waiting, so server.stop is not held up by it.
		release.countDown();
		server.stop(0);
		controller.destroy();
		AsyncXmlHttpMgr.cookieStore = null;
		AsyncXmlHttpMgr.ascMap.clear();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** Runs the main looper until the page gets an answer for the request. */
	private String answer(int id) throws InterruptedException {
		// 500 rounds of 10 ms give a request about five seconds. Each round first runs queued
		// main-thread work, where answers are loaded, and then checks the last URL for this id.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url != null && url.startsWith(ON_DATA + id + ",")) {
				return url;
			}
			Thread.sleep(10);
		}
		fail("no answer for request " + id + ", last: " + shadowOf(webView).getLastLoadedUrl());
		return null;
	}

	@Test
	public void getAnswersTheBody() throws Exception {
		xhr.open(1, "GET", base + "/echo?q=1", 0);
		xhr.send(1);
		assertEquals(ON_DATA + "1,1,'GET q=1  ')", answer(1));
	}

	@Test
	public void postSendsTheFields() throws Exception {
		xhr.open(2, "POST", base + "/echo", 0);
		xhr.setPostData(2, 0, "name", "Li Lei");
		xhr.send(2);
		// With no query the echo shows "null". The form field arrives URL-encoded, so the space in
		// its value becomes "+".
		assertEquals(ON_DATA + "2,1,'POST null name=Li+Lei ')", answer(2));
	}

	@Test
	public void requestOpenedThroughWindowCanBeSent() throws Exception {
		WindowCallback window = (WindowCallback) shadowOf(webView).getJavascriptInterface(Constants.OBJECT_PREFIX + "Window");
		window.openHttp(3, "GET", base + "/echo?via=window", 0);
		xhr.send(3);
		assertEquals(ON_DATA + "3,1,'GET via=window  ')", answer(3));
	}

	@Test
	public void cookiesCarryToTheNextRequest() throws Exception {
		xhr.open(4, "GET", base + "/login", 0);
		xhr.send(4);
		assertEquals(ON_DATA + "4,1,'welcome')", answer(4));
		xhr.open(5, "GET", base + "/echo", 0);
		xhr.send(5);
		// The cookie set by /login comes back on the next request to the same host and ends the
		// echo.
		assertEquals(ON_DATA + "5,1,'GET null  sid=42')", answer(5));
	}

	@Test
	public void failuresAnswerMinusOne() throws Exception {
		xhr.open(6, "GET", base + "/fail", 0);
		xhr.send(6);
		assertEquals(ON_DATA + "6,-1,'missing')", answer(6));

		// Binding a socket and then closing it leaves a port with nothing listening, so the
		// request fails to connect and answers -1.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		xhr.open(7, "GET", "http://127.0.0.1:" + port + "/", 0);
		xhr.send(7);
		assertTrue(answer(7).startsWith(ON_DATA + "7,-1,"));

		// the 4th argument of open is the timeout in ms (loopj takes 1000 at least)
		long start = System.nanoTime();
		xhr.open(8, "GET", base + "/slow", 1000);
		xhr.send(8);
		assertTrue(answer(8).startsWith(ON_DATA + "8,-1,"));
		// /slow would wait up to five seconds on release, so finishing in under four shows that
		// the 1000 ms timeout ended the request.
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(4));
	}

	@Test
	public void emptyBodyStillAnswers() throws Exception {
		xhr.open(9, "POST", base + "/none", 0);
		xhr.send(9);
		assertEquals(ON_DATA + "9,1,'')", answer(9));
	}

	@Test
	public void offlineOpenAnswers404() {
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(false);
		xhr.open(10, "GET", base + "/echo", 0);
		// Offline, open answers -1 with '404' by itself without any send, so one looper pass is
		// enough.
		ShadowLooper.idleMainLooper();
		assertEquals(ON_DATA + "10,-1,'404')", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void closedRequestSendsNothing() throws Exception {
		xhr.open(11, "GET", base + "/slow", 0);
		xhr.send(11);
		// Waiting for arrival makes close act on a request that is already in flight.
		assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
		xhr.close(11);
		release.countDown();
		assertTrue(slowServed.await(5, TimeUnit.SECONDS));
		// The pause lets the client thread hand over any result to the main looper. The page still
		// ending at index.html shows that no onData was loaded after close.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("index.html"));
	}

	@Test
	public void requestCanBeClosedAfterAnotherMainScreenOpens() throws Exception {
		xhr.open(12, "GET", base + "/slow", 0);
		xhr.send(12);
		assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
		// e.g. a push notification opens the main screen again, with its own objects
		ActivityController<MDMActivity> second = Robolectric.buildActivity(MDMActivity.class).setup();
		// Even with the second screen up, close goes through the first screen's object, and the
		// answer would be looked for on the first screen's WebView.
		xhr.close(12);
		release.countDown();
		assertTrue(slowServed.await(5, TimeUnit.SECONDS));
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		second.destroy();
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("index.html"));
	}
}
