package com.lornenor.storyboard.selector;

import com.lornenor.storyboard.utils.ReadyCallback;

final class FSeqReadyCallback implements ReadyCallback {
	final ActivityFSeq seqActivity;

	FSeqReadyCallback(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onReady() {
		// Once the frames are saved, the screen closes with OK.
		seqActivity.finishWithResult(true);
	}
}
