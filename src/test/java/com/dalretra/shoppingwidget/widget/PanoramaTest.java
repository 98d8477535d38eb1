/*
 * Checks the cubic panorama screen that the page's 3D object would open, fed JSON content whose
 * panorama and hotspot URLs point at the class-wide ImageServer. Each test builds MDMActivity,
 * calls panoramaShow, confirms nothing was started, then builds MDMSpotClickActivity itself
 * through controller so the test can pause, stop and restart it. Face bitmap widths mark the
 * loading stages, 64 first, then 128, then 512, and the tests wait on those widths.
 */
package com.dalretra.shoppingwidget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.activity.MDMSpotClickActivity;
import com.dalretra.mdm.callback.ThirdDimensionCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;
import com.dalretra.shoppingwidget.ImageServer;
import com.dalretra.shoppingwidget.util2.BitmapUtils;
import com.panoramagl.PLCubicPanorama;
import com.panoramagl.enumeration.PLCubeFaceOrientation;
import com.panoramagl.hotspots.PLHotspot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {
	private static ImageServer server;
	private WebView page;
	/**
	 * Kept so a test can drive the lifecycle of the last screen open() built.
	 */
	private ActivityController<MDMSpotClickActivity> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ImageServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The page's 3D.panoramaShow opens nothing without module_3d_key; the test starts what it would start. */
	private MDMSpotClickActivity open(String content) {
		Activity host = Robolectric.buildActivity(MDMActivity.class).setup().get();
		page = WindowStack.getCurrentWebView();
		((ThirdDimensionCallback) shadowOf(page).getJavascriptInterface(Constants.OBJECT_PREFIX + "3D")).panoramaShow(content);
		assertNull(shadowOf(host).getNextStartedActivity());
		// The content travels in the "content" extra, the same extra panoramaShow was given.
		Intent intent = new Intent(host, MDMSpotClickActivity.class).putExtra("content", content);
		controller = Robolectric.buildActivity(MDMSpotClickActivity.class, intent);
		return controller.setup().get();
	}

	/**
	 * One panorama at /p/pano.jpg and one hotspot whose id is the spot image's URL, placed at
	 * theta 30 and alpha 10, with imgUrlSelected 7, which a click hands to the page.
	 */
	private String content() {
		return "{\"imgPath\":\"" + server.base + "/p/pano.jpg\",\"hotspots\":[{\"id\":\"" + server.base
				+ "/spot.png\",\"imgUrlSelected\":\"7\",\"theta\":30,\"alpha\":10}]}";
	}

	private static int width(PLCubicPanorama cube, PLCubeFaceOrientation face) {
		return cube.getImage(face).getBitmap().getWidth();
	}

	@Test
	public void showsTheDefaultCubeThenTheSmallThenTheBigFacesWithZoomAndBack() throws Exception {
		MDMSpotClickActivity panorama = open(content());
		PLCubicPanorama cube = (PLCubicPanorama) panorama.getPanorama();
		// Right after setup the faces hold 64-pixel bitmaps; waiting for the front face to change
		// and then checking another face shows the whole cube moved on to 128, then to 512.
		assertEquals(64, width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationDown));
		ImageServer.idleUntil(() -> width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationFront) != 64);
		assertEquals(128, width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationDown));
		ImageServer.idleUntil(() -> width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationFront) != 128);
		assertEquals(512, width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationUp));

		ViewGroup zoom = panorama.findViewById(BitmapUtils.getResourceId("id", "zoomControls"));
		// One click on child 1 of the zoom controls leaves the camera at zoom level 1.
		zoom.getChildAt(1).performClick();
		assertEquals(1, panorama.getCamera().getZoomLevel());
		panorama.findViewById(BitmapUtils.getResourceId("id", "back_logo")).performClick();
		assertTrue(panorama.isFinishing());
	}

	private static Bitmap front(PLCubicPanorama cube) {
		return cube.getImage(PLCubeFaceOrientation.PLCubeFaceOrientationFront).getBitmap();
	}

	@Test
	public void aPauseWhileLoadingOrALeaveAfterItShowsTheBigFacesAgainWithTheirOneHotspot() throws Exception {
		MDMSpotClickActivity panorama = open(content());
		PLCubicPanorama cube = (PLCubicPanorama) panorama.getPanorama();
		// Paused briefly (screen off) while the images still download.
		controller.pause().resume();
		ImageServer.idleUntil(() -> width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationFront) == 512);
		assertEquals(512, width(cube, PLCubeFaceOrientation.PLCubeFaceOrientationDown));
		assertEquals(1, cube.getHotspots().size());

		// Left once loaded (the pause recycles the faces' bitmaps), then opened again.
		controller.pause().stop();
		// Stopping recycles the face bitmaps, so the front face is recycled before the restart.
		assertTrue(front(cube).isRecycled());
		controller.restart().resume();
		// What resume queued has run; no build of downloaded faces is due yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the restart and one idle the faces hold usable bitmaps again, before any rebuild
		// from the downloaded faces.
		assertFalse(front(cube).isRecycled());
		ImageServer.idleUntil(() -> !front(cube).isRecycled() && front(cube).getWidth() == 512);
		for (PLCubeFaceOrientation face : PLCubeFaceOrientation.values()) {
			assertFalse(cube.getImage(face).getBitmap().isRecycled());
			assertEquals(512, width(cube, face));
		}
		// Still one hotspot after the restart, so loading again does not add it a second time.
		assertEquals(1, cube.getHotspots().size());
	}

	@Test
	public void aHotspotClickIsHandedToThePage() throws Exception {
		MDMSpotClickActivity panorama = open(content());
		PLCubicPanorama cube = (PLCubicPanorama) panorama.getPanorama();
		// Waits until the hotspot from the content is placed, which needs its image from the
		// server.
		ImageServer.idleUntil(() -> !cube.getHotspots().isEmpty());
		PLHotspot spot = cube.getHotspots().get(0);
		// Calls the screen's listener directly, as a touch on the hotspot would; the idle below
		// runs the callback posted to the page.
		panorama.getListener().onDidClickHotspot(panorama, spot, null, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The page gets cbSpotClick with the hotspot's imgUrlSelected, 7, as its last argument.
		assertEquals("javascript:mdm3D.cbSpotClick(0, 2, 7)", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void noContentOrAWrongTypeGivesItsToast() {
		// Null content and JSON with type "2" each end in their own toast; each open() builds a
		// new host and a new screen.
		open(null);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		open("{\"type\":\"2\",\"imgPath\":\"" + server.base + "/p/pano.jpg\"}");
		assertEquals("全景类型不正确,请重新上传", ShadowToast.getTextOfLatestToast());
	}
}
