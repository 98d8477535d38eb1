package com.dalretra.map.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the map server that com.dalretra.map talks to (the real one cannot be had). On
 * 127.0.0.1 it serves, computed from each request:
 * - the tile/location port (MapConfig.port): POST / with a binary packet; 111 answers the tile of
 *   a cell and zoom (a 160x160 palette PNG without its signature and IHDR, which the client adds),
 *   112 answers the pixel position of a latitude/longitude at a zoom;
 * - the same packets over TCP on the socket port (SocketConnector's framing);
 * - the search port (Configs.SEARCH_SERVER__PORT): GetXYByAddressServlet, a place description for
 *   a zoom-13 pixel (deltX, deltY) or for a longitude/latitude (longlat).
 * Its world: a plain projection, x east and y south from LON0/LAT0, with SCALE[zoom] as the client's.
 */
public class MapServer {

	static final int[] SCALE = { 1800000, 800000, 400000, 200000, 100000, 40000, 20000, 10000,
			4000, 2000, 1000, 400, 200, 100 };
	static final double LON0 = 116.0, LAT0 = 40.0, K = 1.11e8;
	static final int PLTE = 128;

	private final HttpServer tiles;
	private final HttpServer search;
	private final ServerSocket socket;

	public MapServer(int tilePort, int searchPort, int socketPort) throws IOException {
		tiles = HttpServer.create(new InetSocketAddress("127.0.0.1", tilePort), 0);
		tiles.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, answer(readAll(ex.getRequestBody())));
			}
		});
		search = HttpServer.create(new InetSocketAddress("127.0.0.1", searchPort), 0);
		search.createContext("/Map_TrafficServer/GetXYByAddressServlet", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, place(query(ex.getRequestURI().getRawQuery())));
			}
		});
		socket = new ServerSocket();
		socket.bind(new InetSocketAddress("127.0.0.1", socketPort));
	}

	public MapServer start() {
		tiles.start();
		search.start();
		Thread t = new Thread(new Runnable() {
			public void run() {
				serveSocket();
			}
		}, "MapServer-socket");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() {
		tiles.stop(0);
		search.stop(0);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/** A request packet is int32 total length (itself included), then the rest. */
	private void serveSocket() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					int total = in.readInt();
					byte[] packet = new byte[total];
					writeInt(packet, 0, total);
					in.readFully(packet, 4, total - 4);
					byte[] answer = answer(packet);
					// Over TCP the length counts the bytes after it.
					out.writeInt(answer.length - 4);
					out.write(answer, 4, answer.length - 4);
					out.flush();
				}
			} catch (IOException e) {
				// client gone or server stopped
			}
		}
	}

	static byte[] answer(byte[] p) throws IOException {
		int service = readInt(p, 4);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(0);
		out.writeInt(service);
		if (service == 111) {
			int serial = readInt(p, 8), zoom = readInt(p, 12), len = readInt(p, 16);
			String[] xy = new String(p, 20, len, StandardCharsets.UTF_8).split(",");
			int cx = Math.floorDiv(Integer.parseInt(xy[1]) - 240, 160);
			int cy = Math.floorDiv(Integer.parseInt(xy[2]) - 240, 160);
			out.writeInt(serial);
			out.writeInt(zoom);
			// No tile for a zoom out of 3..13 or a cell off the world.
			boolean known = zoom >= 3 && zoom <= 13 && inWorld(zoom, cx, cy);
			out.writeByte(known ? 1 : 0);
			if (known) {
				byte[] img = tile(zoom, cx, cy);
				out.writeShort(0);
				out.writeByte(img.length & 0xff);
				out.writeByte(img.length >> 8);
				out.write(img);
			}
		} else if (service == 112) {
			int zoom = readInt(p, 8);
			int latLen = readInt(p, 12);
			double lat = Double.parseDouble(new String(p, 16, latLen, StandardCharsets.UTF_8));
			int lonLen = readInt(p, 16 + latLen);
			double lon = Double.parseDouble(new String(p, 20 + latLen, lonLen, StandardCharsets.UTF_8));
			out.writeInt(zoom);
			out.writeByte(1);
			byte[] xy = ((px(lon, zoom) + 160) + "," + (py(lat, zoom) + 160)).getBytes(StandardCharsets.UTF_8);
			out.writeInt(xy.length + 2);
			out.writeShort(xy.length);
			out.write(xy);
		}
		byte[] a = b.toByteArray();
		writeInt(a, 0, a.length);
		return a;
	}

	static int px(double lon, int zoom) {
		return (int) Math.round((lon - LON0) * K / SCALE[zoom]);
	}

	static int py(double lat, int zoom) {
		return (int) Math.round((LAT0 - lat) * K / SCALE[zoom]);
	}

	static boolean inWorld(int zoom, int cx, int cy) {
		return cx * 160 >= px(-180, zoom) && (cx + 1) * 160 <= px(180, zoom)
				&& cy * 160 >= py(90, zoom) && (cy + 1) * 160 <= py(-90, zoom);
	}

	/** PLTE, IDAT and IEND of the tile: one colour per cell and zoom, grid lines on its top and left. */
	static byte[] tile(int zoom, int cx, int cy) throws IOException {
		byte[] plte = new byte[PLTE * 3];
		for (int i = 1; i < PLTE; i++) {
			plte[i * 3] = (byte) (120 + i * 37 % 136);
			plte[i * 3 + 1] = (byte) (120 + i * 59 % 136);
			plte[i * 3 + 2] = (byte) (120 + i * 83 % 136);
		}
		byte fill = (byte) (1 + Math.floorMod(cx * 7 + cy * 13 + zoom * 3, PLTE - 1));
		byte[] raw = new byte[160 * 161];
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 160; x++) {
				raw[y * 161 + 1 + x] = (x == 0 || y == 0) ? 0 : fill;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length];
		byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		chunk(b, "PLTE", plte);
		chunk(b, "IDAT", idat);
		chunk(b, "IEND", new byte[0]);
		return b.toByteArray();
	}

	static void chunk(ByteArrayOutputStream b, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(b);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** int32 serial | int32 retCode | JSON place of the zoom-13 pixel or of the longitude/latitude. */
	static byte[] place(Map<String, String> q) throws IOException {
		int x13, y13, zoom = 13;
		double lon, lat;
		StringBuilder extra = new StringBuilder();
		if (q.containsKey("longlat")) {
			String[] ll = q.get("longlat").split(",");
			lon = Double.parseDouble(ll[0]);
			lat = Double.parseDouble(ll[1]);
			zoom = Integer.parseInt(q.get("zoom"));
			x13 = px(lon, 13);
			y13 = py(lat, 13);
			extra.append(",\"xy\":\"").append(px(lon, zoom) + 160).append(',')
					.append(py(lat, zoom) + 160).append("\",\"poi\":\"[]\"");
		} else {
			x13 = Integer.parseInt(q.get("deltX")) - 160;
			y13 = Integer.parseInt(q.get("deltY")) - 160;
			lon = LON0 + x13 * (double) SCALE[13] / K;
			lat = LAT0 - y13 * (double) SCALE[13] / K;
		}
		String json = String.format(Locale.ROOT, "{\"@latlon\":\"%.6f,%.6f\","
				+ "\"province\":{\"#text\":\"Grid \"},\"city\":{\"#text\":\"City \"},"
				+ "\"dist\":{\"#text\":\"District %d \"},\"area\":{\"#text\":\"Area %d \"},"
				+ "\"village\":{\"#text\":\"Block %d-%d \"},"
				+ "\"road\":{\"roadname\":\"Road %d\",\"roadDirection\":\"%s\",\"roadDistance\":\"%dm\"}%s}",
				lon, lat, Math.floorDiv(x13, 100000), Math.floorDiv(y13, 100000),
				Math.floorDiv(x13, 1000), Math.floorDiv(y13, 1000), Math.floorDiv(y13, 1000),
				Math.floorMod(x13, 1000) < 500 ? "west" : "east", Math.floorMod(x13, 1000) / 10, extra);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(Integer.parseInt(q.get("serial")));
		out.writeInt(100000);
		out.write(json.getBytes(StandardCharsets.UTF_8));
		return b.toByteArray();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	/** Ports: tile, search, socket (default 5580 8090 5581, as config.properties and Configs). */
	public static void main(String[] args) throws IOException {
		int tile = args.length > 0 ? Integer.parseInt(args[0]) : 5580;
		int search = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
		int sock = args.length > 2 ? Integer.parseInt(args[2]) : 5581;
		new MapServer(tile, search, sock).start();
		System.out.println("map server on 127.0.0.1: tiles " + tile + ", search " + search + ", socket " + sock);
	}
}
