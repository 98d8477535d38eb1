/*
 * The frames, the current index and the running flag are package-visible, so GalleryHandler,
 * FrameAdvancer and the touch and gesture listeners read and change them directly or through the
 * small hook methods. The constructor sizes the ImageView from the first cached image and routes
 * touches from both views into one GestureDetector. start and stop post and remove FrameAdvancer
 * on the shared handler. After release, load and fling runs return early.
 */
package com.dalretra.shoppingwidget.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalretra.shoppingwidget.greendroid.util.GDUtils;
import com.dalretra.shoppingwidget.util2.BitmapUtils;

/**
 * Plays the frames of a 360° view in an ImageView (the work of view/MyAnimationDrawable, split
 * into the classes of this package). FrameAdvancer turns it by itself, a drag turns it frame by
 * frame, a fling plays a short one-shot run through GalleryHandler, and a tap or lifting the finger
 * stops it. Slot 0 is filled from the image cache at once, the others through load.
 */
public class GalleryView {

	/** Turns towards lower indexes when true. */
	static boolean reverse = true;

	/**
	 * Stays within 0 to frameCount-1 because handleGestureMessage wraps it with the double modulo.
	 */
	int currentIndex = 0;
	int frameCount;
	Bitmap[] frames;
	/** Empty slots that the last step skipped. */
	int missingCount;
	ImageView imageView;
	int delay = 2000;
	Handler handler;
	Runnable frameAdvancer;
	GestureDetector gestureDetector;
	private Context context;
	private boolean running = false;

	public GalleryView(ViewGroup parent, Context context, ImageView view, int frameCount, String firstUrl, int maxWidth,
			int maxHeight) {
		this.context = context;
		this.imageView = view;
		this.frameCount = frameCount;
		frames = new Bitmap[frameCount];
		// If the first image is not yet cached, slot 0 stays empty and the view keeps its existing
		// layout size.
		Bitmap img = GDUtils.getImageCache(context).get(firstUrl, false);
		if (img != null) {
			frames[0] = img;
			// Scales to fit maxWidth by maxHeight, keeping the aspect ratio.
			float ratioW = (float) img.getWidth() / maxWidth;
			float ratioH = (float) img.getHeight() / maxHeight;
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// The larger ratio sets the limit. For example, an 800x600 image in a 400x400 box
			// gives ratioW 2 and ratioH 1.5, so the view becomes 400 wide and 600/2 = 300 high.
			if (ratioH > ratioW) {
				params.width = (int) (img.getWidth() / ratioH);
				params.height = maxHeight;
			} else {
				params.width = maxWidth;
				params.height = (int) (img.getHeight() / ratioW);
			}
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(img);
		}
		handler = new GalleryHandler(this);
		frameAdvancer = new FrameAdvancer(this);
		// Both views feed the gesture detector, so drags on the parent also turn the image.
		parent.setOnTouchListener(new GalleryTouchListener(this));
		imageView.setOnTouchListener(new GalleryTouchListener(this));
		gestureDetector = new GestureDetector(context, new GalleryGestureListener(handler, frameAdvancer));
		// Long press is switched off, so holding a finger still produces no long-press event.
		gestureDetector.setIsLongpressEnabled(false);
	}

	/** The first step waits 2 s; FrameAdvancer sets the later delays. */
	public void start() {
		// Calling this while already running queues a second FrameAdvancer run; load only calls it
		// when running is false.
		handler.postDelayed(frameAdvancer, 2000);
		running = true;
	}

	public void stop() {
		handler.removeCallbacks(frameAdvancer);
		running = false;
	}

	/**
	 * Puts the cached image of url in slot index. The slot count decides the turning: above 4 it
	 * starts once, below 4 it stops.
	 */
	public void load(int index, String url) {
		if (frames == null) {
			return;
		}
		Bitmap img = GDUtils.getImageCache(context).get(url, false);
		// An index at or past the slot count, or an image missing from the cache, leaves the slots
		// unchanged, but the turning check below still runs.
		if (img != null && index < frames.length) {
			frames[index] = img;
		}
		// Exactly 4 slots neither starts nor stops, so with frameCount 4 the running state stays
		// as it was.
		if (frames.length > 4 && !running) {
			start();
		} else if (frames.length < 4) {
			stop();
		}
	}

	/** Recycles the frames; later calls and loads do nothing. */
	public void release() {
		if (frames != null) {
			for (Bitmap frame : frames) {
				if (frame != null) {
					frame.recycle();
				}
			}
		}
		// null marks the view as released; load and handleGestureMessage test for it.
		frames = null;
	}

	void beforeFrameChange() {
		missingCount = 0;
	}

	void afterFrameChange() {
		// Only sets the flag and posts nothing; stop is what clears it.
		running = true;
	}

	void onTouchUp() {
		stop();
	}

	/**
	 * Plays a one-shot run in the turning direction: 20 frames of 10 ms for a fast fling (2000),
	 * else 10 frames of 20 ms. Empty slots are left out.
	 */
	void handleGestureMessage(int speed) {
		if (frames == null) {
			return;
		}
		AnimationDrawable anim = new AnimationDrawable();
		int count = 10;
		int duration = 20;
		// Only the exact value 2000 selects the fast run; every other speed gets the slow one.
		if (speed == 2000) {
			count = 20;
			duration = 10;
		}
		int step = reverse ? -1 : 1;
		for (int i = 0; i < count; i++) {
			// The extra +frameCount keeps the index non-negative. For example, with currentIndex
			// 1, step -1, i 3 and frameCount 10: (1-3)%10 = -2, then (-2+10)%10 = 8.
			int index = ((currentIndex + step * i) % frameCount + frameCount) % frameCount;
			if (frames[index] != null) {
				anim.addFrame(BitmapUtils.toDrawable(frames[index]), duration);
			}
		}
		anim.setOneShot(true);
		// Hides the image bitmap so only the run in the background shows.
		imageView.setAlpha(0);
		imageView.setBackgroundDrawable(anim);
		anim.start();
		// The index moves to the run's last slot even when empty slots were skipped. For example,
		// with currentIndex 5, reverse, count 10 and frameCount 12: (5-9)%12 = -4, so the index
		// becomes 8.
		currentIndex = ((currentIndex + step * (count - 1)) % frameCount + frameCount) % frameCount;
	}
}
