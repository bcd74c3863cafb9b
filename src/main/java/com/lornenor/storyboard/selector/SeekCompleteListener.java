/*
 * After a seek finishes, pauses the player if the controller's pauseOnSeek is set, then reports
 * the player's current position through notifyPosition.
 */
package com.lornenor.storyboard.selector;

import android.media.MediaPlayer;

import com.lornenor.storyboard.Kernel;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final PlayerPreparer preparer;

    SeekCompleteListener(PlayerPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (preparer.owner.pauseOnSeek) {
            preparer.owner.player.pause();
        }
        Kernel.trace();
        preparer.owner.notifyPosition(preparer.owner.player.getCurrentPosition());
    }

}
