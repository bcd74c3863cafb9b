package com.lornenor.storyboard.utils;

/**
 * Watches the frames that a save writes. This one takes over no frame and keeps nothing.
 */
public class FrameSaveListener {
    /**
     * @return true when the listener has handled the frame itself.
     */
    public boolean handleFrame(long frameTime, String path) {
        return false;
    }

    public void onFrameSaved(long frameTime, String path) {
    }
}
