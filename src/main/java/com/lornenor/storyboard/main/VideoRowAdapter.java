/*
 * Lists file entries, each row showing an icon, a label and a path, with the selection checkbox
 * hidden. `getView` reuses recycled rows through a `RowViewHolder` stored in the row's tag, so
 * `findViewById` runs once per inflated row. The adapter keeps its own reference to the caller's
 * list, so `getCount` and `getItem` always read that list.
 */
package com.lornenor.storyboard.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.RowViewHolder;

import java.util.ArrayList;

public final class VideoRowAdapter extends ArrayAdapter {
    
    private final LayoutInflater inflater;
    /**
     * The same list is also passed to `ArrayAdapter`. Every element must be a `FileEntry`, because
     * `entryAt` casts it.
     */
    private final ArrayList items;
    private final View.OnClickListener clickListener;
    
    @Override
    public final Object getItem(int position) {
        return entryAt(position);
    }
    
    public VideoRowAdapter(Context context, ArrayList items, View.OnClickListener clickListener) {
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    private FileEntry entryAt(int position) {
        return (FileEntry) items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The position itself is the id, so ids are not stable if the list is reordered.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        // A row is inflated and wired only when no recycled view is offered. The click listener is
        // set here once per row, and every row shares the same listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_select_video_row, null);
            convertView.setOnClickListener(clickListener);
            // A long press reaches the list's OnItemLongClickListener.
            convertView.setLongClickable(true);
            
            holder = new RowViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.title = (TextView) convertView.findViewById(android.R.id.text1);
            holder.subtitle = (TextView) convertView.findViewById(android.R.id.text2);
            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            
            // Every row in this list hides the layout's checkbox.
            holder.checkBox.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }
        
        FileEntry entry = entryAt(position);
        holder.thumbnail.setImageDrawable(entry.getIcon(getContext()));
        holder.title.setText(entry.label);
        holder.subtitle.setText(entry.path);
        // The entry is stored on the title view and set again on every bind, so a recycled row
        // always carries the entry it currently shows.
        holder.title.setTag(entry);
        return convertView;
    }
}
