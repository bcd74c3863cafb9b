package com.lornenor.storyboard.selector;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerFragment fragment;

	PlayerSeekBarListener(PlayerFragment playerFragment) {
		this.fragment = playerFragment;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// update position only if the user moved the slider 
		if (fromUser) {
			// move player and update current position
			fragment.project.getPlayerController().seekToFrame(progress, true);
			fragment.updatePosition(progress);
		}
	}

}
