/*
 * Parses the URL once in the constructor; the getters only return what it stored.
 */
package com.dalretra.map.base.network;

import java.net.URL;

/**
 * The parts of a URL that a request through the CMWAP proxy needs: the path (with its query,
 * without the leading '/'), the host and the port. A malformed URL leaves them empty.
 */
public class HttpURLParam {

	private String path = "";
	private String host = "";
	private int port = 80;

	public HttpURLParam(String url) {
		try {
			URL u = new URL(url);
			host = u.getHost();
			// An explicit port wins, else the scheme's default, so an https URL without a port
			// gives 443.
			port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
			// getFile keeps the query, so a URL whose file part is /m/t?x=1 gives m/t?x=1.
			path = u.getFile().startsWith("/") ? u.getFile().substring(1) : u.getFile();
		} catch (Exception e) {
		}
	}

	public String getPath() {
		return path;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
