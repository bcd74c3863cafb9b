package com.lornenor.storyboard.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lornenor.storyboard.Kernel;

public final class IntentLauncher {
    /**
     * Views the uri; where nothing handles it, that is logged.
     */
    public static void openUri(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Kernel.logException(e);
        }
    }
}
