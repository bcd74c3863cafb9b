package com.lornenor.storyboard.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.lornenor.storyboard.Kernel;

public final class RecordingController
{
    public final boolean frontAvailable;
    public final boolean backAvailable;

    private RecordTimer countdownTimer;
    private final int callbackId;
    private final CameraRecorder mediaRecorder;
    private final RecorderCallback callback;
    private final SoundPlayer recordingListener;

    public RecordingController( final Activity activity, final RecorderCallback callback, final SurfaceHolder surfaceHolder, final String outputFileLocation, final SoundPlayer recordingListener )
    {
        Kernel.trace();
        frontAvailable = CameraHelper.hasCameraFacing( activity, CameraHelper.FACING_FRONT );
        backAvailable = CameraHelper.hasCameraFacing( activity, CameraHelper.FACING_BACK );
        mediaRecorder = new CameraRecorder(
                activity,
                surfaceHolder,
                outputFileLocation,
                ( (Kernel) activity.getApplicationContext() )
                        .getSettings()
                        .getValue( 15 )
        );

        // 888 is the recording timer id that ActivityRecordVideo handles.
        callbackId = 888;
        this.callback = callback;
        this.recordingListener = recordingListener;
        Kernel.trace();
    }

    public final boolean isPreviewing()
    {
        // True only while recording, not while just previewing.
        return mediaRecorder.isRecording();
    }

    public final void release()
    {
        Kernel.trace();
        stopRecording();
        mediaRecorder.releaseCamera();
        Kernel.trace();
    }

    public final void stopPreview()
    {
        mediaRecorder.releaseCamera();
    }

    public final Camera openPreviewCamera( int previewWidth, int previewHeight )
    {
        return mediaRecorder.startPreview( previewWidth, previewHeight );
    }

    public final void startRecording( int duration, String flashMode, boolean playSound )
    {
        mediaRecorder.setFlashMode( flashMode );
        mediaRecorder.startRecording();
        // A duration of 0 makes the timer count up without a limit; see getElapsedSeconds.
        countdownTimer = new RecordTimer( callbackId, callback, duration );
        countdownTimer.start();

        if ( playSound )
        {
            recordingListener.startPlayback();
        }
    }

    public final void stopRecording()
    {
        if ( recordingListener != null )
        {
            recordingListener.stopPlayback();
        }

        // The timer is stopped quietly and cleared before the recorder stops.
        if ( countdownTimer != null )
        {
            countdownTimer.stop( false );
            countdownTimer = null;
        }
        if ( mediaRecorder.isRecording() )
        {
            try
            {
                mediaRecorder.stopRecording();
            }
            catch( Exception e )
            {
                // A stop right after start throws, as nothing was recorded yet; it is reported, not
                // left to crash the screen.
                Kernel.reportException( e );
            }
            // countdownTimer is always null here, so this block never runs.
            if ( countdownTimer != null )
            {
                countdownTimer.getElapsedTicks();
            }
            // onFinished fires only if recording was actually in progress.
            callback.onFinished( callbackId );
        }
    }

    public final int getElapsedSeconds()
    {
        final int maxTicks = countdownTimer == null ? 0 : countdownTimer.getMaxTicks();
        // Counts up when there is no limit and down otherwise; for a limit of 30 with 12 ticks
        // gone it returns 18. Returns 0 if there is no timer.
        return countdownTimer == null ? 0 : maxTicks == 0 ? countdownTimer.getElapsedTicks() : maxTicks - countdownTimer.getElapsedTicks();
    }

    public final void switchCamera()
    {
        if ( frontAvailable && backAvailable )
        {
            mediaRecorder.switchCamera();
        }
    }
}
