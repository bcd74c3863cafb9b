package com.lornenor.storyboard.main;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lornenor.storyboard.R;

import java.io.File;

/**
 * A video file in the list: its name and its absolute path.
 */
public final class FileEntry {
    public final String label;
    public final String path;

    public FileEntry(File file) {
        label = file.getName();
        path = file.getAbsolutePath();
    }

    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_video);
    }
}
