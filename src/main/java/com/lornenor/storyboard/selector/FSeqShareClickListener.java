/*
 * Click handler that starts an export through ActivityFSeq with false, the flag value the save
 * button sets to true.
 */
package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqShareClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqShareClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Shares the selected frames.
		ActivityFSeq.startExport(seqActivity, false);
	}
}
