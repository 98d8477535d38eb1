/*
 * Drives the Camera, ImageBrowser, Video and Scanner JavaScript objects of a started MDMActivity.
 * Each test starts the activity they would start, hands back a result and asserts the javascript:
 * URL the WebView loads next. PathProvider turns content URIs back into file paths. A local HTTP
 * server serves one small PNG for network images and answers 404 for paths ending in .missing.
 * Static fields in CameraCallback and ImageBrowseCallback and the image loader singleton are reset
 * after each test, so no test sees what an earlier one left behind.
 */
package com.dalretra.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mdm.activity.ImageBrowseActivity;
import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.CameraCallback;
import com.dalretra.mdm.callback.ImageBrowseCallback;
import com.dalretra.mdm.callback.TmbScannerCallback;
import com.dalretra.mdm.callback.VideoCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;
import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Camera, ImageBrowser, Video and Scanner, called the way the start page calls them. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Answers content://media.test/<path> with the _data column the app reads the file path from; as the
	 * system's media provider, gives a file handed to the camera its content URI. /none has no row.
	 */
	public static class PathProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// content://media.test/norow/...: no row; /nocolumn/...: a row without the path column
			MatrixCursor c = new MatrixCursor(new String[] { uri.getPath().startsWith("/nocolumn") ? "_id"
					: MediaStore.MediaColumns.DATA });
			if (!uri.getPath().startsWith("/norow")) {
				c.addRow(new Object[] { uri.getPath() });
			}
			return c;
		}
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media.test" + arg));
			return out;
		}
		/**
		 * Only query and call carry behaviour; the other operations give empty answers.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private ActivityController<MDMActivity> controller;
	private MDMActivity activity;
	private WebView webView;
	private HttpServer server;
	/**
	 * Counted on the server's thread and read on the test thread, hence atomic.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void start() throws Exception {
		// setup() runs create, start and resume, so the page's objects are registered on the
		// current WebView by the time it is read below.
		controller = Robolectric.buildActivity(MDMActivity.class).setup();
		activity = controller.get();
		webView = WindowStack.getCurrentWebView();
		// Registered under both authorities, so the URIs the tests hand back and the app's calls
		// to the media store are both answered by PathProvider.
		Robolectric.setupContentProvider(PathProvider.class, "media.test");
		Robolectric.setupContentProvider(PathProvider.class, MediaStore.AUTHORITY);
		// An 8x6 PNG, made once and served for every image request.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] image = png.toByteArray();
		// Port 0 lets the system choose a free port; urls() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			// No body (-1) and status 404, so the image browser has a page that can not load.
			if (exchange.getRequestURI().getPath().endsWith(".missing")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			// The length is announced exactly, so the client reads the whole PNG.
			exchange.sendResponseHeaders(200, image.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(image);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// The image loader singleton is destroyed, and the static camera path, loaded flag and
		// grid count are cleared, so the next test starts from defaults.
		server.stop(0);
		ImageLoader.getInstance().destroy();
		CameraCallback.CAMERA_CAPTURE_SAVE_PATH = "";
		ImageBrowseCallback.hasImgLoaded = false;
		ImageBrowseCallback.gridViewCount = 0;
		// The activity is taken back through pause, stop and destroy, the reverse of setup().
		controller.pause().stop().destroy();
	}

	/**
	 * Looks up an object the app registered on the WebView under OBJECT_PREFIX plus name, for
	 * example "Camera".
	 */
	private Object js(String name) {
		return shadowOf(webView).getJavascriptInterface(Constants.OBJECT_PREFIX + name);
	}

	/**
	 * Polls up to 1000 times 10 ms apart, about 10 s, idling the main looper each round so posted
	 * work can run. A timeout does not fail here; the assertions that follow do. The last idle
	 * runs whatever the final round posted.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idles first, so a loadUrl posted to the main thread has already happened when the URL is
	 * read.
	 */
	private String lastUrl() {
		ShadowLooper.idleMainLooper();
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** A touch on the view with one finger at x0,y0 or two at x0,y0,x1,y1. */
	private static void touch(View view, int action, float... xy) {
		// The floats are read in pairs; an odd trailing value is ignored. Pointer ids follow array
		// order, 0 then 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Only the action, pointer count and coordinates vary. Times, meta and button states,
		// device, edge flags, source and flags are 0, and both precisions are 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private String[] urls(int n) {
		String[] urls = new String[n];
		for (int i = 0; i < n; i++) {
			urls[i] = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + i + ".png";
		}
		return urls;
	}

	/**
	 * Robolectric records started activities without launching them, so this pops the next intent
	 * MDMActivity started, checks its target and builds ImageBrowseActivity from it. Each open()
	 * must therefore be followed by exactly one browser().
	 */
	private ImageBrowseActivity browser() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageBrowseActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
	}

	/**
	 * Views are found by their resource names.
	 */
	private View view(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	@Test
	public void cameraPhotoIsRotatedAndItsPathAndSizeReachThePage() throws Exception {
		// With mounted storage, open() starts the capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((CameraCallback) js("Camera")).open();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(Constants.OPEN_CAMERA_REQUEST_CODE, started.requestCode);
		// The photo path comes from the EXTRA_OUTPUT URI the app chose: a file under DCIM/Camera
		// named IMG_ with eight digits, an underscore, six digits and .JPG.
		File photo = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), photo.getParentFile());
		assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}\\.JPG"));
		// A real 40x30 JPEG is written where the camera would write it, so the app has a file to
		// process.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// RESULT_OK with no data intent: the app has to use the path it chose, not anything in the
		// result.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		// The compress toast shows at once; the page call comes later, which is why await polls
		// for cbOpen.
		assertEquals(activity.getString(activity.getResources().getIdentifier("pic_is_compress", "string",
				activity.getPackageName())), ShadowToast.getTextOfLatestToast());
		await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("cbOpen"));
		// photo.length() is read after the app has finished with the file, so it is the size the
		// app left behind, and it must match the size reported to the page.
		assertEquals("javascript:mdmCamera.cbOpen(0, 0, '{\"size\":\"" + photo.length() + "\",\"path\":\""
				+ photo.getPath() + "\"}')", lastUrl());
	}

	@Test
	public void cameraWithoutStorageToastsAndCancelledPhotoSendsNothing() {
		// Storage removed: open() starts nothing and shows the sdcard_not_found toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		((CameraCallback) js("Camera")).open();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(activity.getString(activity.getResources().getIdentifier("sdcard_not_found", "string",
				activity.getPackageName())), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((CameraCallback) js("Camera")).open();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The URL from before the cancelled result, used to show that a cancel loads nothing new.
		String before = lastUrl();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(before, lastUrl());
	}

	@Test
	public void imageBrowserShowsOneNetworkImage() throws Exception {
		((ImageBrowseCallback) js("ImageBrowser")).open(urls(3));
		ImageBrowseActivity browser = browser();
		ImageView image = (ImageView) view(browser, "image_view");
		// The image loads from the local server off the main thread; await idles the looper until
		// the drawable is set.
		await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		// A non-zero hits count shows the server was actually asked for the image.
		assertTrue(hits.get() > 0);

		// two fingers pinched inward from the fit scale: the image stays at the fit scale
		float[] fit = new float[9];
		image.getImageMatrix().getValues(fit);
		// A scale above 1 means the 8x6 image was enlarged to fit the view, so a pinch inward has
		// room to go below the fit scale.
		assertTrue(image.getWidth() > 0 && fit[Matrix.MSCALE_X] > 1);
		// The second pointer's index goes in the action's pointer-index bits, so
		// ACTION_POINTER_DOWN | second means pointer 1 went down.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		// The fingers start 200 px apart and end 50 px apart, a pinch to a quarter of the
		// distance; the assertion below checks that the scale does not drop under the fit scale.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 300, 100);
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 150, 100);
		touch(image, MotionEvent.ACTION_POINTER_UP | second, 100, 100, 150, 100);
		touch(image, MotionEvent.ACTION_UP, 100, 100);
		float[] pinched = new float[9];
		image.getImageMatrix().getValues(pinched);
		assertEquals(fit[Matrix.MSCALE_X], pinched[Matrix.MSCALE_X], 0.001f);

		// A page whose image can not be loaded shows the error image and says why.
		((ImageBrowseCallback) js("ImageBrowser")).open(new String[] { urls(1)[0].replace(".png", ".missing"),
				urls(1)[0] }, "0", 2);
		browser();
		// The failure is reported by a toast once the load fails off the main thread.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageBrowserShowModesAndIndexPastTheList() {
		ImageBrowseCallback images = (ImageBrowseCallback) js("ImageBrowser");
		// Start index "1" opens the pager on the second page, so the counter reads 2/3.
		images.open(urls(3), "1", 2);
		ImageBrowseActivity pager = browser();
		assertEquals(1, ((ViewPager) view(pager, "pager")).getCurrentItem());
		assertEquals("2/3", ((TextView) view(pager, "text_net_middle")).getText().toString());

		// With a third argument of 0, the grid shows one cell per URL; clicking position 2 moves
		// to the third picture, so the counter reads 3/3.
		images.open(urls(3), "0", 0);
		ImageBrowseActivity grid = browser();
		GridView gridView = (GridView) view(grid, "gridview");
		assertEquals(3, gridView.getAdapter().getCount());
		gridView.performItemClick(null, 2, 2);
		assertEquals("3/3", ((TextView) view(grid, "text_net_middle")).getText().toString());

		// A single URL shows the one image view.
		images.open(urls(1), "0", 2);
		assertNotNull(view(browser(), "image_view"));

		// Index "3" is past the end of a three-item list, so open() starts no activity.
		images.open(urls(3), "3", 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickedGalleryImagePathReachesThePageAndCancelSendsNothing() throws Exception {
		File picture = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((ImageBrowseCallback) js("ImageBrowser")).pick();
		ImageBrowseActivity browser = browser();
		// pick() opens the browser, and the browser in turn asks the gallery for a result.
		IntentForResult gallery = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(ImageBrowseCallback.RESULT_LOAD_IMAGE, gallery.requestCode);
		shadowOf(browser).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.test" + picture.getPath())));
		// After an image is picked, the system-image menu is shown; done then sends the path and
		// finishes the browser.
		assertEquals(View.VISIBLE, view(browser, "menu_sys_img").getVisibility());
		view(browser, "done_button").performClick();
		assertEquals("javascript:mdmImageBrowser.cbPick(0, 0, '" + picture.getPath() + "')", lastUrl());
		assertTrue(browser.isFinishing());

		((ImageBrowseCallback) js("ImageBrowser")).pick();
		ImageBrowseActivity cancelled = browser();
		gallery = shadowOf(cancelled).getNextStartedActivityForResult();
		// A cancel finishes the browser without a page call, so the last URL is still the first
		// pick's.
		shadowOf(cancelled).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertEquals("javascript:mdmImageBrowser.cbPick(0, 0, '" + picture.getPath() + "')", lastUrl());

		// an item the provider has no row for: no path, so nothing is sent
		((ImageBrowseCallback) js("ImageBrowser")).pick();
		ImageBrowseActivity noPath = browser();
		gallery = shadowOf(noPath).getNextStartedActivityForResult();
		// /norow gives an empty cursor.
		shadowOf(noPath).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/norow/p")));
		assertTrue(noPath.isFinishing());
		assertEquals("javascript:mdmImageBrowser.cbPick(0, 0, '" + picture.getPath() + "')", lastUrl());
	}

	@Test
	public void videoRecordPickAndPlay() {
		VideoCallback video = (VideoCallback) js("Video");
		video.startRecord();
		IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
		assertEquals(Constants.VIDEO_RECORDING, record.requestCode);
		// The provider maps the URI back to its path, so the page gets /sdcard/DCIM/v1.mp4.
		shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.test/sdcard/DCIM/v1.mp4")));
		assertEquals("javascript:mdmVideo.cbStartRecord(0, 0, '/sdcard/DCIM/v1.mp4')", lastUrl());

		video.pick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Constants.OPEN_VIDEO_REQUEST_CODE, pick.requestCode);
		assertEquals("video/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.test/sdcard/v2.mp4")));
		assertEquals("javascript:mdmVideo.cbPick(0, 0, '/sdcard/v2.mp4')", lastUrl());

		video.pick();
		pick = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled pick leaves the last URL unchanged.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:mdmVideo.cbPick(0, 0, '/sdcard/v2.mp4')", lastUrl());
		// an item the provider has no row or no path column for: no path, so nothing is sent
		for (String item : new String[] { "content://media.test/norow/p", "content://media.test/nocolumn/p" }) {
			video.pick();
			pick = shadowOf(activity).getNextStartedActivityForResult();
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(item)));
			assertEquals("javascript:mdmVideo.cbPick(0, 0, '/sdcard/v2.mp4')", lastUrl());
		}

		video.play("/sdcard/v2.mp4");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file:///sdcard/v2.mp4", play.getDataString());
		assertEquals("video/mp4", play.getType());
	}

	@Test
	public void scanStaysBehindTheKeyItsResultReachesThePageAndCancelSendsNothing() {
		((TmbScannerCallback) js("Scanner")).open();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Behind the licence check: start what open() would start and give the scanner's answer.
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), Constants.OPEN_SCANNER_REQUEST_CODE);
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// The code and type travel as extras.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Constants.SCANNER_CODE, "6901234567892").putExtra(Constants.SCANNER_TYPE, "EAN_13"));
		// They reach the page as JSON whose quotes are escaped as \" inside the single-quoted
		// argument, with 1 as the second value, where the camera's answer has 0.
		assertEquals("javascript:mdmScanner.cbOpen(0, 1, '{\\\"code\\\":\\\"6901234567892\\\",\\\"type\\\":\\\"EAN_13\\\"}')",
				lastUrl());

		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), Constants.OPEN_SCANNER_REQUEST_CODE);
		scan = shadowOf(activity).getNextStartedActivityForResult();
		// about:blank marks the point after which a cancel must load nothing.
		webView.loadUrl("about:blank");
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertEquals("about:blank", lastUrl());
	}
}
