/*
 * Couples a CameraRecorder with a RecordTimer and a sound player so one object starts, times and
 * stops a recording. Camera facings are checked once at construction. Timer events and the final
 * stop are reported to the RecorderCallback under the fixed id 888. release also runs
 * stopRecording, so pausing the screen ends a recording in progress.
 */
package com.lornenor.storyboard.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.lornenor.storyboard.Kernel;

public final class RecordingController
{
    public final boolean frontAvailable;
    public final boolean backAvailable;

    /**
     * Null until startRecording and again after stopRecording; getElapsedSeconds returns 0 while
     * it is null.
     */
    private RecordTimer recordTimer;
    private final int callbackId;
    private final CameraRecorder cameraRecorder;
    private final RecorderCallback callback;
    private final SoundPlayer soundPlayer;

    public RecordingController( final Activity activity, final RecorderCallback callback, final SurfaceHolder surfaceHolder, final String outputFileLocation, final SoundPlayer soundPlayer )
    {
        Kernel.trace();
        frontAvailable = CameraHelper.hasCameraFacing( activity, CameraHelper.FACING_FRONT );
        backAvailable = CameraHelper.hasCameraFacing( activity, CameraHelper.FACING_BACK );
        cameraRecorder = new CameraRecorder(
                activity,
                surfaceHolder,
                outputFileLocation,
                ( (Kernel) activity.getApplicationContext() )
                        .getSettings()
                        .getValue( 15 )
        );

        callbackId = 888;
        this.callback = callback;
        this.soundPlayer = soundPlayer;
        Kernel.trace();
    }

    public final boolean isRecording()
    {
        return cameraRecorder.isRecording();
    }

    public final void release()
    {
        Kernel.trace();
        stopRecording();
        cameraRecorder.releaseCamera();
        Kernel.trace();
    }

    public final void stopPreview()
    {
        cameraRecorder.releaseCamera();
    }

    public final Camera openPreviewCamera( int previewWidth, int previewHeight )
    {
        return cameraRecorder.startPreview( previewWidth, previewHeight );
    }

    public final void startRecording( int duration, String flashMode, boolean playSound )
    {
        // The flash mode is applied before recording begins; the activity passes null here when no
        // flash mode is available.
        cameraRecorder.setFlashMode( flashMode );
        cameraRecorder.startRecording();
        // A new timer is made for each recording and reports to the callback under callbackId,
        // with the requested duration as its limit.
        recordTimer = new RecordTimer( callbackId, callback, duration );
        recordTimer.start();

        if ( playSound )
        {
            soundPlayer.startPlayback();
        }
    }

    /**
     * Can be called when nothing is running: each step checks its own state first, and onFinished
     * fires only if the camera recorder was still recording.
     */
    public final void stopRecording()
    {
        if ( soundPlayer != null )
        {
            soundPlayer.stopPlayback();
        }

        if ( recordTimer != null )
        {
            recordTimer.stop( false );
            recordTimer = null;
        }
        if ( cameraRecorder.isRecording() )
        {
            try
            {
                cameraRecorder.stopRecording();
            }
            catch( Exception e )
            {
                // A stop right after start throws, as nothing was recorded yet; it is reported, not
                // left to crash the screen.
                Kernel.reportException( e );
            }
            callback.onFinished( callbackId );
        }
    }

    public final int getElapsedSeconds()
    {
        final int maxTicks = recordTimer == null ? 0 : recordTimer.getMaxTicks();
        // Counts up when there is no limit and down otherwise; for a limit of 30 with 12 ticks
        // gone it returns 18. Returns 0 if there is no timer.
        return recordTimer == null ? 0 : maxTicks == 0 ? recordTimer.getElapsedTicks() : maxTicks - recordTimer.getElapsedTicks();
    }

    public final void switchCamera()
    {
        // Does nothing unless the device has both facings.
        if ( frontAvailable && backAvailable )
        {
            cameraRecorder.switchCamera();
        }
    }
}
