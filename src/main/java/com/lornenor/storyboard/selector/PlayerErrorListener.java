/*
 * On a player error, logs the what and extra codes and resets a non-null player to its idle state;
 * returning false lets MediaPlayer also call the completion listener.
 */
package com.lornenor.storyboard.selector;

import android.media.MediaPlayer;

import com.lornenor.storyboard.Kernel;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final PlayerPreparer preparer;

    PlayerErrorListener(PlayerPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Kernel.logError("onError--->   what:" + what + "    extra:" + extra);
        if (mp != null) {
            mp.reset();
        }
        return false;
    }
}
