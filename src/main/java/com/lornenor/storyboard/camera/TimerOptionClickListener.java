/*
 * Makes the timer radio buttons mutually exclusive by unchecking every one except the clicked
 * view, which keeps whatever state its own click gave it.
 */
package com.lornenor.storyboard.camera;

import android.view.View;
import android.widget.RadioButton;

final class TimerOptionClickListener implements View.OnClickListener
{
    final ActivityRecordVideo activity;

    TimerOptionClickListener( ActivityRecordVideo activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        for ( int i = 0; i < ActivityRecordVideo.timerButtonIds.length; i++ )
        {
            RadioButton radioButton = (RadioButton) activity.findViewById( ActivityRecordVideo.timerButtonIds[ i ] );
            // The click source is compared by equality with each looked-up button, so only buttons
            // listed in timerButtonIds take part.
            if ( !radioButton.equals( v ) )
            {
                radioButton.setChecked( false );
            }
        }
    }
}
