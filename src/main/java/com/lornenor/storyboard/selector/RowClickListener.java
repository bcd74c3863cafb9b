/*
 * Handles a click anywhere on a frame row just like a click on its check box. The frame time is
 * toggled in the adapter's set and mirrored to the project selection in mode 0; then the listener
 * and the list are notified.
 */
package com.lornenor.storyboard.selector;

import android.view.View;
import android.widget.CheckBox;

import com.lornenor.storyboard.utils.RowViewHolder;

final class RowClickListener implements View.OnClickListener {
	final FrameCheckAdapter adapter;

	RowClickListener(FrameCheckAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		RowViewHolder h;
		CheckBox cb;
		Long time;
		
		// The row's tag is the holder set in getView, which leads to the check box whose tag holds
		// the row index.
		h = (RowViewHolder) v.getTag();
		cb = h.checkBox;
		time = Long.valueOf(adapter.positions.getPosition(((Integer) cb.getTag()).intValue()));
		if (!adapter.selectedIds.contains(time)) {
			adapter.selectedIds.add(time);
			if (adapter.mode == 0) {
				adapter.project.getSelection().addFrame(time.longValue());
			}
		} else {
			adapter.selectedIds.remove(time);
			if (adapter.mode == 0) {
				adapter.project.getSelection().removeFrame(time.longValue());
			}
		}
		if (adapter.selectionListener != null)
			adapter.selectionListener.onSelectionChanged();
		adapter.notifyDataSetChanged();
	}
}
