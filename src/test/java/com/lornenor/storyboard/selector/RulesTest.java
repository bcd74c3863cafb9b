package com.lornenor.storyboard.selector;

import android.graphics.Bitmap;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.Project;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RulesTest extends HostTest {
    /** floorPosition gives the key frame at or before a time; nextEnd the next key frame + 1000, or the duration. */
    @Test
    public void keyFramesFloorAndEndSlices() {
        SlicePositionIndex keys = openClip().getKeyFrames();
        long[][] cases = {{-1, 0, 1000}, {0, 0, 501000}, {499999, 0, 501000}, {500000, 500000, 1001000},
                {600000, 500000, 1001000}, {1500000, 1500000, 2000000}, {1700000, 1500000, 2000000},
                {2500000, 1500000, 2000000}};
        for (long[] c : cases) {
            assertEquals("floor " + c[0], c[1], keys.floorPosition(c[0]));
            assertEquals("end " + c[0], c[2], keys.nextEnd(c[0]));
        }
    }

    /** The frames from the key frame at seekFrom, and from 'from', up to the first at or after 'to'; a step keeps every step-th. */
    @Test
    public void frameSequenceListsTheFramesBetweenTimes() {
        Project project = openClip();
        assertEquals(Arrays.asList(600000L, 700000L, 800000L, 900000L, 1000000L, 1100000L),
                sequence(project, 600000, 1200000, 1).getPositions());
        assertEquals(Arrays.asList(500000L, 600000L, 700000L),
                new FrameSequence(project.getSource(), 450000, 0, 800000, 1).getPositions());
        FrameSequence whole = sequence(project, 0, 2000000, 3);
        assertEquals(7, whole.getCount());
        assertEquals(1800000, whole.getPosition(6));
        whole.setStep(2);
        assertEquals(10, whole.getCount());
        assertEquals(1800000, whole.getPosition(9));
    }

    private static FrameSequence sequence(Project project, long from, long to, int step) {
        return new FrameSequence(project.getSource(), project.getKeyFrames().floorPosition(from), from, to, step);
    }

    /** Released bitmaps wait in a store of 16: the 17th recycles the oldest; one taken back leaves the store unrecycled. */
    @Test
    public void bitmapCacheKeepsSixteenReleased() {
        FrameBitmapCache cache = new FrameBitmapCache();
        Bitmap[] bitmaps = new Bitmap[19];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            cache.putBitmap(i, bitmaps[i]);
        }
        assertSame(bitmaps[3], cache.getBitmap(3));
        for (int i = 0; i < 16; i++) {
            cache.removeBitmap(i);
        }
        assertFalse(bitmaps[0].isRecycled());
        cache.removeBitmap(16);
        assertTrue(bitmaps[0].isRecycled());
        assertNull(cache.getBitmap(0));
        assertSame(bitmaps[5], cache.getBitmap(5));
        cache.removeBitmap(17);
        assertFalse(bitmaps[1].isRecycled());
        cache.removeBitmap(18);
        assertTrue(bitmaps[1].isRecycled());
        assertSame(bitmaps[5], cache.getBitmap(5));
        assertFalse(bitmaps[5].isRecycled());
    }

    /** Thumbnails have the scaled size, turned by rotation; a frame decoded on without a seek equals one decoded after a seek. */
    @Test
    public void extractorDecodesScaledTurnedAndSequentialFrames() {
        Project project = openClip();
        FrameExtractor source = project.getSource();
        Bitmap first = source.getFrame(600000);
        Bitmap next = source.getFrame(700000);
        source.getFrame(1500000);
        Bitmap sought = source.getFrame(700000);
        assertEquals(64, next.getWidth());
        assertEquals(48, next.getHeight());
        assertTrue(next.sameAs(sought));
        assertFalse(next.sameAs(first));
        project.rotate(90);
        Bitmap turned = source.getFrame(700000);
        assertEquals(48, turned.getWidth());
        assertEquals(64, turned.getHeight());
        project.rotate(-90);
        assertEquals(64, source.getFrame(700000).getWidth());
    }
}
