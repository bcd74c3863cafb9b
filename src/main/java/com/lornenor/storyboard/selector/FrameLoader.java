/*
 * Loads row thumbnails: a frame in the cache is shown at once; other frames are queued for the
 * BitmapLoaderTask, which decodes them in the background until it is cancelled.
 */
package com.lornenor.storyboard.selector;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lornenor.storyboard.Project;
import com.lornenor.storyboard.utils.RowViewHolder;

import java.util.ArrayList;

public final class FrameLoader {
    /**
     * LoadRequests waiting for their frame; locked on itself.
     */
    final ArrayList queue = new ArrayList();
    final Project project;
    final BoundHolderList holderList = new BoundHolderList(this);
    final FrameBitmapCache frameCache = new FrameBitmapCache();
    private BitmapLoaderTask task;

    public FrameLoader(Project project) {
        this.project = project;
    }

    public void load(RowViewHolder holder, ImageView view, long frameTime) {
        Bitmap bitmap = frameCache.getBitmap(frameTime);
        if (bitmap != null) {
            BoundHolderList.bindBitmap(holderList, bitmap, frameTime, holder, view);
            return;
        }
        view.setImageDrawable(null);
        synchronized (queue) {
            queue.add(new LoadRequest(view, frameTime, holder));
        }
        if (task == null) {
            task = new BitmapLoaderTask(this);
            // The task loops until cancelled: on the serial executor it would hold back every
            // other AsyncTask.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Drops the cached thumbnails, so that they are decoded again.
     */
    public void reset() {
        frameCache.reset();
    }

    public void release() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
