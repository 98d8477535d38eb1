/*
 * Stand-in for the location sign-in server that service/BackgroundLocationListener posts each fix to
 * (config sign_in_url). POST /bsc/signIn.do with form fields action=3, latitude, longitude, address,
 * userid, usertoken, jsoncallback: it records the sign-in and answers
 * <jsoncallback>({"result":0,"userid":...,"count":<sign-ins of that user so far>}), or
 * <jsoncallback>({"result":1,"msg":...}) when a field it needs is missing or the action is not 3.
 */
package com.dalretra.mdm.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInServer {

	private final HttpServer server;
	private final List<Map<String, String>> signIns = new ArrayList<Map<String, String>>();

	public SignInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/bsc/signIn.do", this::signIn);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The sign-ins recorded so far, each as the form it came with. */
	public synchronized List<Map<String, String>> signIns() {
		return new ArrayList<Map<String, String>>(signIns);
	}

	public void stop() {
		server.stop(0);
	}

	private void signIn(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String callback = form.containsKey("jsoncallback") ? form.get("jsoncallback") : "jsonp";
		String missing = null;
		for (String key : new String[] { "userid", "usertoken", "latitude", "longitude" }) {
			if (form.get(key) == null || form.get(key).isEmpty()) {
				missing = key;
			}
		}
		if (!"3".equals(form.get("action")) || missing != null) {
			answer(exchange, callback + "({\"result\":1,\"msg\":\""
					+ (missing == null ? "unknown action" : missing + " is missing") + "\"})");
			return;
		}
		int count = 0;
		synchronized (this) {
			signIns.add(form);
			for (Map<String, String> one : signIns) {
				count += one.get("userid").equals(form.get("userid")) ? 1 : 0;
			}
		}
		System.out.println("sign-in: " + form);
		answer(exchange, callback + "({\"result\":0,\"userid\":\"" + form.get("userid").replace("\\", "\\\\")
				.replace("\"", "\\\"") + "\",\"count\":" + count + "})");
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Runs the server on the port given (8093 by default, as the shipped sign_in_url says). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		new SignInServer(port);
		System.out.println("sign-in server on 127.0.0.1:" + port);
	}
}
