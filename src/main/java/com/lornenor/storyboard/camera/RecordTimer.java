package com.lornenor.storyboard.camera;

import java.util.Timer;

/**
 * Maintains state related to the duration of a recording session and provides callbacks when the state changes.
 */
public final class RecordTimer {
	final int recordId;
	
	final RecorderCallback listener;
	
	private int maxTicks = 0;
	
	/**
	 * Initializes the instance.
	 * @param recordId The record ID to associate with callbacks.
	 * @param listener The event listener for state change notifications.
	 * @param maxTicks The maximum ticks that the timer should count. 0 means no limit.
	 */
	public RecordTimer(int recordId, RecorderCallback listener, int maxTicks) {
		this.recordId = recordId;
		this.listener = listener;
		this.maxTicks = maxTicks;
	}
	
    private Timer timer;
    private TickTask tickTask;
    
	/**
	 * Gets the number of the ticks that have elapsed since start() was called.
	 */
	public int getElapsedTicks() {
		return this.tickTask == null ? 0 : this.tickTask.getTickCount();
	}

	/**
	 * Starts the timer.
	 */
    public void start() {
        this.tickTask = new TickTask(this, this.maxTicks);
        this.timer = new Timer();
        // Ticks every 1000 ms starting immediately; each tick is posted to the Handler created
        // with the TickTask.
        this.timer.schedule(this.tickTask, 0, 1000);        
        this.listener.onStateChanged(this.recordId);
    }
    
    /**
     * Stops the timer.
     * @param isStopping true to report the session as finished, false to report it as cancelled.
     */
    public void stop(boolean isStopping) {
    	if (this.timer != null) {
	        this.timer.cancel();
	        this.timer = null;
	        if (isStopping) {
	            this.listener.onFinished(this.recordId);
	        } else {
	        	this.listener.onCancelled(this.recordId);
	        }
	    }
    }
    
    /**
     * Gets the maximum number of ticks that the timer should count.
     */
    public int getMaxTicks() {
        return this.maxTicks;
    }
}
