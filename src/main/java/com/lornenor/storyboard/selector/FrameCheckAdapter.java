/*
 * Shows a checkable list of frame times taken from a FrameSequence and keeps the set of ticked
 * times. Row clicks and check box clicks go to RowClickListener and CheckBoxClickListener. Both
 * toggle times in selectedIds directly, and in mode 0 they also write each change to the project
 * selection. Every change ends with the optional selection listener and notifyDataSetChanged, so
 * getView redraws the check boxes from selectedIds.
 */
package com.lornenor.storyboard.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.storyboard.Project;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.RowViewHolder;
import com.lornenor.storyboard.utils.TimeFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Adapter for a list of frame positions
 * 
 */
public final class FrameCheckAdapter extends ArrayAdapter {
	
	final Project project;
	final FrameSequence positions;	
	/**
	 * 0 means changes are mirrored into the project selection; any other value keeps them local to
	 * this adapter.
	 */
	final int mode;
	private final LayoutInflater inflater;
	private final CheckBoxClickListener checkBoxListener;
	/**
	 * Holds frame times as Long values, not row indexes; the click listeners and getView all look
	 * entries up by time.
	 */
	final HashSet selectedIds;
	SelectionChangeListener selectionListener;
	private final RowClickListener rowClickListener;
	
	public FrameCheckAdapter(Context context, FrameSequence frames, Project project, int mode) {
		super(context, 0);
		
		selectedIds = new HashSet();
		checkBoxListener = new CheckBoxClickListener(this);
		rowClickListener = new RowClickListener(this);
		
		inflater = LayoutInflater.from(context);
		this.project = project;
		this.positions = frames;
		this.mode = mode;
	}

	/**
	 * Set the selection change listener
	 * @param selectionListener The listener to notify
	 */
	public final void setSelectionListener(SelectionChangeListener selectionListener) {
		this.selectionListener = selectionListener;
	}	

	/**
	 * Serialize selection data
	 * @return Default delimiter is ';'
	 */
	public final String serializeSelection() {
		Long[] array;
		StringBuilder ser;
		
		// Times come out in HashSet order, not sorted, each followed by ';'. Two times give
		// "t1;t2;", and an empty selection gives an empty string.
		ser = new StringBuilder();
		array = new Long[selectedIds.size()];
		selectedIds.toArray(array);
		for(int i=0; i<array.length; i++)
			ser.append(array[i]).append(';');
		return ser.toString();
	}

	@Override
	public final int getCount() {
		return positions.getCount();
	}

	@Override
	public final long getItemId(int position) {
		return positions.getPosition(position);
	}

	@Override
	public final Object getItem(int position) {
		return positions.getPosition(position);
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		RowViewHolder h;		
		long frameTime;

		// A new row gets its holder and listeners once; recycled rows reuse them through the view
		// tag, so only the data below is reset.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_fseq_row, null);
			convertView.setOnClickListener(rowClickListener);
			h = new RowViewHolder();
			h.icon = (ImageView) convertView.findViewById(android.R.id.icon);
			h.text = (TextView) convertView.findViewById(android.R.id.text1);
			h.checkBox = (CheckBox) convertView
					.findViewById(android.R.id.checkbox);
			h.checkBox.setOnClickListener(checkBoxListener);
			convertView.setTag(h);
		} else {
			h = (RowViewHolder) convertView.getTag();
		}
		
		// set element data
		frameTime = positions.getPosition(position);
		project.loadThumbnail(h,h.icon, frameTime);
		h.text.setText(TimeFormat.format(frameTime / 1000));
		h.checkBox.setChecked(selectedIds.contains(frameTime));
		// The row index is stored on the check box because a recycled row can show a different
		// position; the click listeners read it back to find the frame time.
		h.checkBox.setTag(Integer.valueOf(position));
		
		return convertView;
	}

	/**
	 * Get the current selection size
	 * @return The number of selected positions
	 */
	public final int getSelectedCount() {
		return selectedIds.size();
	}

	/**
	 * Set a new selection using a list
	 * @param selection The positions to select
	 */
	public final void setSelectedIds(ArrayList selection) {
		Iterator i;
		
		// Clearing first makes this a replacement rather than a merge; duplicate times in the list
		// collapse into one entry.
		selectedIds.clear();
		i = selection.iterator();
		while(i.hasNext())
			selectedIds.add(i.next());
		// In mode 0 the project selection is set to the same list, and whatever it held before is
		// replaced.
		if (mode == 0)
			project.getSelection().setFrames(selection);
		if (selectionListener != null)
			selectionListener.onSelectionChanged();
		notifyDataSetChanged();
	}

	/**
	 * Clear current selection
	 */
	public final void clearSelection() {
		selectedIds.clear();
		// As in setSelectedIds, mode 0 also empties the project selection.
		if (mode == 0)
			project.getSelection().clearFrames();
		if (selectionListener != null)
			selectionListener.onSelectionChanged();
		notifyDataSetChanged();
	}
}
