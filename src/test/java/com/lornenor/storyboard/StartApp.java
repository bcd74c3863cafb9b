/*
 * Builds the start screen with Robolectric inside the shared host test setup, then prints how many
 * rows its list holds and each row's two text lines, asserting nothing.
 */
package com.lornenor.storyboard;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.storyboard.main.ActivitySelectVideo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host and prints the videos that the start screen lists.
 */
public class StartApp extends HostTest {
    @Test
    public void start() {
        ActivitySelectVideo activity = Robolectric.setupActivity(ActivitySelectVideo.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        System.out.println("Videos listed: " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // index.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText() + "  "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
    }
}
