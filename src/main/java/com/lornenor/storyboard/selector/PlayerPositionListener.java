/*
 * Receives playback positions in milliseconds from the player controller and shows each on the
 * fragment's seek bar and position label, choosing the play or pause icon from the player's state.
 */
package com.lornenor.storyboard.selector;

import com.lornenor.storyboard.R;

final class PlayerPositionListener implements PositionListener {
	final PlayerFragment fragment;

	PlayerPositionListener(PlayerFragment playerFragment) {
		this.fragment = playerFragment;
	}

	@Override
	public final void onPosition(int position) {
		fragment.seekArea.setProgress(position);
		fragment.updatePosition(position);
		fragment.playButton.setImageDrawable(fragment.getResources().getDrawable(
				fragment.project.getPlayerController().getPlayer().isPlaying() ? R.drawable.ab_pause : R.drawable.ab_play));
	}
}
