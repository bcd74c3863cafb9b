package com.lornenor.storyboard.selector;

import com.lornenor.storyboard.Kernel;

import java.nio.ByteBuffer;

/**
 * Native ByteBuffers: a primary one and an optional secondary one
 * 
 */
public final class FrameBufferHolder {
	private final ByteBuffer primaryBuffer;
	private ByteBuffer secondaryBuffer;
	/**
	 * Tracks the size of the secondary buffer, so a request for the same size reuses it.
	 */
	private int secondarySize = 0;

	/**
	 * Allocate the primary native buffer
	 */
	public FrameBufferHolder(int bufferSize) {
		Kernel.logTrace();
		primaryBuffer = FFMpegWrapper.allocNative(bufferSize);				
	}
	
	/**
	 * Get the primary buffer
	 * @return The first ByteBuffer
	 */
	public final ByteBuffer getPrimaryBuffer() {
		return primaryBuffer;
	}
	
	/**
	 * Get the secondary buffer
	 * @return The second ByteBuffer
	 */
	public final ByteBuffer getSecondaryBuffer() {
		return secondaryBuffer;
	}
	
	/**
	 * Allocate a secondary buffer for processing
	 * @param size Size of the secondary buffer
	 */
	public final void allocateSecondary(int size) {
		if(size!=secondarySize) {
			secondarySize = size;
			// A new buffer is allocated when the size changes, and the earlier one is not freed
			// here.
			secondaryBuffer = FFMpegWrapper.allocNative(size);
		}
	}
	
	/**
	 * Free buffers
	 */
	public final void release() {
		// Frees the native memory. The buffers must not be used after this call.
		FFMpegWrapper.freeNative(primaryBuffer);
		if(secondaryBuffer!=null)
			FFMpegWrapper.freeNative(secondaryBuffer);
	}

}
