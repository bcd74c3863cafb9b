/*
 * On each Timer run, posts its TickRunnable to a Handler created with the task, so counting and
 * callbacks run on the creating thread's Looper.
 */
package com.lornenor.storyboard.camera;

import android.os.Handler;

import java.util.TimerTask;

final class TickTask extends TimerTask {
	private final Handler handler = new Handler();
	private final TickRunnable runnable = new TickRunnable(this);
	
	final RecordTimer owner;
	final int maxTicks;
	int tickCount = 0;

	public TickTask(RecordTimer owner, int maxTicks) {
	    this.owner = owner;
	    this.maxTicks = maxTicks;
	}
	
	public int getTickCount() {
		return this.tickCount;
	}

	@Override
	public void run() {
		handler.post(this.runnable);
	}
}
