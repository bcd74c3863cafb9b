/*
 * Opens `ActivitySelectFolder` starting at the dialog's current `selectedPath`, in "dirs" mode,
 * with an image-extension pattern. It uses request code 100, which the dialog's `onActivityResult`
 * handles by showing the chosen path.
 */
package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.view.View;

import com.lornenor.storyboard.utils.ActivitySelectFolder;

final class OpenFolderListener
  implements View.OnClickListener
{
  final ActivityDialogSaveFolder folder;

  OpenFolderListener(ActivityDialogSaveFolder folder)
  {
    this.folder = folder;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent(this.folder, ActivitySelectFolder.class);
    intent.putExtra("path", this.folder.selectedPath);
    intent.putExtra("mode", "dirs");
    intent.putExtra("ext", ".*\\.png$|.*\\.jpg$|.*\\.jpeg");
    this.folder.startActivityForResult(intent, 100);
  }
}
