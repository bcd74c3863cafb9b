/*
 * Cancelling the progress dialog flags the worker; saving stops at the next check, after the frame
 * in progress.
 */
package com.lornenor.storyboard.selector;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnCancelListener {
    final SaveWorker worker;

    SaveCancelListener(SaveWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        worker.cancel();
    }
}
