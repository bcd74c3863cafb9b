/*
 * Removes the frame whose time is stored in the clicked button's tag from the project selection,
 * then redraws the list so the row goes away.
 */
package com.lornenor.storyboard.selector;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final SelectedFramesAdapter adapter;

	DeleteClickListener(SelectedFramesAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.project.getSelection().removeFrame(((Long)v.getTag()).longValue());
		adapter.notifyDataSetChanged();
	}
}
