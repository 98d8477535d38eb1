/*
 * Clears the layout's buttonBusy flag when its delayed message arrives on the given looper, ending
 * onClick's 300 ms lockout.
 */
package com.dalretra.mdm.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ButtonBusyHandler extends Handler {
  private VideoRelativeLayout layout;

  public ButtonBusyHandler(VideoRelativeLayout layout, Looper looper) {
    super(looper);
    this.layout = layout;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    layout.buttonBusy = false;
  }
}
