/*
 * Dispatches clicks from the player and trim buttons by view id. Transport buttons seek or toggle
 * the project's player controller. Trim buttons store the trim start or end in the project and
 * move the seek bar markers. The more button opens ActivityFSeq over the trim range.
 */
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
			fragment.project.getPlayerController().seekTo(0L);
			break;
		case R.id.bt_prev:
			fragment.project.getPlayerController().seekTo(fragment.project.getPreviousPosition());
			break;
		case R.id.bt_play:// play or pause
			fragment.project.getPlayerController().togglePlayback();
			// After toggling, the seek bar, position text and play/pause icon are refreshed at
			// once instead of waiting for the next progress update.
			int position = fragment.project.getPlayerController().getPlayer().getCurrentPosition();
			fragment.seekArea.setProgress(position);
			fragment.updatePosition(position);
			fragment.playButton.setImageDrawable(fragment.getResources().getDrawable(
					fragment.project.getPlayerController().getPlayer().isPlaying() ? R.drawable.ab_pause : R.drawable.ab_play));
			break;
		case R.id.bt_next:
			fragment.project.getPlayerController().seekTo(fragment.project.getNextPosition());
			break;
		case R.id.bt_last:
			fragment.project.getPlayerController().seekTo(fragment.project.getDuration());
			break;
		case R.id.bt_trimin:// select start
			fragment.project.setTrimStart();
			// update trim seek areas
			fragment.seekArea.setTrimStart((int) (fragment.project.getTrimStart() / 1000));
			break;					
		case R.id.bt_trimout:// select end
			fragment.project.setTrimEnd();
			// update trim seek areas
			fragment.seekArea.setTrimEnd((int) (fragment.project.getTrimEnd() / 1000));
			break;
		case R.id.bt_more:// select more frames
			i = new Intent(fragment.getActivity(),ActivityFSeq.class);
			i.putExtra("mode", 1);
			i.putExtra("From", fragment.project.getTrimStart());
			i.putExtra("To", fragment.project.getTrimEnd());
			// start activity
			fragment.getActivity().startActivityForResult(i, 44);
			break;
		default:
			break;
		}
	}
}
