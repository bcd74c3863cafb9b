/*
 * Runs on the thread started by startPreparing and configures the owner's player in order: data
 * source, event listeners, display once the surface exists, then a blocking prepare. When the
 * player reports prepared, PreparedListener continues the flow.
 */
package com.lornenor.storyboard.selector;

import android.media.AudioManager;

import com.lornenor.storyboard.Kernel;

/**
 * Handles the preparation of the video player.
 */
final class PlayerPreparer implements Runnable {
    final VideoPlayerController owner;

    PlayerPreparer(VideoPlayerController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.player.setDataSource(owner.videoPath);
            owner.player.setOnBufferingUpdateListener(new BufferingUpdateListener(PlayerPreparer.this));
            owner.player.setOnErrorListener(new PlayerErrorListener(PlayerPreparer.this));
            owner.player.setOnSeekCompleteListener(new SeekCompleteListener(PlayerPreparer.this));
            owner.player.setOnPreparedListener(new PreparedListener(PlayerPreparer.this));
            owner.player.setOnCompletionListener(new CompletionListener(PlayerPreparer.this));
            // Polls every 10 ms until the surface is ready, because the display holder is attached
            // next; interruptions are ignored and the loop continues.
            while (!owner.videoView.isSurfaceReady()) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    // ignore
                }
            }
            owner.player.setDisplay(owner.videoView.getHolder());
            owner.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            owner.player.prepare();
        } catch (Exception e) {
            // Any setup failure is only logged, which leaves the player unprepared.
            Kernel.logException(e);
        }
    }
}
