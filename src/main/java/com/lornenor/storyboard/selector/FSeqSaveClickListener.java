/*
 * Click handler that starts an export of the selected frames through ActivityFSeq, passing true
 * where the share button passes false.
 */
package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqSaveClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqSaveClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Saves the selected frames to a folder.
		ActivityFSeq.startExport(seqActivity, true);
	}
}
