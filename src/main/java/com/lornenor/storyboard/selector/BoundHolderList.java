/*
 * Keeps the row holders that currently show a decoded frame, each at most once. `containsFrame`
 * uses them to tell whether any row still displays a given frame time. `BitmapLoaderTask` calls
 * `bindBitmap` when a frame arrives, and it relies on the holder's `frameTime` being updated
 * there.
 */
package com.lornenor.storyboard.selector;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lornenor.storyboard.utils.RowViewHolder;

import java.util.ArrayList;

final class BoundHolderList
{
  final FrameLoader owner;
  /**
   * The list holds `RowViewHolder` objects. Their `frameTime` fields are what `containsFrame`
   * compares.
   */
  ArrayList holders;

  BoundHolderList(FrameLoader owner)
  {
    this.owner = owner;
    this.holders = new ArrayList();
  }

  static void clearHolders(BoundHolderList list)
  {
    list.holders.clear();
  }

  // Shows the bitmap in the view and marks the holder as bound to the given frame
  static void bindBitmap(BoundHolderList list, Bitmap bitmap, long frameTime, Object holder, ImageView view)
  {
    list.addHolder((RowViewHolder)holder);
    view.setImageBitmap(bitmap);
    // The holder is added both to this list and to the owner's `holderList`. `addHolder` skips
    // duplicates, so it is added once even when both are the same list.
    list.owner.holderList.addHolder((RowViewHolder)holder);
    ((RowViewHolder)holder).frameTime = frameTime;
  }

  private void addHolder(RowViewHolder holder)
  {
    if (this.holders.indexOf(holder) == -1)
      this.holders.add(holder);
  }

  /**
   * This is a linear scan. It returns true when any bound holder's `frameTime` equals the given
   * time.
   */
  public final boolean containsFrame(long position)
  {
    boolean found = false;
    for (int i = 0; i < this.holders.size(); i++) {
      if (((RowViewHolder)this.holders.get(i)).frameTime == position)
      {
        found = true;
        break;
      }
    }
    return found;
  }
}
