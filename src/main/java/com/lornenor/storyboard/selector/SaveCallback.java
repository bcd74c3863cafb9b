/*
 * SaveWorker's contract: saveNextFrame returns progress, and onError or onDone ends the save.
 */
package com.lornenor.storyboard.selector;

public interface SaveCallback {
    int saveNextFrame();

    void onError(String message);

    void onDone();
}
