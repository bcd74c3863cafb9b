package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqOkClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqOkClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Returns the ticked frames to the caller with OK.
		seqActivity.finishWithResult(true);
	}
}
