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
  private static native int initialize(int flags);

  public static native int getFrameWidth(long fileHandle);

  public static native int getFrameHeight(long fileHandle);

  public static native int getFrameBufferSize(long fileHandle, int mode, int width, int height);

  public static native int closeFile(long fileHandle);

  public static native int getFrame(long fileHandle, long timeUs, int mode, int width, int height, Buffer buffer, int seek);

  public static native long getDurationUS(long fileHandle);

  public static native long getNextFrameTimeStamp(long fileHandle);

  public static native long openFile(String path);

  public static native long getNextKeyFrameTimeStamp(long fileHandle, long startUs);

  public static native ByteBuffer allocNative(long size);

  public static native void freeNative(ByteBuffer buffer);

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
