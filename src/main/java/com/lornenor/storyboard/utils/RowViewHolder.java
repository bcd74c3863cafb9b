package com.lornenor.storyboard.utils;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, kept in the row's tag, and the frame time its image shows.
 */
public final class RowViewHolder {
    public ImageView thumbnail;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView text;
    public CheckBox checkBox;
    public ImageButton deleteButton;
    public long frameTime;
}
