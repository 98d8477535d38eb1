/*
 * Robolectric tests of Rotate360Activity. Each test opens the activity the way the page's 3D
 * JavaScript interface would, with a JSON content extra whose imgPath points at the ImageServer
 * shared by the class. idle moves the main looper's clock, so delayed frame turns run only when a
 * test asks. touch builds whole gestures from x positions. The first test takes one activity
 * through loading, turning by itself, a tap, a drag, a fling, the back key and the back button;
 * the other tests cover failed or bad content and a cache that keeps nothing.
 */
package com.dalretra.shoppingwidget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.ThirdDimensionCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;
import com.dalretra.shoppingwidget.ImageServer;
import com.dalretra.shoppingwidget.util2.BitmapUtils;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class Rotate360Test {
	/**
	 * Shared by all tests: it is started once before the first test and stopped after the last, so
	 * no test may stop it.
	 */
	private static ImageServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ImageServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The page's 3D.rotateShow opens nothing without module_3d_key; the test starts what it would start. */
	private static ActivityController<Rotate360Activity> open(String content) {
		Activity host = Robolectric.buildActivity(MDMActivity.class).setup().get();
		((ThirdDimensionCallback) shadowOf(WindowStack.getCurrentWebView())
				.getJavascriptInterface(Constants.OBJECT_PREFIX + "3D")).rotateShow(content);
		assertNull(shadowOf(host).getNextStartedActivity());
		// The controller is returned before any lifecycle step, so each test chooses how far to
		// drive it; the first test checks the loading view between create and start.
		return Robolectric.buildActivity(Rotate360Activity.class,
				new Intent(host, Rotate360Activity.class).putExtra("content", content));
	}

	private static <T extends View> T view(Activity activity, String id) {
		// The id is resolved by its name at run time. The generic return type lets callers assign
		// the view to any View type without a cast, so a wrong type fails with ClassCastException
		// at the assignment.
		return activity.findViewById(BitmapUtils.getResourceId("id", id));
	}

	private static Bitmap shown(ImageView image) {
		// Throws ClassCastException when the drawable is not a BitmapDrawable, and
		// NullPointerException when there is none; for that reason the empty-cache test reads
		// getDrawable directly.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private static void idle(long millis) {
		// Moves the main looper's clock forward by the given time and runs every task that falls
		// due in it, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sends a touch gesture through the given x positions, 10 ms apart, idling the given time before it ends. */
	private static void touch(View view, long heldMillis, float... xs) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first position is the down, the last is the up, and any between are moves; two
			// positions make a press and release with no move between them.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			if (action == MotionEvent.ACTION_UP) {
				// Idling before the up lets the activity's posted work run while the finger is
				// still down; with 0, nothing runs in between.
				idle(heldMillis);
			}
			// Event times step 10 ms from the down whatever the hold. In touch(image, 100, 200,
			// 150, 100) the up at x 100 is stamped 20 ms after the down, although 100 ms have
			// passed. y stays 100 and no meta keys are set.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xs[i], 100, 0));
		}
	}

	@Test
	public void loadsTheFramesAndTurnsThemByItselfByDragAndFlingUntilATap() throws Exception {
		// The image cache keeps its files on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks, all free and available, for the external directory, so StatFs
		// on it reports room for the cache.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ActivityController<Rotate360Activity> controller = open("{\"imgPath\":\"" + server.base + "/r/shoe_1T8.jpg\"}");
		// Only created: the loading group's first child must already be visible before start.
		Rotate360Activity rotate = controller.create().get();
		ViewGroup loading = view(rotate, "loading_group");
		assertEquals(View.VISIBLE, loading.getChildAt(0).getVisibility());
		controller.start().resume().visible();
		// Waits until imgUrlStatus holds 8 entries, the frame count the comment below relies on;
		// only then must the loading group's first child be gone.
		ImageServer.idleUntil(() -> rotate.imgUrlStatus.size() == 8);
		assertEquals(View.GONE, loading.getChildAt(0).getVisibility());

		ImageView image = view(rotate, "rotate360image");
		Bitmap first = shown(image);
		// The 8 frames make a whole turn in 1.6 s, so one look after 2 s may find the same frame:
		// the frame is watched for 2 s instead, until it turns.
		for (int i = 0; i < 20 && shown(image) == first; i++) {
			idle(100);
		}
		// Compares bitmap identity, so a new frame counts as a turn even if its pixels match.
		assertNotSame(first, shown(image));

		// A press and release at x 200 with no move. After it the shown frame must stay the same
		// through 3 s, longer than the 1.6 s whole turn, so the tap has stopped the turning.
		touch(image, 0, 200, 200);
		Bitmap tapped = shown(image);
		idle(3000);
		assertSame(tapped, shown(image));

		// A drag from x 200 to 100, held 100 ms before the lift, must bring a different frame.
		touch(image, 100, 200, 150, 100);
		assertNotSame(tapped, shown(image));

		// A sweep of 300 px in 20 ms by the event times; afterwards the image's background must be
		// an AnimationDrawable.
		touch(image, 0, 300, 150, 0);
		assertTrue(image.getBackground() instanceof AnimationDrawable);

		// onKeyDown is called directly rather than dispatched. The back key must empty the
		// imgOuter container, and the back_logo click then finishes the activity.
		rotate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, ((ViewGroup) view(rotate, "imgOuter")).getChildCount());
		view(rotate, "back_logo").performClick();
		assertTrue(rotate.isFinishing());
	}

	@Test
	public void aFailedFirstFrameShowsTheNetErrorAndBadContentTheEmptyView() throws Exception {
		// The missing path fails the first frame. The wait ends once the loading group has more
		// than one child, and the net error text must then be found.
		Rotate360Activity failed = open("{\"imgPath\":\"" + server.base + "/r/missing_1T8.jpg\"}").setup().get();
		ImageServer.idleUntil(() -> failed.loadingGroup.getChildCount() > 1);
		assertNotNull(view(failed, "neterorr_text"));
		// Content that is not JSON and no content at all each end on the empty view; null reaches
		// rotateShow and the intent extra as it is.
		assertNotNull(view(open("no json").setup().get(), "emptyText"));
		assertNotNull(view(open(null).setup().get(), "emptyText"));
	}

	@Test
	public void withEveryFrameMissingFromTheCacheTheTurnStillReturns() throws Exception {
		// External storage is not mounted, so the image cache keeps nothing and every slot stays empty.
		Rotate360Activity rotate = open("{\"imgPath\":\"" + server.base + "/r/bag_1T8.jpg\"}").setup().get();
		// Every frame's status is still recorded, 8 entries, though the cache keeps none of them.
		ImageServer.idleUntil(() -> rotate.imgUrlStatus.size() == 8);
		// Five seconds cover more than three whole turns at 1.6 s each; every step meets an empty
		// slot, and the image must still show no drawable.
		idle(5000);
		assertNull(((ImageView) view(rotate, "rotate360image")).getDrawable());
	}
}
