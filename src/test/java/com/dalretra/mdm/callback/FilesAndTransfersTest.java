package com.dalretra.mdm.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.os.strictmode.SqliteObjectLeakedViolation;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.component.TmbSqlite;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** FileMgr, Sqlite, DownloaderMgr and UploaderMgr, called on the objects the started app registered. */
@RunWith(RobolectricTestRunner.class)
public class FilesAndTransfersTest {

	/**
	 * For example, P + "FileMgr.cbCreateDir(1,2,0)" is a whole expected script.
	 */
	private static final String P = "javascript:" + Constants.OBJECT_PREFIX;
	/**
	 * Byte i is filled with (byte)(i * 7), so data written at a wrong offset shows up as a
	 * mismatch.
	 */
	private final byte[] data = new byte[4000];
	private HttpServer server;
	private String base;
	/**
	 * Set by downloadClosedAt62 to hold a ranged response partway through; volatile because the
	 * server threads read it.
	 */
	private volatile CountDownLatch cut;
	/**
	 * The Range header of the last request that started past 0, kept for the resume checks.
	 */
	private volatile String range;
	/**
	 * Written on a server thread and read by the test thread.
	 */
	private volatile byte[] uploaded;
	/**
	 * Bytes the slow POST has read so far; only one slow upload adds to it.
	 */
	private volatile long received;
	private WebView webView;
	private File dcim;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// A task's background work runs on the thread that starts it; progress and results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() registers the objects, and the idle runs what it posted before the WebView is
		// read.
		Robolectric.buildActivity(MDMActivity.class).setup();
		ShadowLooper.idleMainLooper();
		webView = WindowStack.getCurrentWebView();
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		// Puts the AsyncTask executor back for later tests.
		ShadowPausedAsyncTask.reset();
		// fileMap, taskMap and urlTaskMap are static, so ids used here would otherwise still be
		// bound in the next test.
		for (String[] f : new String[][] { { "FileMgrCallback", "fileMap" },
				{ "DownloaderMgrCallback", "taskMap" }, { "DownloaderMgrCallback", "urlTaskMap" } }) {
			Field field = Class.forName("com.dalretra.mdm.callback." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			((Map<?, ?>) field.get(null)).clear();
		}
	}

