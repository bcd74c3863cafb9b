/*
 * Bridges the save thread and the dialog: each postProgress saves one frame or reports
 * cancellation, then posts the outcome to SaveProgressHandler.
 */
package com.lornenor.storyboard.selector;

import android.app.ProgressDialog;
import android.os.Message;

final class SaveWorker {
    public static final int CANCEL = -1;
    public static final int ERROR = -2;
    private final SaveCallback callback;
    private final SaveProgressHandler handler;
    /**
     * Copied from the dialog at construction, so setMax must be called first.
     */
    private final int max;
    /**
     * Set from the dialog thread and read by the save thread; volatile so the save thread sees it.
     */
    private volatile boolean cancelled = false;

    public SaveWorker(ProgressDialog progressBar, SaveCallback callback) {
        this.callback = callback;
        this.handler = new SaveProgressHandler(progressBar, callback);
        this.max = progressBar.getMax();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns false on cancel, on error, or once progress reaches max. With max 3, the calls
     * return 1, 2 and 3, and the third ends the loop; with max 0, the first call ends it.
     */
    public boolean postProgress() {
        Message msg = handler.obtainMessage();
        if (cancelled) {
            msg.arg1 = CANCEL;
        } else {
            try {
                msg.arg1 = callback.saveNextFrame();
            } catch (Exception e) {
                msg.arg1 = ERROR;
                msg.obj = e.getMessage();
            }
        }
        handler.sendMessage(msg);
        return msg.arg1 != CANCEL && msg.arg1 != ERROR && msg.arg1 < max;
    }
}
