/*
 * Caches decoded frame bitmaps keyed by frame time. `putBitmap` stores a bitmap that is in use.
 * `removeBitmap` moves it into an LRU store whose order is tracked by `recentKeys`, with the
 * newest at index 0. When 16 entries are held, the oldest is evicted and recycled. `getBitmap`
 * checks the in-use map first and then the store. A hit in the store restores the bitmap to the
 * in-use map and drops it from the store without recycling it.
 */
package com.lornenor.storyboard.selector;

import android.graphics.Bitmap;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.utils.LruBitmapStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Bitmaps in use live in the map; released ones move to a store limited to 16 entries
final class FrameBitmapCache {
    private final HashMap bitmaps = new HashMap();
    private LruBitmapStore lruStore = new LruBitmapStore();
    /**
     * Keys held in `lruStore`, from newest (index 0) to oldest. It must hold the same keys as
     * `lruStore`, because `evictAt` uses it to choose which entry to remove.
     */
    private final ArrayList recentKeys = new ArrayList(16);

    public final void putBitmap(long frameTime, Bitmap bitmap) {
        bitmaps.put(frameTime, bitmap);
    }

    public final void removeBitmap(long frameTime) {
        Kernel.trace();
        Bitmap bitmap = (Bitmap) bitmaps.remove(frameTime);

        // Only a bitmap that was in use is moved. A key that is not in the map does nothing.
        if (bitmap != null) {
            Kernel.trace();
            Kernel.trace();
            // With 16 entries held, the last key is the least recently released, so it is evicted
            // and its bitmap recycled before the new key goes in at the front.
            if (lruStore.size() == 16)
                evictAt(recentKeys.size() - 1, true);
            recentKeys.add(0, frameTime);
            lruStore.put(frameTime, bitmap);
        }
    }

    public final Bitmap getBitmap(long frameTime) {
        Kernel.trace();
        Bitmap inUse = (Bitmap) bitmaps.get(frameTime);

        if (inUse != null) {
            Kernel.trace();
            return inUse;
        }
        Bitmap released = null;
        int index = indexOfKey(frameTime);
        // A time in neither the map nor the recent list is a miss, and null is returned.
        if (index == -1) {
            return released;
        }

        Kernel.trace();
        released = lruStore.get(frameTime);
        assert (frameTime == ((Long) recentKeys.get(index)));

        if (released != null) {
            Kernel.trace();
            bitmaps.put(frameTime, released);
        }

        // The key always leaves the store on a store hit. The bitmap is not recycled because it is
        // back in use.
        evictAt(index, false);
        logStats();

        return released;
    }

    /**
     * `removeBitmap` is true only when the entry is evicted for room. A bitmap taken back by
     * `getBitmap` must stay usable.
     */
    private void evictAt(int index, boolean removeBitmap) {
        Long key = (Long) recentKeys.get(index);
        Kernel.trace();
        recentKeys.remove(index);
        Bitmap bitmap = (Bitmap) lruStore.remove(key);
        if ((bitmap != null) && (removeBitmap)) {
            Kernel.trace();
            bitmap.recycle();
        }
    }

    /**
     * This is a linear search over at most 16 keys, comparing the long values directly.
     */
    private int indexOfKey(long positionUS) {
        for (int i = 0; i < recentKeys.size(); i++)
            if (((Long) recentKeys.get(i)).longValue() == positionUS)
                return i;
        return -1;
    }

    /**
     * Recycles every bitmap in the in-use map and empties the store and its key list. Store
     * entries are dropped without being recycled here.
     */
    public final void recycleAll() {
        Iterator localIterator = bitmaps.entrySet().iterator();
        Bitmap bmp;
        while (localIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) localIterator.next();
            bmp = (Bitmap) entry.getValue();
            if ((bmp != null) && (!bmp.isRecycled())) {
                bmp.recycle();
            }
        }

        lruStore.clear();
        recentKeys.clear();
    }

    public final void logStats() {
        Kernel.trace();
    }

    public final void reset() {
        // This drops every reference without recycling any bitmap, so the bitmaps are left to
        // garbage collection.
        lruStore = new LruBitmapStore();
        bitmaps.clear();
        recentKeys.clear();
    }
}
