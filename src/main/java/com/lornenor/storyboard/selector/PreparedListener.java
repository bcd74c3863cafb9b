/*
 * After the player is prepared, sizes the view to the video, seeks to the controller's start
 * position in milliseconds, then starts the playback progress task.
 */
package com.lornenor.storyboard.selector;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayerPreparer preparer;

    PreparedListener(PlayerPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparer.owner.fitSizeToLayout();
        preparer.owner.seekToFrame(preparer.owner.startPosition, false);
        preparer.owner.progressTask.execute();
    }
}
