package com.lornenor.storyboard;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The chosen frames, as times in microseconds, ascending and without repeats.
 */
public final class Selection {
    private final ArrayList<Long> frames = new ArrayList<Long>();
    private TabCountListener listener;

    public int count() {
        return frames.size();
    }

    public long timestampAt(int index) {
        return frames.get(index);
    }

    public void setListener(TabCountListener listener) {
        this.listener = listener;
    }

    public void addFrame(long time) {
        insert(time);
        changed();
    }

    public void removeFrame(long time) {
        frames.remove(Long.valueOf(time));
        changed();
    }

    /**
     * Replaces the whole selection.
     */
    public void setFrames(ArrayList times) {
        frames.clear();
        for (Object time : times) {
            insert((Long) time);
        }
        changed();
    }

    public void clearFrames() {
        frames.clear();
        changed();
    }

    /**
     * Adds each time of a ';'-separated list, as FrameCheckAdapter.serializeSelection writes it.
     */
    public void addFrameResults(String results) {
        if (results != null) {
            for (String time : results.split(";")) {
                if (time.length() != 0) {
                    insert(Long.parseLong(time));
                }
            }
        }
        changed();
    }

    private void insert(long time) {
        int index = Collections.binarySearch(frames, time);
        if (index < 0) {
            frames.add(-index - 1, time);
        }
    }

    private void changed() {
        if (listener != null) {
            listener.onTabCountChanged(frames.size());
        }
    }
}
