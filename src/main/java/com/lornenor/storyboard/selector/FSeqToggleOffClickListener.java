package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqToggleOffClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqToggleOffClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Shares the selected frames.
		ActivityFSeq.startExport(seqActivity, false);
	}
}
