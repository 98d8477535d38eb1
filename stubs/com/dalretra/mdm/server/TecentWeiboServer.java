/*
 * Stand-in for the Tencent Weibo sign-in (OAuth 1.0a) and posting service that weibo/Constants names
 * (config tecent_api_url points the app here). It hands out request tokens, signs the user in at once on
 * /cgi-bin/authorize (a redirect to the callback with a verifier), trades a request token and its
 * verifier for an access token, and takes posts (/api/t/add) made with an access token it gave.
 * OAuth parameters come from the Authorization header or the form; signatures are not checked.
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
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TecentWeiboServer {

	private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	/** request token -> {callback, verifier (null until signed in)} */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final List<String> posts = new ArrayList<String>();

	public TecentWeiboServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cgi-bin/request_token", this::requestToken);
		server.createContext("/cgi-bin/authorize", this::authorize);
		server.createContext("/cgi-bin/access_token", this::accessToken);
		server.createContext("/api/t/add", this::add);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The texts posted so far, oldest first. */
	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	private synchronized void requestToken(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		if (p.get("oauth_signature") == null || p.get("oauth_callback") == null) {
			answer(exchange, 401, "oauth_signature and oauth_callback are needed");
			return;
		}
		String token = newToken();
		requestTokens.put(token, new String[] { p.get("oauth_callback"), null });
		answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true");
	}

	private synchronized void authorize(HttpExchange exchange) throws IOException {
		String token = params(exchange).get("oauth_token");
		String[] request = requestTokens.get(token);
		if (request == null) {
			answer(exchange, 400, "unknown oauth_token");
			return;
		}
		request[1] = newToken();
		exchange.getResponseHeaders().add("Location", request[0] + "?oauth_token=" + token + "&oauth_verifier=" + request[1]);
		answer(exchange, 302, "");
	}

	private synchronized void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String[] request = requestTokens.get(p.get("oauth_token"));
		if (request == null || request[1] == null || !request[1].equals(p.get("oauth_verifier"))) {
			answer(exchange, 401, "request token not authorized");
			return;
		}
		requestTokens.remove(p.get("oauth_token"));
		String token = newToken();
		accessTokens.put(token, newToken());
		answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token) + "&name=user");
	}

	private synchronized void add(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String content = p.get("content");
		if (!accessTokens.containsKey(p.get("oauth_token"))) {
			answer(exchange, 200, "{\"ret\":3,\"msg\":\"check sign error\",\"errcode\":1}");
		} else if (content == null || content.trim().isEmpty() || content.length() > 140) {
			answer(exchange, 200, "{\"ret\":1,\"msg\":\"content empty or too long\",\"errcode\":4}");
		} else {
			posts.add(content);
			System.out.println("post " + posts.size() + ": " + content);
			answer(exchange, 200, "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + posts.size() + "\"}}");
		}
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Query, form and Authorization header parameters, decoded. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (exchange.getRequestURI().getRawQuery() != null) {
			text = exchange.getRequestURI().getRawQuery() + "&" + text;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = HEADER_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Runs the server on the port given (8097 by default, as the shipped tecent_api_url says). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
		new TecentWeiboServer(port);
		System.out.println("Tencent Weibo sign-in and posting stand-in on 127.0.0.1:" + port);
	}
}
