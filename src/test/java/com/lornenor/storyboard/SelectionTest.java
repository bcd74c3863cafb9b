package com.lornenor.storyboard;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SelectionTest extends HostTest {
    /** Times stay ascending without repeats whatever the order added, and the listener gets the count after each change. */
    @Test
    public void keepsTimesAscendingAndTellsTheCount() {
        Selection selection = kernel.getProject().getSelection();
        selection.addFrameResults(null);
        selection.addFrameResults("");
        assertEquals(0, selection.count());
        List<Integer> counts = new ArrayList<Integer>();
        selection.setListener(counts::add);
        selection.addFrame(500000);
        selection.addFrame(700000);
        selection.addFrameResults("500000;100000;");
        assertEquals(Arrays.asList(100000L, 500000L, 700000L), times(selection));
        selection.removeFrame(500000);
        assertEquals(Arrays.asList(100000L, 700000L), times(selection));
        selection.setFrames(new ArrayList<Long>(Arrays.asList(900000L, 300000L, 900000L)));
        assertEquals(Arrays.asList(300000L, 900000L), times(selection));
        assertEquals(Arrays.asList(1, 2, 3, 2, 2), counts);
    }

    private static List<Long> times(Selection selection) {
        List<Long> times = new ArrayList<Long>();
        for (int i = 0; i < selection.count(); i++) {
            times.add(selection.timestampAt(i));
        }
        return times;
    }
}
