package com.lornenor.storyboard.utils;

/**
 * Told when a job is done.
 */
public interface ReadyCallback {
    void onReady();
}
