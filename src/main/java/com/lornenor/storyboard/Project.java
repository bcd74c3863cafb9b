package com.lornenor.storyboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.lornenor.storyboard.selector.FrameExtractor;
import com.lornenor.storyboard.selector.FrameLoader;
import com.lornenor.storyboard.selector.SlicePositionIndex;
import com.lornenor.storyboard.selector.SurfaceVideoViewer;
import com.lornenor.storyboard.selector.VideoPlayerController;
import com.lornenor.storyboard.utils.RowViewHolder;

import java.io.FileOutputStream;

/**
 * The open video and what the screens share about it: key frames, trim range, selection, player
 * and thumbnails. Times are in microseconds.
 */
public final class Project {
    private final Selection selection = new Selection();
    private String videoPath;
    private FrameExtractor extractor;
    private SlicePositionIndex keyFrames;
    private FrameLoader loader;
    private VideoPlayerController playerController;
    private long duration;
    private long trimStart;
    private long trimEnd;

    /**
     * Opens a video, letting go of the one open before.
     */
    public void open(String videoPath) {
        if (loader != null) {
            loader.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        this.videoPath = videoPath;
        extractor = new FrameExtractor(videoPath, this);
        keyFrames = new SlicePositionIndex(extractor);
        duration = extractor.getDurationUs();
        trimStart = 0;
        trimEnd = duration;
        selection.clearFrames();
        loader = new FrameLoader(this);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public FrameExtractor getSource() {
        return extractor;
    }

    public SlicePositionIndex getKeyFrames() {
        return keyFrames;
    }

    public Selection getSelection() {
        return selection;
    }

    public long getDuration() {
        return duration;
    }

    public Point getVideoSize() {
        return extractor.getVideoSize();
    }

    public long getTrimStart() {
        return trimStart;
    }

    public long getTrimEnd() {
        return trimEnd;
    }

    // The player's position, in microseconds
    private long currentPosition() {
        return playerController.getPlayer().getCurrentPosition() * 1000L;
    }

    public void setTrimStart() {
        trimStart = currentPosition();
    }

    public void setTrimEnd() {
        trimEnd = currentPosition();
    }

    /**
     * The key frame before the player's position.
     */
    public long getPreviousPosition() {
        return keyFrames.floorPosition(currentPosition() - 1);
    }

    /**
     * The end of the key frame slice that holds the player's position.
     */
    public long getNextPosition() {
        return keyFrames.nextEnd(currentPosition());
    }

    /**
     * Rotates the frames, and drops the cached thumbnails so that rows decode them again.
     */
    public void rotate(int degrees) {
        extractor.rotate(degrees);
        loader.reset();
    }

    public void loadThumbnail(RowViewHolder holder, ImageView view, long frameTime) {
        loader.load(holder, view, frameTime);
    }

    /**
     * Writes the full frame at the given time into an image file.
     *
     * @return false when it could not be written.
     */
    public boolean saveFrame(String path, long frameTime, Bitmap.CompressFormat format) {
        try {
            Bitmap frame = extractor.getFullFrame(frameTime);
            FileOutputStream out = new FileOutputStream(path);
            try {
                return frame.compress(format, 90, out);
            } finally {
                out.close();
                frame.recycle();
            }
        } catch (Exception e) {
            Kernel.logException(e);
            return false;
        }
    }

    public void createPlayer(Activity activity, SurfaceVideoViewer view, int startPositionMs) {
        playerController = new VideoPlayerController(activity, view, videoPath, startPositionMs);
    }

    public VideoPlayerController getPlayerController() {
        return playerController;
    }

    /**
     * Prepares the player, which then starts its progress task.
     */
    public void startProgressTask() {
        playerController.startPreparing();
    }

    public void stopProgressTask() {
        playerController.stop();
    }

    public void releasePlayer() {
        playerController.release();
    }
}
