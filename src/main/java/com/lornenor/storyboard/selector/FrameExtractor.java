package com.lornenor.storyboard.selector;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.Project;

import java.nio.Buffer;

/**
 * Controller that provides an API for getting frame thumbnails and full resolution frames from a video file.
 */
public final class FrameExtractor {
    private final Point videoSize;
    private final Project project;
    private final long fileHandle;
    private final FrameBufferHolder frameBuffer;
    private boolean hasPreviousFrame = false;
    private Point scaledSize;
    private long lastFrameTime = 0;
    private final int maxSize;
    private Matrix rotationMatrix;
    private float rotation = 0;

    /**
     * Creates a FrameExtractor for the given file.
     *
     * @param path     File system path to a video file.
     * @param project Corresponding project.
     */
    public FrameExtractor(String path, Project project) {
        // Newer API levels get a smaller thumbnail width cap: 320 pixels from API 11 on, 480
        // below.
        maxSize = Build.VERSION.SDK_INT >= 11 ? 320 : 480;
        this.project = project;
        fileHandle = FFMpegWrapper.openFile(path);
        int videoWidth = FFMpegWrapper.getFrameWidth(fileHandle);
        int videoHeight = FFMpegWrapper.getFrameHeight(fileHandle);
        // A reported width or height of zero becomes 100, so later scaling never divides by zero
        // and buffers are never sized zero.
        videoWidth = videoWidth == 0 ? 100 : videoWidth;
        videoHeight = videoHeight == 0 ? 100 : videoHeight;
        videoSize = new Point(videoWidth, videoHeight);
        // Mode 0 is the full-resolution layout that getFullFrame decodes into; the primary buffer
        // is sized for it here.
        int frameBufferSize = FFMpegWrapper.getFrameBufferSize(fileHandle, 0, videoSize.x, videoSize.y);
        frameBuffer = new FrameBufferHolder(frameBufferSize);
        // Wide videos are scaled to maxSize keeping aspect ratio, e.g. 1280x720 with cap 320 gives
        // 320x180 using integer division.
        if (videoSize.x > maxSize) {
            updateScaledSize(maxSize, (maxSize * videoSize.y) / videoSize.x);
        } else {
            updateScaledSize(videoSize.x, videoSize.y);
        }
    }

    /**
     * Free any resources held by this instance.
     */
    public void release() {
        frameBuffer.release();
        // The buffer is freed before the native file handle is closed; the instance must not be
        // used after this.
        FFMpegWrapper.closeFile(fileHandle);
    }

    public long getDurationUs() {
        return FFMpegWrapper.getDurationUS(fileHandle);
    }

    public Point getVideoSize() {
        // Returns a copy so callers cannot change the stored size.
        return new Point(videoSize.x, videoSize.y);
    }

    /**
     * Retrieves scaled frame dimensions for this instance.
     *
     * @return Scaled frame dimensions.
     */
    public Point getScaledSize() {
        return new Point(scaledSize.x, scaledSize.y);
    }

    /**
     * Adds to the rotation applied to the returned frames.
     *
     * @param degrees Angle, in degrees, added to the current rotation.
     */
    public void rotate(float degrees) {
        rotation += degrees;
        // Rotation accumulates, so 90 then -90 returns to zero and drops the matrix; frames are
        // then returned unrotated.
        if (rotation == 0) {
            rotationMatrix = null;
        } else {
            rotationMatrix = new Matrix();
            rotationMatrix.reset();
            rotationMatrix.setRotate(rotation);
        }
    }

    private void updateScaledSize(int width, int height) {
        scaledSize = new Point(width, height);
        // Mode 1 is the scaled layout used by getFrame; the secondary buffer is resized to match.
        int secondaryBufferSize = FFMpegWrapper.getFrameBufferSize(fileHandle, 1, scaledSize.x, scaledSize.y);
        frameBuffer.allocateSecondary(secondaryBufferSize);
    }

    /**
     * Gets a scaled frame.
     *
     * @param time Timestamp of the video frame to acquire in microseconds.
     * @return Scaled frame thumbnail, or null on error.
     */
    public Bitmap getFrame(long time) {
        final Bitmap frame;
        final Buffer byteBuffer = frameBuffer.getSecondaryBuffer();
        final int width = scaledSize.x;
        final int height = scaledSize.y;
        try {
            // Passing 0 lets the decoder continue from the previous frame; 1 forces a fresh seek
            // when there was no previous frame or the jump is not sequential.
            FFMpegWrapper.getFrame(fileHandle, time, 1, width, height, byteBuffer,
                    hasPreviousFrame && isSequential(time)
                    ? 0 : 1);
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // The native call leaves the buffer position at its end, so it is rewound before the
            // copy reads from the start.
            byteBuffer.rewind();
            frame.copyPixelsFromBuffer(byteBuffer);
            Bitmap result = rotationMatrix != null ? rotateBitmap(frame, width, height, rotationMatrix) : frame;
            // State is updated only after a successful decode, so a failure forces a seek next
            // time.
            hasPreviousFrame = true;
            lastFrameTime = time;
            return result;
        } catch (Exception e) {
            // Any decode or bitmap error is reported and turns into a null result rather than an
            // exception.
            Kernel.reportException(e, 11);
            return null;
        }
    }

    /**
     * The source bitmap is recycled, so callers must use only the returned bitmap.
     */
    private static Bitmap rotateBitmap(Bitmap frame, int width, int height, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true);
        frame.recycle();
        return result;
    }

    /**
     * Gets a full-frame.
     *
     * @param time Timestamp of the video frame to acquire in microseconds.
     * @return Full-size frame.
     */
    public Bitmap getFullFrame(long time) {
        // Unlike getFrame, errors here are not caught and propagate to the caller.
        final Buffer byteBuffer = frameBuffer.getPrimaryBuffer();
        final int width = videoSize.x;
        final int height = videoSize.y;
        FFMpegWrapper.getFrame(fileHandle, time, 0, width, height, byteBuffer,
                hasPreviousFrame && isSequential(time)
                ? 0 : 1);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        byteBuffer.rewind();
        frame.copyPixelsFromBuffer(byteBuffer);
        frame = rotationMatrix != null ? rotateBitmap(frame, width, height, rotationMatrix) : frame;
        hasPreviousFrame = true;
        lastFrameTime = time;
        return frame;
    }

    private boolean isSequential(long time) {
        // Sequential means strictly later and in the same key-frame segment, so decoding forward
        // needs no seek.
        return time > lastFrameTime
                && project.getKeyFrames().floorPosition(time) == project.getKeyFrames().floorPosition(lastFrameTime);
    }

    /**
     * Gets the next key frame timestamp.
     *
     * @param start Timestamp to start search from in microseconds.
     * @return Timestamp of the next key frame.
     */
    public long getNextKeyFrameTime(long start) {
        // Querying timestamps moves the native read position, so the next frame request must seek.
        hasPreviousFrame = false;
        return FFMpegWrapper.getNextKeyFrameTimeStamp(fileHandle, start);
    }

    /**
     * Gets the next frame timestamp.
     *
     * @return Timestamp of the next frame.
     */
    public long getNextFrameTime() {
        hasPreviousFrame = false;
        return FFMpegWrapper.getNextFrameTimeStamp(fileHandle);
    }
}
