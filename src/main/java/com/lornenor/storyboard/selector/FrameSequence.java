package com.lornenor.storyboard.selector;

import java.util.ArrayList;

/**
 * Builds position index
 * 
 */
public final class FrameSequence {
	
	private final FrameExtractor source;
	private final ArrayList positions = new ArrayList();
	private int step;

	/**
	 * Creates a new position index
	 * 
	 * @param source
	 *            The frame source
	 * @param seekFrom
	 *            Position the source seeks to first
	 * @param from
	 *            Starting position for index
	 * @param to
	 *            End position for index
	 * @param keyFrameStep
	 *            Inter-frame step
	 */
	public FrameSequence(FrameExtractor source, long seekFrom, long from, long to, int keyFrameStep) {
		long time;
		
		this.source = source;
		step = keyFrameStep;
		// Seeks the source to the key frame at or after seekFrom, whose time is the first read, so
		// that the frame reads below start from there; frames before 'from' are skipped.
		time = this.source.getNextKeyFrameTime(seekFrom);
		// Ends at the first frame at or after 'to', or when the source reports a negative time.
		while(time<to && time>=0) {
			if(time>=from) positions.add(time);
			time = this.source.getNextFrameTime();
		}
	}

	/**
	 * Get the number of frames in the index
	 * @return The size
	 */
	public final int getCount() {
		// Only every step-th frame is shown: the frames at 0, step, 2*step, ... that exist.
		// Example: 10 frames with step 3 give 4 entries.
		return (positions.size() + step - 1) / step;
	}
	
	/**
	 * Get frame position by index
	 * @param index The frame index
	 * @return The position in us
	 */
	public final long getPosition(int index) {
		// Index i maps to the raw frame at i*step, so it must be less than getCount().
		return (Long) positions.get(step * index);
	}

	/**
	 * Get current step
	 * @return The step
	 */
	public final int getStep() {
		return step;
	}
	
	/**
	 * Set a different step
	 * @param step The new step
	 */
	public final void setStep(int step) {
		this.step = step;
	}
	
	/**
	 * Get the position list
	 * @return The positions
	 */
	public final ArrayList getPositions() {
		return positions;
	}

}
