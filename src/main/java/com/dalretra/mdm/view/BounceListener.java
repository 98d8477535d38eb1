package com.dalretra.mdm.view;

/**
 * Classes that wish to be notified when the swipe gesture correctly triggers a
 * bounce scroll should implement this interface.
 */
public abstract interface BounceListener {
  /**
   * Called on a bounce at the top; onBottomBounce covers the bottom.
   */
  public abstract void onTopBounce();
  public abstract void onBottomBounce();
}
