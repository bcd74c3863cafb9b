/*
 * Drives the frames selector's player controls under Robolectric: play, key-frame steps, first,
 * last, seek bar drags, trim, Add, and the More flow through ActivityFSeq. player loads the clip,
 * builds the screen, gives the video view its surface and builds the options menu. press and drag
 * act, then idle the main looper so posted work runs before position text or player state is read.
 * Positions show as mm:ss.mmm while the project stores times 1000 times finer, so 700 on the seek
 * bar becomes 700000.
 */
package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.Project;
import com.lornenor.storyboard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends HostTest {
    private ActivityController<ActivityFramesSelector> player() throws Exception {
        openClip();
        ActivityController<ActivityFramesSelector> c = Robolectric.buildActivity(ActivityFramesSelector.class, new Intent()).setup();
        SurfaceVideoViewer view = (SurfaceVideoViewer) c.get().findViewById(R.id.player_video_view);
        // surfaceCreated is called by hand so the player gets its surface, and settle follows
        // before any control is used.
        view.surfaceCreated(view.getHolder());
        settle();
        c.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(c.get()));
        return c;
    }

    private static String press(ActivityFramesSelector a, int id) {
        ((View) a.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the position text after the click, so each step can be compared with an expected
        // time.
        return ((TextView) a.findViewById(R.id.tv_position)).getText().toString();
    }

    private static void drag(ActivityFramesSelector a, int ms) {
        SeekBar bar = (SeekBar) a.findViewById(R.id.line_seek_bar);
        // Calls the listener directly with fromUser true, as a real drag would report; the value
        // is in milliseconds.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, ms, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Play/pause, next/previous key frame, last, first and a seek bar drag move the player and the position text; trim in/out take its position. */
    @Test
    public void playerButtonsSeekAndTrim() throws Exception {
        ActivityFramesSelector a = player().get();
        Project project = kernel.getProject();
        MediaPlayer mp = project.getPlayerController().getPlayer();
        press(a, R.id.bt_play);
        assertTrue(mp.isPlaying());
        press(a, R.id.bt_play);
        assertFalse(mp.isPlaying());
        // Next and previous land on the clip's key frames, so the steps are uneven: 501 and 1001
        // going forward, then 1000 and 500 going back.
        assertEquals("00:00.501", press(a, R.id.bt_next));
        assertEquals("00:01.001", press(a, R.id.bt_next));
        assertEquals("00:01.000", press(a, R.id.bt_prev));
        assertEquals("00:00.500", press(a, R.id.bt_prev));
        // Trim in takes the current position, 00:00.500, which becomes a trim start of 500000.
        press(a, R.id.bt_trimin);
        assertEquals("00:02.000", press(a, R.id.bt_last));
        // Last puts the bar at its maximum, 2000, the clip length in milliseconds.
        assertEquals(2000, ((SeekBar) a.findViewById(R.id.line_seek_bar)).getProgress());
        drag(a, 1200);
        assertEquals(1200, mp.getCurrentPosition());
        // After the drag the player stands at 1200 ms, so trim out sets a trim end of 1200000.
        assertEquals("00:01.200", press(a, R.id.bt_trimout));
        assertEquals("00:00.000", press(a, R.id.bt_first));
        // First returns to 00:00.000 and leaves the player paused.
        assertFalse(mp.isPlaying());
        assertEquals(500000, project.getTrimStart());
        assertEquals(1200000, project.getTrimEnd());
    }

    /** Add puts the player's frame into the selection and its count on the Selected tab; on that tab it adds nothing. */
    @Test
    public void addPutsThePlayersFrameInTheSelectedTab() throws Exception {
        ActivityFramesSelector a = player().get();
        drag(a, 700);
        shadowOf(a).clickMenuItem(0);
        // Dragged to 700 ms, the frame is stored as 700000.
        assertEquals(700000, kernel.getProject().getSelection().timestampAt(0));
        // Tab 1 is the Selected tab, and its label carries the count.
        assertEquals("Selected(1)", a.getSupportActionBar().getTabAt(1).getText());
        a.getSupportActionBar().setSelectedNavigationItem(1);
        // With the Selected tab shown, Add leaves the count at 1.
        shadowOf(a).clickMenuItem(0);
        assertEquals(1, kernel.getProject().getSelection().count());
    }

    /** More lists the trimmed frames in ActivityFSeq; its OK merges the ticked ones and opens the Selected tab; Cancel changes nothing. */
    @Test
    public void moreFramesMergesTheTickedOnes() throws Exception {
        ActivityController<ActivityFramesSelector> c = player();
        ActivityFramesSelector a = c.get();
        Project project = kernel.getProject();
        // This frame at 1500000 lies outside the trim set below and is kept through the merge.
        project.getSelection().addFrame(1500000);
        drag(a, 500);
        press(a, R.id.bt_trimin);
        drag(a, 1000);
        press(a, R.id.bt_trimout);
        press(a, R.id.bt_more);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // More starts ActivityFSeq for a result with request code 44 and mode 1, passing the trim
        // range 500000 to 1000000 as From and To.
        assertEquals(44, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ActivityFSeq.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("mode", -1));
        assertEquals(500000, intent.getLongExtra("From", -1));
        assertEquals(1000000, intent.getLongExtra("To", -1));
        // The selector is paused before the sequence screen starts and resumed after the result,
        // in the order a device would give.
        c.pause();
        ActivityFSeq seq = start(ActivityFSeq.class, intent);
        seq.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(seq));
        settle();
        ListView list = (ListView) seq.findViewById(android.R.id.list);
        // Five rows for the 500 to 1000 ms range, the last one at 00:00.900.
        assertEquals(5, list.getChildCount());
        assertEquals("00:00.900", ((TextView) list.getChildAt(4).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(64, thumbnail(list, 4).getWidth());
        list.getChildAt(0).performClick();
        // Ticking changes only the OK label; the project still holds just its one earlier frame
        // until OK is pressed.
        assertEquals("OK(1)", seq.okButton.getText().toString());
        assertEquals(1, project.getSelection().count());
        // Menu item 1 ticks every row, giving OK(5), and item 2 clears the ticks, leaving a plain
        // OK.
        shadowOf(seq).clickMenuItem(1);
        assertEquals("OK(5)", seq.okButton.getText().toString());
        shadowOf(seq).clickMenuItem(2);
        assertEquals("OK", seq.okButton.getText().toString());
        // Item 4 thins the list to three rows that still end at 00:00.900; ticking row 1 below
        // yields 700000, so the rows are 500, 700 and 900 ms.
        shadowOf(seq).clickMenuItem(4);
        settle();
        assertEquals(3, list.getChildCount());
        assertEquals("00:00.900", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        shadowOf(seq).clickMenuItem(1);
        assertEquals("OK(" + list.getChildCount() + ")", seq.okButton.getText().toString());
        shadowOf(seq).clickMenuItem(2);
        // Item 10 shrinks thumbnails from 64 to 48 wide and item 12 restores 64, with the row
        // count unchanged.
        shadowOf(seq).clickMenuItem(10);
        settle();
        assertEquals(3, list.getChildCount());
        assertEquals(48, thumbnail(list, 1).getWidth());
        shadowOf(seq).clickMenuItem(12);
        settle();
        assertEquals(64, thumbnail(list, 1).getWidth());
        list.getChildAt(1).performClick();
        seq.okButton.performClick();
        // -1 is RESULT_OK; the 0 checked further down is RESULT_CANCELED.
        assertEquals(-1, shadowOf(seq).getResultCode());
        shadowOf(a).receiveResult(intent, -1, shadowOf(seq).getResultIntent());
        c.resume();
        // After the merge the selection holds 700000 and the earlier 1500000, with 700000 first,
        // and the Selected tab, index 1, is shown.
        assertEquals(2, project.getSelection().count());
        assertEquals(700000, project.getSelection().timestampAt(0));
        assertEquals(1, a.getSupportActionBar().getSelectedNavigationIndex());
        // A second run ticks every row and then cancels, which returns RESULT_CANCELED and leaves
        // the selection at its two frames.
        ActivityFSeq cancelled = start(ActivityFSeq.class, intent);
        cancelled.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(cancelled));
        shadowOf(cancelled).clickMenuItem(1);
        ((View) cancelled.findViewById(R.id.bt_cancel)).performClick();
        assertEquals(0, shadowOf(cancelled).getResultCode());
        assertEquals(2, project.getSelection().count());
    }
}