	/**
	 * Port 0 gives a free port. failuresAndResume calls this again after stopping the first
	 * server, which moves base to the new port.
	 */
	private void startServer() throws java.io.IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", this::serveFile);
		server.createContext("/whole/", this::serveFile);
		server.createContext("/upload", this::receiveUpload);
		server.createContext("/slow", this::serveSlowly);
		// A thread pool lets a held ranged response and the next request be served at the same
		// time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * GET of data from the asked Range on (under /whole/ the Range is ignored and all of data sent); with cut set, a
	 * ranged GET stops at 2500 bytes until it is released.
	 */
	private void serveFile(HttpExchange ex) throws java.io.IOException {
		String r = ex.getRequestHeaders().getFirst("Range");
		// The start offset is the digits of the Range header, so "bytes=2500-" gives 2500 and
		// "bytes=0-" gives 0; under /whole/ it is always 0.
		int from = r == null || ex.getRequestURI().getPath().startsWith("/whole/") ? 0
				: Integer.parseInt(r.replaceAll("\\D", ""));
		if (from > 0) {
			// Only a range past 0 is recorded, so a fresh download does not overwrite the header
			// of a resume.
			range = r;
		}
		// 206 and the remaining length for a range, otherwise 200 and 4000.
		ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
		OutputStream out = ex.getResponseBody();
		CountDownLatch c = cut;
		// With cut set and any Range header, data is written only up to byte 2500; 2500 of 4000 is
		// the 62% that downloadClosedAt62 waits for.
		out.write(data, from, (r != null && c != null ? 2500 : data.length) - from);
		out.flush();
		if (r != null && c != null) {
			try {
				// Holds the connection until the test releases the latch after closing the
				// download.
				c.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ex.close(); // after fewer bytes than announced this drops the connection
	}

	/** POST: keeps the body and answers with its length. */
	private void receiveUpload(HttpExchange ex) throws java.io.IOException {
		// The whole multipart body is kept so the test can find the part header and the file
		// contents in it.
		uploaded = readAll(ex.getRequestBody());
		// A 300-byte body, for example, gives "saved 300 bytes", which comes back in the final
		// upload status.
		byte[] answer = ("saved " + uploaded.length + " bytes").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}

	/** GET streams 400 KB, 1 KB each 10 ms; POST reads the body 64 KB each 10 ms and counts it. */
	private void serveSlowly(HttpExchange ex) throws java.io.IOException {
		try {
			byte[] buffer = new byte[65536];
			if ("POST".equals(ex.getRequestMethod())) {
				// Reads at most 64 KB per pass with a 10 ms pause, so a 16 MB body needs at least
				// 256 passes, about 2.5 s or more.
				for (int n; (n = ex.getRequestBody().read(buffer)) != -1; Thread.sleep(10)) {
					received += n;
				}
				ex.sendResponseHeaders(200, -1);
			} else {
				// 409600 bytes are announced and sent as 400 chunks of 1 KB, 10 ms apart, about 4
				// s in all.
				ex.sendResponseHeaders(200, 400 * 1024);
				for (int i = 0; i < 400; i++, Thread.sleep(10)) {
					ex.getResponseBody().write(buffer, 0, 1024);
					ex.getResponseBody().flush();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private Object object(String name) {
		return shadowOf(webView).getJavascriptInterface(Constants.OBJECT_PREFIX + name);
	}

	/** Calls the page's method on another thread, as the JS bridge does, and waits for it. */
	private static Thread bridge(Runnable call) {
		Thread thread = new Thread(call);
		thread.start();
		// The caller joins the returned thread: scripts() does so at once, downloadClosedAt62 only
		// after closing the download.
		return thread;
	}

	/** The scripts the page gets, in order, as the main looper runs what waits on it. */
	private List<String> drain(List<String> got) {
		// Runs main-looper tasks one at a time and records the URL each time a task changes it, so
		// several scripts posted before draining are all seen, not only the last one.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!looper.isIdle()) {
			String last = shadowOf(webView).getLastLoadedUrl();
			looper.runOneTask();
			String url = shadowOf(webView).getLastLoadedUrl();
			// != compares references, so a task that loads text equal to the previous script is
			// still recorded if it passes a different String object.
			if (url != last) {
				got.add(url);
			}
		}
		return got;
	}

	/** Downloads from the start, closes the download once 62% has arrived, then lets the server go on; gives all it sent. */
	private List<String> downloadClosedAt62(DownloaderMgrCallback dm, int id, String url) throws Exception {
		// The latch makes serveFile stop at 2500 of the 4000 bytes.
		cut = new CountDownLatch(1);
		dm.createDownloader(id);
		Thread downloading = bridge(() -> dm.download(id, url, "box://dl/", 0));
		List<String> got = new ArrayList<>();
		// Polls for up to 10 s until the 62% status has been seen.
		for (long end = System.currentTimeMillis() + 10000; !got.contains(P + "DownloaderMgr.onStatus('" + id + "','4000','62','0')")
				&& System.currentTimeMillis() < end; Thread.sleep(5)) {
			drain(got);
		}
		// The download is closed while the server still holds the connection; countDown then lets
		// the response end, so the download thread can return.
		dm.closeDownloader(id);
		cut.countDown();
		downloading.join();
		drain(got);
		// Cleared so that later requests are served in full.
		cut = null;
		return got;
	}

	private List<String> scripts(Runnable call) throws InterruptedException {
		// The join comes first, so every script the call posted is already waiting on the looper
		// when drain runs.
		bridge(call).join();
		return drain(new ArrayList<>());
	}

	private String script(Runnable call) throws InterruptedException {
		List<String> got = scripts(call);
		// Exactly one script; the message shows the whole list if not.
		assertEquals(got.toString(), 1, got.size());
		return got.get(0);
	}

	@Test
	public void fileMgrPaths() throws Exception {
		FileMgrCallback fm = (FileMgrCallback) object("FileMgr");
		assertEquals(P + "FileMgr.cbCreateDir(1,2,0)", script(() -> fm.createDir(1, "box://docs")));
		assertEquals(P + "FileMgr.cbCreateFile(2,2,0)", script(() -> fm.createFile(2, "box://docs/a.txt")));
		File file = new File(dcim, "docs/a.txt");
		assertTrue(file.isFile());
		// The last value 1 means the file exists.
		assertEquals(P + "FileMgr.cbIsFileExistByPath(3,2,1)",
				script(() -> fm.isFileExistByPath(3, "box://docs/a.txt")));
		// getFileRealPath answers with id 0 and the resolved path.
		assertEquals(P + "FileMgr.cbGetFileRealPath(0,0,'" + file.getPath() + "')",
				script(() -> fm.getFileRealPath("box://docs/a.txt")));
		assertEquals(P + "FileMgr.cbDeleteFileByPath(0,2,0)", script(() -> fm.deleteFileByPath("box://docs/a.txt")));
		assertFalse(file.exists());
		// Called without an id, the answer uses 0, and the last value 0 now says the file is gone.
		assertEquals(P + "FileMgr.cbIsFileExistByPath(0,2,0)", script(() -> fm.isFileExistByPath("box://docs/a.txt")));
	}

	@Test
	public void fileMgrContents() throws Exception {
		FileMgrCallback fm = (FileMgrCallback) object("FileMgr");
		fm.createFile(5, "box://notes.txt");
		// Mode 0 replaces the contents and mode 1 appends: the long first text is gone, and "!" is
		// added to give it's\nnew!.
		fm.writeFile(5, 0, "a long first text");
		fm.writeFile(5, 0, "it's\nnew");
		fm.writeFile(5, 1, "!");
		fm.closeFile(5);
		File file = new File(dcim, "notes.txt");
		assertEquals("it's\nnew!", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals(P + "FileMgr.cbOpenFile(6,2,0)", script(() -> fm.openFile(6, "box://notes.txt", 0)));
		// -1 reads everything; the quote and the newline come back escaped as \' and \n for the
		// single-quoted script.
		assertEquals(P + "FileMgr.cbReadFile(6,0,'it\\'s\\nnew!')", script(() -> fm.readFile(6, -1)));
		// Gives "it" even though the read before went to the end, so a read does not continue from
		// where the last one stopped.
		assertEquals(P + "FileMgr.cbReadFile(6,0,'it')", script(() -> fm.readFile(6, 2)));
		// a length past the end gives what the file holds, no zero bytes after it
		assertEquals(P + "FileMgr.cbReadFile(6,0,'it\\'s\\nnew!')", script(() -> fm.readFile(6, 20)));
	}

	@Test
	public void sqlitePageDatabase() throws Exception {
		TmbSqlite db = (TmbSqlite) object("Sqlite");
		db.createOrOpenTable("page.db", "CREATE TABLE person(id INTEGER PRIMARY KEY, name TEXT, age INTEGER)");
		// The table's answer is still waiting on the looper, so this drain collects it ahead of
		// the insert's.
		List<String> got = scripts(() -> db.execSQL("INSERT INTO person(name, age) VALUES('ann', 30)"));
		assertEquals(List.of(P + "Sqlite.cbCreateTable(0, 2, 0)", P + "Sqlite.cbExecSQL(0, 2, 0)"), got);
		// A failing statement gives 1 as the last value.
		assertEquals(P + "Sqlite.cbExecSQL(0, 2, 1)", script(() -> db.execSQL("INSERT INTO nobody VALUES(1)")));
		// Values come back as strings, "30" rather than 30.
		assertEquals(P + "Sqlite.cbQuerySQL(0,1, '[{\"name\":\"ann\",\"age\":\"30\"}]')",
				script(() -> db.querySQL("SELECT name, age FROM person", null)));
		// column names with a quote or a point, and no cursor left open
		List<Object> leaks = new ArrayList<>();
		// Leaked SQLite objects are reported inline into leaks; the gc and finalization passes
		// below give a leaked cursor the chance to be found.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, v -> {
					if (v instanceof SqliteObjectLeakedViolation) {
						leaks.add(v);
					}
				}).build());
		try {
			// The alias the "name" and the expression age + 0.5 become JSON keys; their quotes are
			// escaped once inside the JSON and again for the script.
			assertEquals(P + "Sqlite.cbQuerySQL(0,1, '[{\"the \\\\\"name\\\\\"\":\"ann\",\"age + 0.5\":\"30.5\"}]')",
					script(() -> db.querySQL("SELECT name AS \"the \"\"name\"\"\", age + 0.5 FROM person", null)));
			for (int i = 0; i < 3; i++) {
				System.gc();
				System.runFinalization();
			}
		} finally {
			// LAX puts the policy back for later tests.
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		assertEquals(List.of(), leaks);
	}

	@Test
	public void downloaderMgrDownloads() throws Exception {
		DownloaderMgrCallback dm = (DownloaderMgrCallback) object("DownloaderMgr");
		// Unlike FileMgr's, the downloader's answers quote every value.
		assertEquals(P + "DownloaderMgr.cbCreateDownloader('1',2,'0')", script(() -> dm.createDownloader(1)));
		List<String> got = scripts(() -> dm.download(1, base + "/files/data.bin", "box://dl/", 0));
		// The first status carries the size 4000 and some percentage; the last carries 100 and 1
		// for done.
		assertTrue(got.toString(), got.get(0).matches(".*onStatus\\('1','4000','\\d+','0'\\)"));
		assertEquals(P + "DownloaderMgr.onStatus('1','4000','100','1')", got.get(got.size() - 1));
		// The file is saved as DCIM/dl/data.bin, named after the URL's last segment.
		assertArrayEquals(data, Files.readAllBytes(new File(dcim, "dl/data.bin").toPath()));
		// the same downloader again, without a new createDownloader: nothing runs, nothing is thrown
		dm.download(1, base + "/files/data.bin", "box://dl/", 0);
		assertEquals(List.of(), drain(new ArrayList<>()));
	}

	@Test
	public void uploaderMgrUploads() throws Exception {
		File file = new File(dcim, "up.txt");
		// The file is in place before the upload reads it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "upload me".getBytes(StandardCharsets.UTF_8));
		UploaderMgrCallback um = (UploaderMgrCallback) object("UploaderMgr");
		assertEquals(P + "UploaderMgr.cbCreateUploader(7,2,0)", script(() -> um.createUploader(7, base + "/upload")));
		// Sets the message and the title that the progress dialog then shows.
		um.uploadToast(7, "Sending the file", "Upload");
		um.uploadFile(7, file.getPath(), "doc", ""); // AsyncTask and its dialog start on the main thread
		List<String> got = drain(new ArrayList<>());
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Upload", shadowOf(pd).getTitle().toString());
		assertEquals("Sending the file", shadowOf(pd).getMessage().toString());
		String body = new String(uploaded, StandardCharsets.UTF_8);
		// The multipart part carries the field name doc and the file's own name.
		assertTrue(body, body.contains("name=\"doc\"; filename=\"up.txt\"") && body.contains("upload me"));
		// Upload statuses are laid out differently from download ones: a space after each comma,
		// the server's answer in next-to-last place, and 1 at the end for done.
		assertTrue(got.toString(), got.get(0).matches(".*onStatus\\('7', '9', '\\d+',\"\", 0\\)"));
		assertEquals(P + "UploaderMgr.onStatus('7', '9', '100','saved " + uploaded.length + " bytes', 1)",
				got.get(got.size() - 1));
	}

	@Test
	public void closingATransferStopsIt() throws Exception {
		DownloaderMgrCallback dm = (DownloaderMgrCallback) object("DownloaderMgr");
		dm.createDownloader(6);
		// The /slow GET announces 409600 bytes; the 5% status is waited for before closing.
		Thread downloading = bridge(() -> dm.download(6, base + "/slow/long.bin", "box://dl/", 0));
		List<String> got = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 10000; !got.contains(P + "DownloaderMgr.onStatus('6','409600','5','0')")
				&& System.currentTimeMillis() < end; Thread.sleep(5)) {
			drain(got);
		}
		dm.closeDownloader(6);
		// Waits at most 1 s for the bridge thread, which must have ended once the download was
		// closed.
		downloading.join(1000);
		assertFalse("the download ends at close", downloading.isAlive());
		// The file on disk is shorter than the full 400 KB.
		assertTrue(new File(dcim, "dl/long.bin").length() < 400 * 1024);

		// an upload runs on its own thread; closed, its dialog goes and the post stops
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		File big = new File(dcim, "big.bin");
		big.getParentFile().mkdirs();
		// 16 MB of zeros, so the slow server is still reading when the upload is closed.
		Files.write(big.toPath(), new byte[16 << 20]);
		UploaderMgrCallback um = (UploaderMgrCallback) object("UploaderMgr");
		um.createUploader(8, base + "/slow");
		um.uploadFile(8, big.getPath(), "doc", "");
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits until the server has received some bytes, so the close comes in the middle of the
		// post.
		for (long end = System.currentTimeMillis() + 10000; received == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
		}
		um.closeUploader(8);
		// Drains for up to 2 s, since the dialog is dismissed by work posted to the main looper.
		for (long end = System.currentTimeMillis() + 2000; pd.isShowing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
			drain(got);
		}
		assertFalse(pd.isShowing());
		// The server got less than the whole file.
		assertTrue(received < big.length());
	}

	@Test
	public void failuresAndResume() throws Exception {
		// a missing file: one failure answer each, no success after it
		FileMgrCallback fm = (FileMgrCallback) object("FileMgr");
		// Opening a missing file fails, with 1 as the last value.
		assertEquals(P + "FileMgr.cbOpenFile(1,2,1)", script(() -> fm.openFile(1, "box://none.txt", 0)));
		// getFileRealPath on a missing file sends nothing at all.
		assertEquals(List.of(), scripts(() -> fm.getFileRealPath("box://none.txt")));
		fm.createFile(2, "box://full/x.txt");
		assertEquals(P + "FileMgr.cbDeleteFileByPath(0,2,1)", script(() -> fm.deleteFileByPath("box://full")));
		assertTrue(new File(dcim, "full").exists());

		// a query with arguments
		TmbSqlite db = (TmbSqlite) object("Sqlite");
		db.createOrOpenTable("q.db", "CREATE TABLE t(k TEXT, v INTEGER)");
		db.execSQL("INSERT INTO t VALUES('a', 1)");
		// 'b''s' stores b's, which comes back escaped as b\'s.
		db.execSQL("INSERT INTO t VALUES('b''s', 2)");
		// The arguments bind the ? marks in order, so v > 0 and k <> 'a' leave only the b's row.
		assertEquals(P + "Sqlite.cbQuerySQL(0,1, '[{\"k\":\"b\\'s\"}]')",
				script(() -> db.querySQL("SELECT k FROM t WHERE v > ? AND k <> ?", new String[] { "0", "a" })));

		// a failed upload: status 2 and no "done"
		File file = new File(dcim, "full/x.txt");
		UploaderMgrCallback um = (UploaderMgrCallback) object("UploaderMgr");
		// Created while the server is running; the server is then stopped so that the post fails.
		um.createUploader(3, "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
		server.stop(0);
		um.uploadFile(3, file.getPath(), "doc", "");
		// The failure status is loaded before drain runs, so drain finds no change and the last
		// URL is checked directly.
		assertEquals(List.of(), drain(new ArrayList<>()));
		assertEquals(P + "UploaderMgr.onStatus('3', '0', '0',\"\", 2)", shadowOf(webView).getLastLoadedUrl());
		// a failed download: status 2 and no "done"
		DownloaderMgrCallback dm = (DownloaderMgrCallback) object("DownloaderMgr");
		dm.createDownloader(9);
		// The server is still stopped, so this download fails with zero size, zero percent and
		// status 2.
		assertEquals(P + "DownloaderMgr.onStatus('9','0','0','2')",
				script(() -> dm.download(9, base + "/files/lost.bin", "box://dl/", 0)));

		// resume after a download closed part way
		startServer();
		String url = base + "/files/big.bin";
		List<String> got = downloadClosedAt62(dm, 4, url);
		// No status after the close ends with 1 for done.
		assertFalse(got.toString(), got.stream().anyMatch(u -> u.endsWith("','1')")));
		dm.createDownloader(5);
		// Flag 1 resumes: the request carries a Range that starts after the bytes already on disk.
		got = scripts(() -> dm.download(5, url, "box://dl/", 1));
		assertTrue(range, range.matches("bytes=[1-9]\\d*-"));
		assertEquals(P + "DownloaderMgr.onStatus('5','4000','100','1')", got.get(got.size() - 1));
		// The resumed file matches all 4000 bytes.
		assertArrayEquals(data, Files.readAllBytes(new File(dcim, "dl/big.bin").toPath()));

		// resume from a server that ignores the range and sends the whole file
		String whole = base + "/whole/whole.bin";
		downloadClosedAt62(dm, 6, whole);
		dm.createDownloader(7);
		got = scripts(() -> dm.download(7, whole, "box://dl/", 1));
		assertEquals(P + "DownloaderMgr.onStatus('7','4000','100','1')", got.get(got.size() - 1));
		// The saved file must still equal data, so the part already on disk is not left in front
		// of the whole file.
		assertArrayEquals(data, Files.readAllBytes(new File(dcim, "dl/whole.bin").toPath()));
	}
}
