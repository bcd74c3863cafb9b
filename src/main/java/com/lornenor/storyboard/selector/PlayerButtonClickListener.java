package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.view.View;

import com.lornenor.storyboard.R;

final class PlayerButtonClickListener implements View.OnClickListener {
	final PlayerFragment fragment;

	PlayerButtonClickListener(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent i;
		
		switch (v.getId()) {
		case R.id.bt_first:
			fragment.storyboard.getPlayerController().seekTo(0L);
			break;
		case R.id.bt_prev:
			fragment.storyboard.getPlayerController().seekTo(fragment.storyboard.getPreviousPosition());
			break;
		case R.id.bt_play:// play or pause
			fragment.storyboard.getPlayerController().togglePlayback();
			// Reads the position after toggling, so the display shows where playback paused or
			// resumed.
			int cp = fragment.storyboard.getPlayerController().getPlayer().getCurrentPosition();
			fragment.seekArea.setProgress(cp);
			fragment.updatePosition(cp);
			fragment.playButton.setImageDrawable(fragment.getResources().getDrawable(
					fragment.storyboard.getPlayerController().getPlayer().isPlaying() ? R.drawable.ab_pause : R.drawable.ab_play));
			break;
		case R.id.bt_next:
			fragment.storyboard.getPlayerController().seekTo(fragment.storyboard.getNextPosition());
			break;
		case R.id.bt_last:
			fragment.storyboard.getPlayerController().seekTo(fragment.storyboard.getDuration());
			break;
		case R.id.bt_trimin:// select start
			fragment.storyboard.setTrimStart();
			// update trim seek areas
			fragment.seekArea.setTrimStart((int) (fragment.storyboard.getTrimStart() / 1000));
			break;					
		case R.id.bt_trimout:// select end
			fragment.storyboard.setTrimEnd();
			// update trim seek areas
			fragment.seekArea.setTrimEnd((int) (fragment.storyboard.getTrimEnd() / 1000));
			break;
		case R.id.bt_more:// select more frames
			i = new Intent(fragment.getActivity(),ActivityFSeq.class);
			// Mode 1 means the frame-sequence screen does not update the project selection one
			// frame at a time.
			i.putExtra("mode", 1);
			i.putExtra("From", fragment.storyboard.getTrimStart());
			i.putExtra("To", fragment.storyboard.getTrimEnd());
			// start activity
			fragment.getActivity().startActivityForResult(i, 44);
			break;
		default:
			break;
		}
	}
}
