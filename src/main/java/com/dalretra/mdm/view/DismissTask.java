/*
 * Runnable that closes the ToastDialog it was constructed with whenever it runs.
 */
package com.dalretra.mdm.view;

final class DismissTask implements Runnable {

    final ToastDialog dialog;

    DismissTask(ToastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
