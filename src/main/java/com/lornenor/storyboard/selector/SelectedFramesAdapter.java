/*
 * Lists the frames in the project selection, each with a thumbnail, a time and a delete button. It
 * keeps no copy: count, item and time are read from project.getSelection() on each call, so
 * notifyDataSetChanged after any change to that selection is enough to refresh it. Deleting goes
 * through DeleteClickListener, which finds the frame by the time stored on the button.
 */
package com.lornenor.storyboard.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.storyboard.Project;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.RowViewHolder;
import com.lornenor.storyboard.utils.TimeFormat;

/**
 * Adapter for selected frames
 * 
 */
public final class SelectedFramesAdapter extends ArrayAdapter {
	final Project project;
	private final LayoutInflater inflater;
	private final DeleteClickListener deleteListener;
	
	public SelectedFramesAdapter(Context context, Project project) {
		super(context, 0);
		
		deleteListener = new DeleteClickListener(this);
		
		inflater = LayoutInflater.from(context);
		this.project = project;
	}

	@Override
	public final int getCount() {
		return project.getSelection().count();
	}

	@Override
	public final long getItemId(int position) {
		return project.getSelection().timestampAt(position);
	}

	@Override
	public final Object getItem(int position) {
		return project.getSelection().timestampAt(position);
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		RowViewHolder h; 
		long frameTime;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_selected_frames_row, null);
			h = new RowViewHolder();
			h.icon = (ImageView) convertView.findViewById(android.R.id.icon);
			h.text = (TextView) convertView.findViewById(android.R.id.text1);
			h.deleteButton = (ImageButton) convertView.findViewById(R.id.bt_delete);
			// One shared listener serves every row; it tells rows apart by the button tag set
			// below.
			h.deleteButton.setOnClickListener(deleteListener);
			convertView.setTag(h);
		} else {
			h = (RowViewHolder) convertView.getTag();
		}
		
		// set element data
		frameTime = (project.getSelection().timestampAt(position));
		project.loadThumbnail(h, h.icon, frameTime);
		
		h.text.setText(TimeFormat.format(frameTime / 1000));
		// The tag holds the frame time, not the row index, so a delete removes that frame even if
		// the list positions have shifted.
		h.deleteButton.setTag(Long.valueOf(frameTime));
		
		return convertView;
	}
}
