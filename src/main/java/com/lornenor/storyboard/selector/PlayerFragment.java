/*
 * Shows the video player for the application's project, with a seek bar, transport and trim
 * buttons, and a position label. The player exists only between onResume and onPause. onResume
 * creates it at the saved position, attaches a position listener and starts the progress task.
 * onPause undoes these steps and stores the position, so a later resume continues there. The
 * button, position and seek bar listeners read and update the package-visible fields.
 */
package com.lornenor.storyboard.selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.Project;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.SeekBarArea;
import com.lornenor.storyboard.utils.TimeFormat;

public class PlayerFragment extends SherlockFragment {
	
	Project project;
	ImageButton playButton;
	SeekBarArea seekArea;
	private TextView positionText;
	/**
	 * Playback position in milliseconds, read from the player at pause; it starts at 0, so the
	 * first resume starts from the beginning.
	 */
	private int savedPosition = 0;	
	private RelativeLayout layout;
	private View.OnClickListener buttonListener = new PlayerButtonClickListener(this);
	private static final int[] playerButtonIds = new int[]{
		R.id.bt_first,R.id.bt_prev,R.id.bt_play,R.id.bt_next,R.id.bt_last	
	};
	private static final int[] trimButtonIds = new int[]{
		R.id.bt_trimin,R.id.bt_trimout,R.id.bt_more	
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int i;
		
		// With no container, the fragment shows no view and returns before any setup.
		if (container == null) {
			return null;
		}
		
		// get the project
		project = ((Kernel) getActivity().getApplicationContext()).getProject();				
		
		layout = (RelativeLayout) inflater.inflate(R.layout.fragment_player, container, false);
		positionText = (TextView) layout.findViewById(R.id.tv_position);
		seekArea = (SeekBarArea) layout.findViewById(R.id.line_seek_bar);
		// The seek bar works in milliseconds: the project duration and trim points are divided by
		// 1000, so a duration of 90 000 000 gives a maximum of 90 000.
		seekArea.setMax((int) (project.getDuration() / 1000));
		seekArea.setTrimStart((int) (project.getTrimStart() / 1000));
		seekArea.setTrimEnd((int) (project.getTrimEnd() / 1000));
		seekArea.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
		
		for(i=0;i<playerButtonIds.length;i++)
			((ImageButton)layout.findViewById(playerButtonIds[i])).setOnClickListener(buttonListener);
		for(i=0;i<trimButtonIds.length;i++)
			((Button)layout.findViewById(trimButtonIds[i])).setOnClickListener(buttonListener);
		playButton = (ImageButton) layout.findViewById(R.id.bt_play);
		
		((TextView)layout.findViewById(R.id.tv_duration)).setText(
				TimeFormat.format(project.getDuration()/1000));
		
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// create the player on the surface view, starting at the saved position
		project.createPlayer(getActivity(), (SurfaceVideoViewer) layout.findViewById(R.id.player_video_view), savedPosition);
		// observe playback progress
		project.getPlayerController().setListener(new PlayerPositionListener(this));
		// start the playback progress task
		project.startProgressTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// stop observing playback progress
		project.getPlayerController().setListener(null);
		// keep last position
		savedPosition = project.getPlayerController().getPlayer().getCurrentPosition();
		// The saved position is read above, before the task stops and releasePlayer runs, so it
		// reflects the player as it was at pause.
		project.stopProgressTask();
		// release the player
		project.releasePlayer();
	}
	
	/**
	 * Show the current playback position
	 */
	final void updatePosition(int position) {
		Kernel.logTrace();
		positionText.setText(TimeFormat.format(position));
	}
}
