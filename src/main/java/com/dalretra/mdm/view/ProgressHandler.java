package com.dalretra.mdm.view;

import android.os.Handler;
import android.os.Message;

/**
 * Asks the layout to refresh its progress display.
 */
final class ProgressHandler extends Handler {
  private VideoRelativeLayout layout;

  /**
   * Created without a looper, so it binds to the constructing thread's looper.
   */
  ProgressHandler(VideoRelativeLayout layout) {
    this.layout = layout;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    layout.updateProgress();
  }
}
