package com.lornenor.storyboard.selector;

final class FSeqSelectionCallback implements SelectionChangeListener {
	final ActivityFSeq seqActivity;

	FSeqSelectionCallback(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onSelectionChanged() {
		// Keeps the shown selection count in line with every change of selection.
		seqActivity.updateCounter();
	}
}
