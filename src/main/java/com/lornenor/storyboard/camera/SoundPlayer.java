/*
 * Plays the bundled raw sound on a loop. The constructor creates the player; startPlayback starts
 * it only if idle, and stopPlayback stops and releases it. After that, player is null and later
 * start calls do nothing, and errors are only logged.
 */
package com.lornenor.storyboard.camera;

import android.content.Context;
import android.media.MediaPlayer;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;

public final class SoundPlayer {
	private MediaPlayer player;

	public SoundPlayer(Context context) {
		try {
			player = MediaPlayer.create(context, R.raw.sound);
			player.setLooping(true);
		} catch (Exception e) {
			Kernel.logException(e, 4);
		}
	}
	
	public void startPlayback() {
		try {
			if (player != null && !player.isPlaying()) {
				player.start();
			}
		} catch (Exception e) {
			Kernel.logException(e, 5);
		}
	}
	
	public void stopPlayback() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			Kernel.logException(e, 5);
		}
	}
}
