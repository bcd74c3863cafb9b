/*
 * Click handler for the cancel button of the frame sequence screen; it hands control back to that
 * activity with a false result.
 */
package com.lornenor.storyboard.selector;

import android.view.View;

final class FSeqCancelClickListener implements View.OnClickListener {
	final ActivityFSeq seqActivity;

	FSeqCancelClickListener(ActivityFSeq fSeqActivity) {
		this.seqActivity = fSeqActivity;
	}

	@Override
	public final void onClick(View v) {
		// Closes the screen as cancelled.
		seqActivity.finishWithResult(false);
	}
}
