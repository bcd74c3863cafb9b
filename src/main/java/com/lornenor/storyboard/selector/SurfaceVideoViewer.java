package com.lornenor.storyboard.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Tracks whether the drawing surface currently exists, so the surface is only used after
 * `surfaceCreated` and before `surfaceDestroyed`. Size and format changes are ignored.
 */
public final class SurfaceVideoViewer extends SurfaceView
  implements SurfaceHolder.Callback
{
  /**
   * Starts false and stays false until `surfaceCreated` is called on this view's callback.
   * `surfaceDestroyed` sets it back to false.
   */
  private boolean ready = false;

  public SurfaceVideoViewer(Context context)
  {
    super(context);
  }

  public SurfaceVideoViewer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SurfaceVideoViewer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    ready = true;
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    ready = false;
  }

  public final boolean isSurfaceReady() {
    return this.ready;
  }
}
