/*
 * Forwards a tap to RecordingController.switchCamera, which ignores it unless both camera facings
 * exist.
 */
package com.lornenor.storyboard.camera;

import android.view.View;

final class SwitchCameraClickListener implements View.OnClickListener
{
    final ActivityRecordVideo activity;

    SwitchCameraClickListener( ActivityRecordVideo activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        activity.recorder.switchCamera();
    }
}
