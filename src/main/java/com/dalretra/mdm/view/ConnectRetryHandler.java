/*
 * Reruns the layout's handleApnState on each message, so the 500 ms connection check repeats until
 * the APN connects.
 */
package com.dalretra.mdm.view;

import android.os.Handler;
import android.os.Message;

final class ConnectRetryHandler extends Handler {
  private VideoRelativeLayout layout;
  
  ConnectRetryHandler(VideoRelativeLayout mp) {
    layout = mp;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    layout.handleApnState();
  }
}
