/*
 * Builds a small folder tree in app storage and drives the folder chooser activity through its
 * list. It checks the listing, opens a subfolder, goes back up, and confirms that the chosen
 * folder comes back in the result intent. Two helpers read the adapter's entries and click an
 * entry by its value, so each step names an entry rather than a row number.
 */
package com.lornenor.storyboard.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.R;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectFolderTest extends HostTest {
    /**
     * Copies the adapter's entries in order, so that a whole listing can be compared at once.
     */
    private static List<Object> items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Clicks the row that holds the entry; an absent entry gives indexOf -1, which is passed on
     * unchanged.
     */
    private static void tap(ListView list, Object item) {
        int position = items(list).indexOf(item);
        list.performItemClick(null, position, position);
    }

    /** Job 14: lists "..", subfolders and matching images, opens a folder, goes up, returns the folder. */
    @Test
    public void browsesFoldersAndReturnsTheChosenOne() throws Exception {
        File root = new File(kernel.getFilesDir(), "browse");
        new File(root, "b").mkdirs();
        new File(root, "a/inner").mkdirs();
        for (String name : new String[] {"a.png", "b.txt", "c.jpg", "a/x.jpeg", "a/y.gif"}) {
            new File(root, name).createNewFile();
        }
        ActivitySelectFolder activity = start(ActivitySelectFolder.class, new Intent(kernel, ActivitySelectFolder.class)
                .putExtra("path", root.getPath()).putExtra("mode", "dirs").putExtra("ext", ".*\\.png$|.*\\.jpg$|.*\\.jpeg"));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        TextView path = (TextView) activity.findViewById(R.id.tv_path);
        // The parent entry comes first, then folders with a trailing slash, then the matching
        // files, each group sorted by name.
        assertEquals(Arrays.asList("..", "a/", "b/", "a.png", "c.jpg"), items(list));
        tap(list, "a/");
        assertEquals(new File(root, "a").getPath(), path.getText().toString());
        assertEquals(Arrays.asList("..", "inner/", "x.jpeg"), items(list));
        tap(list, "..");
        assertEquals(root.getPath(), path.getText().toString());
        // b is an empty folder; opening it makes it the current path, which bt_select returns.
        tap(list, "b/");
        activity.findViewById(R.id.bt_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "b").getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
