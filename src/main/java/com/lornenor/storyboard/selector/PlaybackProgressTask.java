/*
 * Background task that reads the media player's current position every 500 ms and publishes it. On
 * the UI thread, the position goes to the controller's notifyPosition while the player is playing.
 * The controller is held through a soft reference, and the loop stops on cancel or on any
 * exception.
 */
package com.lornenor.storyboard.selector;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.lornenor.storyboard.Kernel;

import java.lang.ref.SoftReference;

/**
 * Asynchronous playback progress task
 * 
 */
final class PlaybackProgressTask extends AsyncTask {
	private final SoftReference playerRef;
	private final int delayMillis = 500;

	@Override
	protected final Object doInBackground(Object[] params) {
		return pollPlayback();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		VideoPlayerController playerController;
		MediaPlayer player;
		
		if(!isCancelled()) {
			playerController = (VideoPlayerController) playerRef.get();
			if(playerController!=null) {
				player = playerController.getPlayer();
				if(player!=null && player.isPlaying())
					playerController.notifyPosition(((Integer[])values)[0]); 				
			} else Kernel.logTrace();
		}
	}

	/**
	 * Create an asynchronous task for progress notification
	 * 
	 * @param controller
	 *            The playback wrapper
	 */
	public PlaybackProgressTask(VideoPlayerController controller) {
		this.playerRef = new SoftReference(controller);
	}

	/**
	 * Wait and report playback position
	 * 
	 * @return nothing
	 */
	private Void pollPlayback() {
		MediaPlayer player;
		
		player = ((VideoPlayerController)playerRef.get()).getPlayer(); 
		// player is read once before the loop, so the loop ends only through cancel or an
		// exception, never through this condition turning false later.
		while(player!=null) {			
			try {
				Thread.sleep(delayMillis);
				if(!isCancelled()) publishProgress(new Integer[]{Integer.valueOf(player.getCurrentPosition())});
				else break;
			} catch(Exception ex) {
				Kernel.logError(ex);
				break;
			}
		}
		return null;
	}

}
