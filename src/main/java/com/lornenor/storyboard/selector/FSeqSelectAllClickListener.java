package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqSelectAllClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqSelectAllClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Returns the ticked frames to the caller with OK.
		seqActivity.finishWithResult(true);
	}
}
