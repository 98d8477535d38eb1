/*
 * Scrolls a PullToRefreshBase from fromY to toY over 190 ms, reposting itself on the given handler
 * every 16 ms until it reaches toY or cancel() clears the flag and removes pending runs.
 */
package com.dalretra.mdm.view;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Runnable that animates the scroll position of the PullToRefreshBase to
 * the given Y-value.
 * 
 */
final class BounceScroller implements Runnable {

  private boolean scrolling;
  private final Handler handler;
  private PullToRefreshBase target;

  private final Interpolator interpolator;
  private final int toY;
  private final int fromY;

  private long startTime = -1;
  private int currentY = -1;

  public BounceScroller(PullToRefreshBase target, Handler handler, int fromY, int toY) {
    this.target = target;
    this.scrolling = true;
    this.handler = handler;
    this.fromY = fromY;
    this.toY = toY;
    this.interpolator = new AccelerateDecelerateInterpolator();
  }

  public final void cancel() {
    this.scrolling = false;
    this.handler.removeCallbacks(this);
  }

  @Override
  public final void run() {
    // The first run only records the start time, so scrolling begins on the next frame.
    if (this.startTime == -1L) {
      this.startTime = System.currentTimeMillis();
    } else {
      // Elapsed time is scaled to 0–1000 over 190 ms: after 95 ms this gives 500, the interpolator
      // returns 0.5, and a scroll from 100 to 0 lands at 50.
      long normalizedTime = 1000L * (System.currentTimeMillis() - this.startTime)
          / 190L;
      normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);

      float distance = this.fromY - this.toY;
      int deltaY = Math.round(this.interpolator.getInterpolation(normalizedTime / 1000.0F)
          * distance);
      this.currentY = (this.fromY - deltaY);
      this.target.scrollTo(0, this.currentY);
    }

    if ((this.scrolling) && (this.toY != this.currentY))
      this.handler.postDelayed(this, 16L);
  }
}
