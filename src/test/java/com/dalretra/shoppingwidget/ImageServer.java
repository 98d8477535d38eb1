package com.dalretra.shoppingwidget;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Test image server on 127.0.0.1: a PNG per path, sized by "_<n>X<n>" (else 32), 404 for "missing". */
public final class ImageServer {
	private final HttpServer server;
	public final String base;

	public ImageServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = new byte[0];
			int status = 404;
			if (!path.contains("missing")) {
				Matcher m = Pattern.compile("_(\\d+)X\\d+").matcher(path);
				int size = m.find() ? Integer.parseInt(m.group(1)) : 32;
				BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				body = out.toByteArray();
				status = 200;
			}
			// -1 tells HttpServer there is no body, which the 404 case needs, since a length of 0
			// would mean a chunked body.
			exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper (and its clock) in 100 ms steps until the condition holds, for at most 30 s of the clock. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The sleep gives real threads, such as downloads from this server, time to run between
		// clock steps.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}
}
