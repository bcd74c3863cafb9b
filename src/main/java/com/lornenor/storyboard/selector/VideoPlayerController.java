/*
 * Plays the project's video on a surface view and reports positions to a PositionListener.
 * startPreparing hands setup to a PlayerPreparer on a new thread, and its listeners then fit the
 * view, seek to the start position and start the progress task. Seeks go through seekToFrame,
 * which works with SeekCompleteListener through pauseOnSeek, so a seek made while paused starts
 * the player and pauses it again when the seek completes. The player, view, path and start
 * position are package-visible so these helpers can reach them.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.lornenor.storyboard.Kernel;

/**
 * Controller for playback of a video file in a view.
 */
public final class VideoPlayerController {
    final SurfaceVideoViewer videoView;
    final String videoPath;
    final int startPosition;
    /**
     * Created with the controller; PlayerPreparer configures this same instance, and the seek and
     * completion listeners read from it.
     */
    final MediaPlayer player = new MediaPlayer();
    /**
     * Read by SeekCompleteListener: when true, the player pauses after the next seek completes.
     */
    boolean pauseOnSeek = false;
    /**
     * Started by PreparedListener; stop cancels it and sets this field to null.
     */
    PlaybackProgressTask progressTask = new PlaybackProgressTask(this);
    private Activity activity;
    private PositionListener listener;

    public VideoPlayerController(Activity activity, SurfaceVideoViewer videoView, String videoPath, int startPosition) {
        this.activity = activity;
        this.videoView = videoView;
        this.startPosition = startPosition;
        this.videoPath = videoPath;
        activity.getWindow().setFormat(PixelFormat.TRANSPARENT);
        SurfaceHolder holder = videoView.getHolder();
        holder.addCallback(videoView);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public void release() {
        player.release();
    }

    /**
     * Converts microseconds to the player's milliseconds, for example 1500000 to 1500, and seeks
     * without requesting a pause.
     */
    public void seekTo(long timeUs) {
        seekToFrame((int) (timeUs / 1000), false);
    }

    /**
     * Stops playback and cancels the progress task only once; later calls skip the cancel because
     * the field is null.
     */
    public void stop() {
        player.stop();
        if (this.progressTask != null) {
            Kernel.trace();
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Setup runs on a new thread because PlayerPreparer waits for the surface and then prepares
     * synchronously.
     */
    public void startPreparing() {
        Runnable preparer = new PlayerPreparer(this);
        Thread thread = new Thread(preparer);
        thread.start();
    }

    /**
     * Sizes the view to the project's video size, keeping the aspect ratio inside the parent,
     * which must be a RelativeLayout. Returns without change when the parent or the video has a
     * zero dimension, such as before layout.
     */
    public void fitSizeToLayout() {
        Point videoSize = ((Kernel) activity.getApplicationContext()).getProject().getVideoSize();
        int maxWidth = ((RelativeLayout) videoView.getParent()).getWidth();
        int maxHeight = ((RelativeLayout) videoView.getParent()).getHeight();
        Kernel.trace();
        if (maxWidth == 0 || maxHeight == 0 || videoSize.x == 0 || videoSize.y == 0) {
            return;
        }
        double ratio = (double) videoSize.y / (double) videoSize.x;
        Kernel.trace();
        Kernel.trace();
        int width, height;
        // Landscape example: a 1920x1080 video (ratio 0.5625) in a 1000x500 parent gives height
        // 562, which is too tall, so the view becomes 888x500.
        if (ratio < 1) { //landscape
            // fit to width
            Kernel.trace();
            height = (int) (maxWidth * ratio);
            if (height > maxHeight) {
                width = (int) (maxHeight / ratio);
                height = maxHeight;
            } else {
                width = maxWidth;
            }
        } else {
            //fit to height
            Kernel.logInfo("fit_size4");
            // Portrait or square example: a 1080x1920 video (ratio about 1.78) in a 1000x800
            // parent gives width 450, which fits, so the view is 450x800.
            width = (int) (maxHeight / ratio);
            if (width > maxWidth) {
                height = (int) (maxWidth * ratio);
                width = maxWidth;
            } else {
                height = maxHeight;
            }
        }
        Kernel.trace();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        videoView.setLayoutParams(layoutParams);
        Kernel.trace();
    }

    /**
     * Forwards a position in milliseconds to the listener if one is set; otherwise the position is
     * dropped.
     */
    final void notifyPosition(int time) {
        if (this.listener != null) {
            listener.onPosition(time);
        } else {
            Kernel.trace();
        }
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    /**
     * When the player isn't playing, it is started and pauseOnSeek is forced true, so
     * SeekCompleteListener pauses it after the seek; when it is already playing, the caller's flag
     * decides. So seekTo while paused ends paused at the new position.
     */
    public void seekToFrame(int timeMs, boolean pauseOnSeek) {
        if (!player.isPlaying()) {
            player.start();
            this.pauseOnSeek = true;
        } else {
            this.pauseOnSeek = pauseOnSeek;
        }
        player.seekTo(timeMs);
    }
}
