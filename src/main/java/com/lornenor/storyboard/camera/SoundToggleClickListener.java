/*
 * Flips the sound button's tag between 0 and 1 and refreshes the icon. Tag 0 makes the next
 * recording start with sound playback, and the value is read only when that recording starts.
 */
package com.lornenor.storyboard.camera;

import android.view.View;

final class SoundToggleClickListener implements View.OnClickListener
{
    final ActivityRecordVideo activity;

    SoundToggleClickListener( ActivityRecordVideo activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        final int soundTag = (Integer) activity.soundButton.getTag();
        final int newSoundTag = soundTag == 0 ? 1 : 0;
        activity.soundButton.setTag( newSoundTag );
        activity.updateSoundIcon();
    }
}
