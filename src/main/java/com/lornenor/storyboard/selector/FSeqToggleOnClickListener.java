package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqToggleOnClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqToggleOnClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Saves the selected frames to a folder.
		ActivityFSeq.startExport(seqActivity, true);
	}
}
