package com.lornenor.storyboard.camera;

import android.view.View;

final class StopRecordClickListener implements View.OnClickListener
{
    final ActivityRecordVideo activity;

    StopRecordClickListener( ActivityRecordVideo activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        // A running recording is stopped first; otherwise the pending countdown is cancelled.
        if ( activity.recorder.isRecording() )
        {
            activity.recorder.stopRecording();
        }
        else if ( activity.countdownTimer != null )
        {
            RecordTimer timer = activity.countdownTimer;
            // Cleared before stop(false) so the screen no longer counts as counting down when
            // onCancelled runs.
            activity.countdownTimer = null;
            timer.stop( false );
        }
    }
}
