/*
 * Fills the shared Selection with two frames and starts the frame selector activity. It then
 * switches to its second navigation tab and checks the list fragment's rows, the delete button and
 * two menu items against that Selection. settle() follows each action so that the rows reflect the
 * change before the assertions read them.
 */
package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.Selection;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectedTabTest extends HostTest {
    /** The Selected tab lists the frames with thumbnails and times; delete removes one; rotate right/left redraws them turned. */
    @Test
    public void listsDeletesAndRotatesTheSelectedFrames() throws Exception {
        Selection selection = openClip().getSelection();
        // The frames are added out of time order, yet the rows show 500000 before 1500000, so the
        // list is ordered by time.
        selection.addFrame(1500000);
        selection.addFrame(500000);
        ActivityFramesSelector a = start(ActivityFramesSelector.class, new Intent());
        SurfaceVideoViewer view = (SurfaceVideoViewer) a.findViewById(R.id.player_video_view);
        // The surface callback is called by hand because the host test provides no real surface.
        view.surfaceCreated(view.getHolder());
        settle();
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(a));
        a.getSupportActionBar().setSelectedNavigationItem(1);
        settle();
        ListView list = ((SelectedFramesFragment) a.getSupportFragmentManager().findFragmentByTag("frames")).getListView();
        assertEquals(2, list.getChildCount());
        // The times read minutes:seconds.milliseconds, so 500000 shows as 00:00.500, which places
        // the stored values in microseconds.
        assertEquals("00:00.500", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("00:01.500", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(64, thumbnail(list, 1).getWidth());
        ((View) list.getChildAt(0).findViewById(R.id.bt_delete)).performClick();
        settle();
        assertEquals(1, selection.count());
        assertEquals(1500000, selection.timestampAt(0));
        assertEquals(1, list.getChildCount());
        shadowOf(a).clickMenuItem(1);
        settle();
        // Menu item 1 turns the 64x48 thumbnail so that it reads 48 wide and 64 high, and item 2
        // turns it back.
        assertEquals(48, thumbnail(list, 0).getWidth());
        assertEquals(64, thumbnail(list, 0).getHeight());
        shadowOf(a).clickMenuItem(2);
        settle();
        assertEquals(64, thumbnail(list, 0).getWidth());
    }
}
