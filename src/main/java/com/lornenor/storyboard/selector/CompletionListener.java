/*
 * When playback reaches the end, reads the player's current position and hands it to the owning
 * controller's position listener through notifyPosition.
 */
package com.lornenor.storyboard.selector;

import android.media.MediaPlayer;

import com.lornenor.storyboard.Kernel;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayerPreparer preparer;

    CompletionListener(PlayerPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Kernel.trace();
        preparer.owner.notifyPosition(preparer.owner.player.getCurrentPosition());
    }
}
