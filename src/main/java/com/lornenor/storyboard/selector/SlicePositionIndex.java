package com.lornenor.storyboard.selector;

import com.lornenor.storyboard.Kernel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds an index for the slicing engine
 * 
 */
public final class SlicePositionIndex {
	
	private final ArrayList positions = new ArrayList();
	private final long duration;

	/**
	 * Creates a new slicing index
	 * @param source The frames source
	 */
	public SlicePositionIndex(FrameExtractor source) {
		long time, nextTime;
		
		Kernel.logDebug();
		duration = source.getDurationUs();
		// Starting at -1000 makes the first probe ask for the key frame at or after time 0.
		time = -1000L;
		while(true) {
			nextTime = time + 1000L;
			time = source.getNextKeyFrameTime(nextTime);
			// Stops when the source reports no more key frames (negative) or returns a time before
			// the one asked for, so a source that does not move forward cannot loop forever.
			if(time < 0 || time < nextTime) break;
			Kernel.logDebug();
			// Positions are added in increasing order, which the binary searches below rely on.
			positions.add(time);
		}
		Kernel.logDebug();
	}
	
	/**
	 * Compute the floor position to slice a frame
	 * @param t A position in time (microseconds)
	 * @return The floor position
	 */
	public final long floorPosition(long t) {
		int index;
		
		index = Collections.binarySearch(positions, t);
		Kernel.logTrace();
		if(index>=0) {
			Kernel.logTrace();
			return (Long) positions.get(index);
		} else {
			// For a miss, binarySearch returns -(insertion point)-1, so this gives the index of
			// the largest position below t. Example: positions [0, 2000000], t=1500000 gives -2,
			// then index 0.
			index = -(index+2);
			// A time before the first key frame floors to 0.
			if(index<0) {
				Kernel.logTrace();
				return 0;
			} else {
				Kernel.logTrace();
				return (Long) positions.get(index);
			}
		}
	}
	
	/**
	 * Compute the next position where the slice ends
	 * @param t A position in time (microseconds)
	 * @return The end position
	 */
	public final long nextEnd(long t) {
		int index;
		
		index = Collections.binarySearch(positions, t);
		Kernel.logTrace();
		if(index>=0) index++;
		else {
			// Same floor index as in floorPosition; the increment then moves to the following key
			// frame.
			index = -(index+2);
			index++;		
		}
		Kernel.logTrace();
		if(index<0) index = 0;
		// Past the last key frame the slice runs to the end of the media.
		if(index>=positions.size()) {
			Kernel.logTrace();
			return duration;
		} else {
			Kernel.logTrace();
			// The end lies 1000 us after the next key frame, so that frame is included in the
			// slice.
			return (Long) positions.get(index) + 1000L;
		}
	}
}
