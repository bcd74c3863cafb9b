/*
 * Static entry points for exporting the project's selected frames, either to a chosen folder or to
 * a temporary directory for sharing. saveFrames and shareFrames both check that the selection is
 * non-empty and within the size limit, record the export, then call runSave. runSave wires a
 * FrameSaveTask, a progress dialog, a SaveWorker and a SaveLoopThread, so frames are written off
 * the calling thread while the dialog shows progress. pickSaveFolder only opens the folder picker,
 * and clearTempFiles empties the sharing directory.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.lornenor.storyboard.Analytics;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.FrameSaveListener;
import com.lornenor.storyboard.utils.ReadyCallback;

import java.io.File;

/**
 * Handles save functionality for the selector, with limitation.
 */
public final class FrameSaveHelper {
    /**
     * An export may hold up to limit + 1 frames, so 3 with this value; being static, it is shared
     * by every caller.
     */
    private static int limit = 2;

    /**
     * Returns true only for 1 to limit + 1 frames. An empty selection returns false with no
     * dialog, and a larger one shows the extended limit dialog first. With limit 2, a count of 3
     * passes and 4 is refused.
     */
    private static boolean isWithinLimit(Activity activity, int selectionSize) {
        boolean result = false;
        if (selectionSize == 0) {
        } else if (selectionSize > limit + 1) {
            showMessageDialog(activity, R.string.limitations_messagebox_text_extended);
        } else {
            result = true;
        }
        return result;
    }

    public static void showLimitDialog(Activity activity) {
        showMessageDialog(activity, R.string.limitations_messagebox_text);
    }

    /**
     * Builds a limit dialog with the shared title and the given message. The cancel-labelled
     * button records a declined upgrade, and the OK-labelled one records acceptance and opens the
     * store page. Any failure while building or showing it is reported rather than thrown.
     */
    private static void showMessageDialog(Activity activity, int id) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setMessage(activity.getResources().getString(id));
            dialog.setTitle(activity.getResources().getString(R.string.limitations_messagebox_title));
            dialog.setButton(activity.getResources().getString(android.R.string.cancel), new LimitCancelClickListener(activity));
            dialog.setButton2(activity.getResources().getString(android.R.string.ok), new LimitMarketClickListener(activity));
            dialog.show();
        } catch (Exception e) {
            Kernel.reportException(e, 3);
        }
    }

    /**
     * Starts the save-folder picker for a result under requestCode, or only shows a toast when
     * nothing is selected, so the picker never opens with an empty selection.
     */
    public static void pickSaveFolder(final Activity activity, final int requestCode) {
        Kernel application = (Kernel) activity.getApplicationContext();
        if (application.getProject().getSelection().count() == 0) {
            Toast.makeText(activity, activity.getString(R.string.please_select_frames), Toast.LENGTH_SHORT).show();
        } else {
            Intent pickerIntent = new Intent(activity, ActivityDialogSaveFolder.class);
            activity.startActivityForResult(pickerIntent, requestCode);
        }
    }

    /**
     * Writes the selection to folder with no sharing, so runSave gets request code 0 and no
     * listener. The callback runs after the count toast once all frames are processed, but not on
     * cancel or error. Failures before the save starts are logged and their message is shown.
     */
    public static void saveFrames(Activity activity, String folder, ReadyCallback callback) {
        Kernel application = (Kernel) activity.getApplicationContext();
        try {
            if (application.getProject().getSelection().count() == 0) {
                Toast.makeText(application, activity.getString(R.string.message_no_selected_frames), Toast.LENGTH_LONG).show();
            } else {
                if (isWithinLimit(activity, application.getProject().getSelection().count())) {
                    Analytics.trackFrameExport(application.getProject().getSelection().count(), true);
                    runSave(activity, folder, false, 0, callback, null);
                }
            }
        } catch (Exception ex) {
            Kernel.logException(ex);
            Toast.makeText(application, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the selection into the temporary directory, then offers the files for sharing. A temp
     * directory that can't be created is caught here and shown as a toast, before any frame is
     * written.
     */
    public static void shareFrames(Activity activity, int requestCode, FrameSaveListener listener) {
        Kernel application = (Kernel) activity.getApplicationContext();
        try {
            if (application.getProject().getSelection().count() == 0) {
                Toast.makeText(application, activity.getString(R.string.message_no_selected_frames), Toast.LENGTH_LONG).show();
            } else {
                if (isWithinLimit(activity, application.getProject().getSelection().count())) {
                    Analytics.trackFrameExport(application.getProject().getSelection().count(), false);
                    File dir = getTempDirectory();
                    runSave(activity, dir.getAbsolutePath(), true, requestCode, null, listener);
                }
            }
        } catch (Exception ex) {
            Kernel.logException(ex);
            Toast.makeText(application, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static void runSave(Activity activity, String folder, boolean shareFiles, int requestCode, ReadyCallback callback, FrameSaveListener listener) {
        // The listener is kept only when sharing, so a plain save never gets per-frame
        // notifications.
        final FrameSaveTask saveTask = new FrameSaveTask(activity, folder, shareFiles, requestCode, callback, shareFiles ? listener : null);
        int frameCount = saveTask.frameCount;
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.progress_saving_files));
        progressDialog.setOwnerActivity(activity);
        // The maximum must be set before the SaveWorker is built, because the worker copies it to
        // decide when its loop ends.
        progressDialog.setMax(frameCount);
        progressDialog.setProgress(0);
        final SaveWorker worker = new SaveWorker(progressDialog, saveTask);
        progressDialog.setOnCancelListener(new SaveCancelListener(worker));
        // The worker's handler belongs to this thread's looper, so its messages are handled only
        // after this method returns, which puts show() before any dismiss().
        new SaveLoopThread(worker).start();
        progressDialog.show();
    }

    /**
     * Returns the temp folder under the storage directory, creating it and its parents when
     * absent, and throws if it can't be made.
     */
    private static File getTempDirectory() throws Exception {
        File sdDir = Kernel.getStorageDirectory();
        File tempDirectory = new File(sdDir, "temp");
        if (!tempDirectory.isDirectory()) {
            if (!tempDirectory.mkdirs()) {
                throw new Exception("Can't create temporary directory on SD card");
            }
        }
        return tempDirectory;
    }

    /**
     * Deletes each entry directly inside the temp folder; any failure, including one while
     * creating the folder, is only logged.
     */
    public static void clearTempFiles() {
        try {
            for (File file : getTempDirectory().listFiles()) {
                file.delete();
            }
        } catch (Exception e) {
            Kernel.logException(e);
        }
    }
}
