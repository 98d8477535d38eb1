package com.dalretra.mdm.view;

import java.util.TimerTask;

final class DismissTask extends TimerTask {
  private MDMDialog dialog;
  
  DismissTask(MDMDialog dialog) {
    this.dialog = dialog;
  }
  
  /**
   * Runs on the scheduling Timer's background thread, not the UI thread.
   */
  @Override
  public final void run() {
    this.dialog.dismiss();
  }
}
