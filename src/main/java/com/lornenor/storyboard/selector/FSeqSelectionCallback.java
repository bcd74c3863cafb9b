package com.lornenor.storyboard.selector;

final class FSeqSelectionCallback implements SelectionChangeListener {
	final ActivityFSeq seqActivity;

	FSeqSelectionCallback(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onSelectionChanged() {
		// Keeps the selection count on the buttons in line with every change of selection.
		ActivityFSeq.updateButtonLabels(seqActivity);
	}
}
