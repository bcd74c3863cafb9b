/*
 * Declares the native video-decoding calls, which are implemented in the "sblib" library. The
 * static block loads that library and calls `initialize(0)` once, the first time the class is
 * used, so no native method can run before the library is loaded. `openFile` returns a long, and
 * most other calls take a long as their first argument. `allocNative`/`freeNative` allocate and
 * release a `ByteBuffer` on the native side.
 */
package com.lornenor.storyboard.selector;

import com.lornenor.storyboard.Kernel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FFMpegWrapper
{
  private static native int initialize(int paramInt);

  public static native int getFrameWidth(long paramLong);

  public static native int getFrameHeight(long paramLong);

  public static native int getFrameBufferSize(long paramLong, int paramInt1, int paramInt2, int paramInt3);

  public static native int closeFile(long paramLong);

  public static native int getFrame(long paramLong1, long paramLong2, int paramInt1, int paramInt2, int paramInt3, Buffer paramBuffer, int paramInt4);

  public static native long getDurationUS(long paramLong);

  public static native long getNextFrameTimeStamp(long paramLong);

  public static native long openFile(String paramString);

  public static native long getNextKeyFrameTimeStamp(long paramLong1, long paramLong2);

  public static native ByteBuffer allocNative(long paramLong);

  public static native void freeNative(ByteBuffer paramByteBuffer);

  static 
  {
    Kernel.trace();
    Kernel.trace();

    System.loadLibrary("sblib");
    Kernel.trace();
    initialize(0);
    Kernel.trace();
  }
}
