/*
 * Receives playback positions, in milliseconds, from VideoPlayerController.notifyPosition.
 */
package com.lornenor.storyboard.selector;

public interface PositionListener {
    void onPosition(int position);
}
