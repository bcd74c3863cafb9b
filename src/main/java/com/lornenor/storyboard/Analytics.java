/*
 * Usage events. No analytics service can be had here: each event is written with its values to
 * the Android log.
 */
package com.lornenor.storyboard;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private static void track(String event, Object... values) {
        StringBuilder text = new StringBuilder(event);
        for (Object value : values) {
            text.append(' ').append(value);
        }
        Log.i(TAG, text.toString());
    }

    public static void start(Context context) {
        track("start", context.getClass().getSimpleName());
    }

    public static void trackVideoRecorded(int delaySeconds, int recordSeconds) {
        track("video_recorded", delaySeconds, recordSeconds);
    }

    public static void logFrameRange(int framesTotal, int rangeLength) {
        track("frame_range", framesTotal, rangeLength);
    }

    public static void trackFrameExport(int count, boolean toFolder) {
        track("frame_export", count, toFolder);
    }

    public static void trackUpgradeChoice(boolean accepted, String trackingId) {
        track("upgrade_choice", accepted, trackingId);
    }
}
