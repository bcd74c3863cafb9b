/*
 * Advances the flash button's tag to the next supported flash position, wrapping to 0 after the
 * last, then shows that mode's icon. With both torch and off supported, tag 1 becomes 2, which
 * reaches the count, so it wraps to 0.
 */
package com.lornenor.storyboard.camera;

import android.view.View;

final class FlashToggleClickListener implements View.OnClickListener
{
    final ActivityRecordVideo activity;

    FlashToggleClickListener( ActivityRecordVideo activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        // toggle flash related button
        int nextModeIndex = (Integer) activity.flashButton.getTag() + 1;
        if ( nextModeIndex >= activity.flashController.getModeCount() )
        {
            nextModeIndex = 0;
        }
        activity.flashButton.setTag( nextModeIndex );
        activity.setFlashIcon( activity.flashController.getFlashIcon( nextModeIndex ) );
    }
}
