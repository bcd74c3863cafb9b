/*
 * Relabels the second action bar tab with the selected-tab title, adding the count in parentheses
 * unless it is zero. For example, 3 items append "(3)", and 0 leaves the plain title.
 */
package com.lornenor.storyboard.selector;

import com.lornenor.storyboard.R;
import com.lornenor.storyboard.TabCountListener;

final class SelectedTabTextUpdater implements TabCountListener {
	final ActivityFramesSelector selectorActivity;

	SelectedTabTextUpdater(ActivityFramesSelector framesSelectorActivity) {
		this.selectorActivity = framesSelectorActivity;
	}

	@Override
	public final void onTabCountChanged(int itemCount) {
		selectorActivity.getSupportActionBar()
				.getTabAt(1)
				.setText(
						selectorActivity.getResources().getString(
								R.string.tab_selected)
								+ ((itemCount == 0) ? "" : ("(" + itemCount + ")")));
	}
}
