/*
 * Applies SaveWorker's progress messages to the dialog on the looper of the thread that created
 * this handler, and ends the save there.
 */
package com.lornenor.storyboard.selector;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class SaveProgressHandler extends Handler {
    private final SaveCallback callback;
    private final ProgressDialog dialog;

    public SaveProgressHandler(ProgressDialog dialog, SaveCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        int progress = msg.arg1;

        // CANCEL only dismisses the dialog; neither onError nor onDone is called.
        if (progress == SaveWorker.CANCEL) {
            dialog.dismiss();
        } else if (progress == SaveWorker.ERROR) {
            dialog.dismiss();
            Object msgObj = msg.obj;
            // A missing message is passed on as an empty string.
            callback.onError(msgObj == null ? "" : msgObj.toString());
        } else {
            dialog.setProgress(progress);
            // Completion is detected here: once progress reaches the maximum, for example 3 of 3,
            // the dialog closes and onDone runs.
            if (progress >= dialog.getMax()) {
                dialog.dismiss();
                callback.onDone();
            }
        }
    }
}
