/*
 * Receives the player's buffering-progress callbacks; the percentage is not used, and each update
 * only calls Kernel.trace.
 */
package com.lornenor.storyboard.selector;

import android.media.MediaPlayer;

import com.lornenor.storyboard.Kernel;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final PlayerPreparer preparer;

    BufferingUpdateListener(PlayerPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Kernel.trace();
    }
}
