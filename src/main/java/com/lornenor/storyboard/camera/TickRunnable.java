package com.lornenor.storyboard.camera;

import com.lornenor.storyboard.Kernel;

final class TickRunnable implements Runnable {
	private final TickTask task;
	
	TickRunnable(TickTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
		    this.task.tickCount++;
			// Reaching maxTicks reports the timer as finished, and no onTick is sent for that last
			// tick; e.g. maxTicks 3 gives onTick at counts 1 and 2 only.
			if (this.task.maxTicks != 0 && this.task.tickCount >= this.task.maxTicks) {
		        this.task.owner.stop(true);
		    } else {
			    this.task.owner.listener.onTick(this.task.owner.recordId);
		    }
	    } catch (Exception e) {
		    Kernel.logError(e);
	    }
	}
}
