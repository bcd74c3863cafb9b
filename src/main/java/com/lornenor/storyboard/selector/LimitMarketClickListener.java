/*
 * Handles the accept choice on the limit dialog. It records a positive upgrade choice with the
 * settings' tracking ID, then opens a store details page through IntentLauncher, so the choice is
 * recorded before leaving.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.content.DialogInterface;

import com.lornenor.storyboard.Analytics;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.utils.IntentLauncher;

final class LimitMarketClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LimitMarketClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Kernel application = (Kernel) activity.getApplicationContext();
        Analytics.trackUpgradeChoice(true, application.getSettings().getTrackingId());
        IntentLauncher.openUri(activity, "market://details?id=com.example.app.pro");
    }
}
