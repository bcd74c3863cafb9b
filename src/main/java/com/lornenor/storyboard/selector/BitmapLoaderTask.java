/*
 * Decodes frames for the `FrameLoader`'s request queue on a background thread and delivers them on
 * the UI thread. The background loop only reads the head request, under the queue's lock.
 * `onProgressUpdate` removes that request, binds the bitmap to its row and stores it in
 * `FrameBitmapCache`. Removal happens on the UI thread, so the loop keeps seeing a request until
 * it has been delivered.
 */
package com.lornenor.storyboard.selector;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.utils.RowViewHolder;

import java.util.Iterator;

final class BitmapLoaderTask extends AsyncTask {
    final FrameLoader loader;

    public BitmapLoaderTask(FrameLoader loader) {
        this.loader = loader;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return processQueue();
    }

    // Decodes the first queued frame until cancelled, polling while the queue is empty
    private Void processQueue() {
        // The loop ends only when the task is cancelled. While the queue is empty it polls every
        // 100 ms instead of blocking.
        while (!isCancelled()) {
            long position = -1L;
            // The lock is held only to read the head's frame time. Decoding runs outside it, so
            // the UI thread can keep changing the queue.
            synchronized (this.loader.queue) {
                if (this.loader.queue.size() != 0)
                    position = ((LoadRequest) this.loader.queue.get(0)).frameTime;
            }

            if (position != -1L) {
                Bitmap bitmap = this.loader.project.getSource().getFrame(position);
                publishProgress(new Object[] { Long.valueOf(position), bitmap });
                continue;
            }
            try {
                if (!isCancelled()) {
                    Thread.sleep(100L);
                    continue;
                }
            } catch (Exception e) {
                Kernel.logError(e);
                continue;
            }
            break;
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // This locks the same queue as the background loop. Only the first request matching the
        // decoded time is handled, then removed.
        synchronized (this.loader.queue) {
            long frameTime = ((Long) values[0]).longValue();
            Bitmap bmp = (Bitmap) values[1];

            Iterator it = loader.queue.iterator();

            while (it.hasNext()) {
                LoadRequest request = (LoadRequest) it.next();

                if (request.frameTime != frameTime) {
                    continue;
                }
                // The view is held weakly and may be gone. The row's previous frame time is read
                // before `bindBitmap` replaces it with the new one.
                if ((request.getView() != null) && (bmp != null)) {
                    long currentTime = ((RowViewHolder) request.tag).frameTime;
                    BoundHolderList.bindBitmap(loader.holderList, bmp, frameTime, request.tag, request.getView());

                    // The frame the row used to show is released to the cache's LRU store only if
                    // it is a real frame (non-zero), not the same frame, and shown by no other
                    // bound row. This check runs after this row is rebound, so this row no longer
                    // counts.
                    if ((currentTime != frameTime) && (currentTime != 0L) && (!loader.holderList.containsFrame(currentTime))) {

                        loader.frameCache.removeBitmap(currentTime);

                    }
                }

                // A decoded bitmap is stored in use even if its view is gone. A null decode is
                // simply dropped along with its request.
                if (bmp != null) {
                    loader.frameCache.putBitmap(frameTime, bmp);
                }

                loader.queue.remove(request);
                break;
            }
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected final void onPostExecute(Object result) {
    }
}
