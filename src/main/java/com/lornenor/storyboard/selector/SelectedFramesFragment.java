package com.lornenor.storyboard.selector;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListFragment;
import com.lornenor.storyboard.Kernel;

/**
 * The "frames" tab: lists the selected frames.
 */
public class SelectedFramesFragment extends SherlockListFragment {
	private SelectedFramesAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SelectedFramesAdapter(getActivity(), ((Kernel) getActivity().getApplicationContext()).getProject());
		setListAdapter(adapter);
	}

	/**
	 * Redraws the rows, e.g. after the frames were rotated.
	 */
	public final void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
