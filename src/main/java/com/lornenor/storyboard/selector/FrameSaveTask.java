/*
 * Writes the project's selected frames one at a time, naming each file from a settings pattern and
 * collecting the written paths. SaveWorker calls saveNextFrame repeatedly from the save thread,
 * and the index it returns drives the progress dialog. When that index reaches frameCount,
 * SaveProgressHandler calls onDone, which opens a share chooser for the collected files or shows a
 * count toast, then calls the ready callback. onError only shows the message.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.Project;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.FileNameUtils;
import com.lornenor.storyboard.utils.FrameSaveListener;
import com.lornenor.storyboard.utils.MediaScanner;
import com.lornenor.storyboard.utils.ReadyCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Task for saving frames to disk.
 */
final class FrameSaveTask implements SaveCallback {
    /**
     * Fixed at construction from the selection size and also used as the progress maximum, so
     * later selection changes don't alter a running save.
     */
    public final int frameCount;
    private final String extension;
    private final boolean shareAfterSave;
    private final Bitmap.CompressFormat format;
    private final String fileNamePattern;
    private final Project project;
    private final Activity activity;
    private final int requestCode;
    private final String folder;
    /**
     * Raw list of String paths, including paths a listener handled itself; onDone reads it for the
     * share intent and the count toast.
     */
    private final ArrayList savedPaths = new ArrayList();
    private final ReadyCallback finishedListener;
    private final FrameSaveListener progressListener;
    /**
     * Next selection index to save; only saveNextFrame advances it.
     */
    private int nextIndex = 0;

    public FrameSaveTask(Activity activity, String folder, boolean shareAfterSave, int requestCode,
                         ReadyCallback finishedListener, FrameSaveListener listener) {
        this.activity = activity;
        this.progressListener = listener;
        this.requestCode = requestCode;
        Kernel application = (Kernel) activity.getApplicationContext();
        project = application.getProject();
        this.shareAfterSave = shareAfterSave;
        this.finishedListener = finishedListener;
        this.folder = folder;
        {
            // Only the exact value "jpeg" selects JPEG with the jpg extension; null, empty or any
            // other value yields PNG and png.
            String fmt = application.getSettings().getValue(5);
            if (fmt == null || fmt.equals("")) {
                fmt = ".png";
            }
            format = "jpeg".equals(fmt)
                    ? Bitmap.CompressFormat.JPEG
                    : Bitmap.CompressFormat.PNG;
            extension = format == Bitmap.CompressFormat.JPEG
                    ? "jpg"
                    : "png";
        }
        // A missing or empty pattern falls back to SB#id#, which names files by sequence number
        // alone.
        String s = application.getSettings().getValue(6);
        fileNamePattern = s == null || s.equals("")
                ? "SB#id#"
                : s;
        frameCount = project.getSelection().count();
    }

    /**
     * This is called by a worker thread to save individual frames sequentially by their index.
     *
     * @return Index of the next frame to save.
     */
    @Override
    public int saveNextFrame() {
        int result;
        // Past the end, returns the index unchanged without saving, so extra calls do nothing.
        if (nextIndex >= frameCount) {
            result = nextIndex;
        } else {
            // Post-increment: saving index n returns n + 1, the count of frames processed, which
            // the handler compares with the dialog maximum.
            int frameNumber = nextIndex++;
            long timeStamp = project.getSelection().timestampAt(frameNumber);
            Kernel application = (Kernel) activity.getApplicationContext();
            long fileId = application.nextFileId();
            // Replaces #timestamp# with the timestamp divided by 1000 (2500000 becomes 2500),
            // #filename# with the video's base name, and #id# with the id zero-padded to seven
            // digits. With the default pattern and id 42, the name is SB0000042.png.
            final String fileName = fileNamePattern
                    .replace("#timestamp#", String.valueOf(timeStamp / 1000))
                    .replace("#filename#", FileNameUtils.getBaseName(project.getVideoPath()))
                    .replace("#id#", new Formatter().format("%07d", fileId).toString()) + "." + extension;
            String filePath = folder + "/" + fileName;
            // Creates only the last level of folder when it is missing; the result is not checked.
            File file = new File(folder);
            file.mkdir();
            // A listener returning true takes over the frame: its path is recorded, but nothing is
            // written or added to the gallery here.
            if (progressListener != null && progressListener.handleFrame(timeStamp, filePath)) {
                // handled by the listener
                savedPaths.add(filePath);
            } else if (project.saveFrame(filePath, timeStamp, format)) {
                // A path is recorded only when the project writes the file; a failed write still
                // advances the index, so it counts toward progress only.
                savedPaths.add(filePath);
                if (progressListener != null) {
                    progressListener.onFrameSaved(timeStamp, filePath);
                }
                // Gallery insertion and media scanning run after the path is recorded, so a
                // failure here is reported but the frame still counts as saved and shared.
                try {
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), filePath,
                            fileName, fileName);
                    Kernel.trace();
                    File savedFile = new File(filePath);
                    new MediaScanner(activity.getApplicationContext(), savedFile);
                } catch (Exception e) {
                    Kernel.reportException(e, 7);
                }
            }
            result = nextIndex;
        }
        return result;
    }

    /**
     * Performs post save operations, such as launching sharing activity, when complete.
     */
    @Override
    public void onDone() {
        Kernel.trace();
        // Sharing sends every recorded path as a file URI in one multi-item send, with read
        // permission granted; nothing is launched when no path was recorded.
        if (shareAfterSave) {
            Kernel.trace();
            Kernel application = (Kernel) activity.getApplicationContext();
            if (savedPaths.size() != 0) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> files = new ArrayList<Uri>(savedPaths.size());
                for (int i = 0; i < savedPaths.size(); i++) {
                    File file = new File((String) savedPaths.get(i));
                    files.add(Uri.fromFile(file));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.setType("image/*");
                // Request code 0 starts the chooser without asking for a result.
                if (requestCode == 0) {
                    activity.startActivity(Intent.createChooser(intent, application.getString(R.string.share_using)));
                } else {
                    activity.startActivityForResult(Intent.createChooser(intent, application.getString(R.string.share_using)), requestCode);
                }
            }
        } else {
            Kernel.trace();
            // The toast shows the number of recorded paths, which can be below frameCount when
            // writes failed.
            Toast.makeText(activity, activity.getString(R.string.toast_save_files, savedPaths.size()),
                    Toast.LENGTH_SHORT).show();
        }
        Kernel.trace();
        // The ready callback runs for both save and share, after the chooser or the toast.
        if (finishedListener != null) {
            Kernel.trace();
            finishedListener.onReady();
        }
    }

    /**
     * Only shows the message; the handler has already dismissed the dialog.
     */
    @Override
    public void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
