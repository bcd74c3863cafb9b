/*
 * Starts a recording when the start button is pressed. Mode 0 starts at once with duration 0. Any
 * other mode reads the delay checkbox and the selected timer, then either starts at once or
 * launches a 10-second RecordTimer under id 999 whose events the activity handles. Exceptions are
 * reported and swallowed, so a failed start leaves the screen open.
 */
package com.lornenor.storyboard.camera;

import android.view.View;
import android.widget.CheckBox;

import com.lornenor.storyboard.Analytics;
import com.lornenor.storyboard.Kernel;

final class StartRecordClickListener implements View.OnClickListener
{
    final ActivityRecordVideo activity;

    StartRecordClickListener( ActivityRecordVideo activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        try
        {
            if ( activity.mode == 0 )
            {
                Analytics.trackVideoRecorded( 0, 0 );
                activity.recorder.startRecording( 0, activity.getFlashMode(), (Integer) activity.soundButton.getTag() == 0 );
            }
            else
            {
                CheckBox delayCheckbox = (CheckBox) activity.findViewById( android.R.id.checkbox );
                int delaySeconds = delayCheckbox.isChecked() ? 10 : 0;
                int recordSeconds = activity.getSelectedTimerSeconds();

                Analytics.trackVideoRecorded( delaySeconds, recordSeconds );
                if ( delaySeconds == 0 )
                {
                    activity.recorder.startRecording( recordSeconds, activity.getFlashMode(), (Integer) activity.soundButton.getTag() == 0 );
                }
                else
                {
                    // The activity shows this countdown through onTick(999) and starts the
                    // recording in onFinished(999).
                    activity.countdownTimer = new RecordTimer( 999, activity, delaySeconds );
                    activity.countdownTimer.start();
                }
            }
        }
        catch( Exception e )
        {
            Kernel.reportException( e );
        }
    }
}
