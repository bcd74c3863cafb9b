/*
 * Checks the start screen's video list and the two ways out of a row under Robolectric: a tap
 * opens the frames selector on the whole clip, and a long press opens ActivityFSeq to export. The
 * host setup yields exactly one video, clip.mp4 at the path in clip, two seconds long, and the
 * counts and times below rely on it.
 */
package com.lornenor.storyboard.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.Selection;
import com.lornenor.storyboard.selector.ActivityFSeq;
import com.lornenor.storyboard.selector.ActivityFramesSelector;
import com.lornenor.storyboard.selector.SurfaceVideoViewer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectVideoTest extends HostTest {
    @Test
    public void listsTheVideosFound() {
        ActivitySelectVideo activity = Robolectric.setupActivity(ActivitySelectVideo.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // One row for the one video found; text1 shows the file name and text2 the full path.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("clip.mp4", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(clip, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void tappingARowOpensItInThePlayer() throws Exception {
        ActivitySelectVideo activity = Robolectric.setupActivity(ActivitySelectVideo.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFramesSelector.class.getName(), started.getComponent().getClassName());
        // The started Intent is replayed into a real ActivityFramesSelector to check what it shows
        // for the clip.
        ActivityFramesSelector selector = start(ActivityFramesSelector.class, started);
        settle();
        assertEquals("00:02.000", ((TextView) selector.findViewById(R.id.tv_duration)).getText().toString());
        SurfaceVideoViewer view = (SurfaceVideoViewer) selector.findViewById(R.id.player_video_view);
        // surfaceCreated is called by hand, standing in for the device. The seek bar max of 2000
        // is the duration in milliseconds, while the project stores the same two seconds as
        // 2000000, so a trim of 0 to 2000000 covers the whole clip.
        view.surfaceCreated(view.getHolder());
        settle();
        assertEquals(2000, ((android.widget.SeekBar) selector.findViewById(R.id.line_seek_bar)).getMax());
        assertEquals(0, kernel.getProject().getTrimStart());
        assertEquals(2000000, kernel.getProject().getTrimEnd());
    }

    /** A long press exports from the whole video: ActivityFSeq in mode 0, whose ticks change the project's selection. */
    @Test
    public void longPressStartsTheExportOfTheWholeVideo() throws Exception {
        ActivitySelectVideo activity = Robolectric.setupActivity(ActivitySelectVideo.class);
        // The row is taken with getChildAt, so the list must already have its child views when it
        // is long-pressed.
        settle();
        ((ListView) activity.findViewById(android.R.id.list)).getChildAt(0).performLongClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFSeq.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("mode", -1));
        // From 0 and To 2000000 span the whole two-second clip in the project's units.
        assertEquals(0, started.getLongExtra("From", -1));
        assertEquals(2000000, started.getLongExtra("To", -1));
        ActivityFSeq seq = start(ActivityFSeq.class, started);
        settle();
        ListView rows = (ListView) seq.findViewById(android.R.id.list);
        // Row 3 is tapped twice and row 5's checkbox once, which leaves one frame selected, at
        // 500000.
        rows.getChildAt(3).performClick();
        rows.getChildAt(5).findViewById(android.R.id.checkbox).performClick();
        rows.getChildAt(3).performClick();
        Selection selection = kernel.getProject().getSelection();
        assertEquals(1, selection.count());
        assertEquals(500000, selection.timestampAt(0));
    }
}
