/*
 * Handles the decline choice on the limit dialog by recording a negative upgrade choice, tagged
 * with the tracking ID from the application's settings.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.content.DialogInterface;

import com.lornenor.storyboard.Analytics;
import com.lornenor.storyboard.Kernel;

final class LimitCancelClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LimitCancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Kernel application = (Kernel) activity.getApplicationContext();
        Analytics.trackUpgradeChoice(false, application.getSettings().getTrackingId());
    }
}
