/*
 * Describes one pending frame decode: its time, the image view to fill and the row holder as a
 * tag. The view is weakly held, so a discarded row can be collected while still queued.
 */
package com.lornenor.storyboard.selector;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class LoadRequest
{
  public final long frameTime;
  private WeakReference viewRef;
  public final Object tag;

  public LoadRequest(ImageView view, long positionUS, Object holder)
  {
    this.viewRef = new WeakReference(view);
    this.tag = holder;
    this.frameTime = positionUS;
  }

  public final ImageView getView() {
    // This returns null once the view has been collected. `BitmapLoaderTask` then skips binding.
    return (ImageView)this.viewRef.get();
  }
}
