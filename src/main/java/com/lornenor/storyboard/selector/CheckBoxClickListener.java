/*
 * Toggles the clicked frame's time in the adapter's selected set. In mode 0 it also adds the time
 * to, or removes it from, the project selection. It then notifies the selection listener and
 * redraws the list.
 */
package com.lornenor.storyboard.selector;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
	final FrameCheckAdapter adapter;

	CheckBoxClickListener(FrameCheckAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		CheckBox cb;
		Long time;

		cb = (CheckBox) v;
		// The check box tag holds the row index set in getView, and the frame sequence maps that
		// index to a frame time.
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
