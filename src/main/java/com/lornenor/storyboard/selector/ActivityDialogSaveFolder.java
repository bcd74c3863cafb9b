/*
 * Shows where frames will be saved and lets the user pick another directory. The start value is
 * the recent path stored under key 10 in the preferences, or the public Pictures directory if none
 * is stored. `showPath` is the one place that sets `selectedPath` and updates the label.
 * `OpenFolderListener` reads `selectedPath` to start the folder picker at the current choice.
 */
package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;

import java.io.File;

public class ActivityDialogSaveFolder extends SherlockFragmentActivity
{
  /**
   * Holds the directory currently shown. It is package-visible so that the button listeners can
   * read it.
   */
  String selectedPath;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setTheme(Kernel.themeResId);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_save_folder);

    Kernel kernel = (Kernel)getApplicationContext();
    String filename = kernel.getSettings().getValue(10);
    Kernel.trace();

    // If no recent directory is stored, either a null or an empty string, the public Pictures
    // directory is used instead.
    if ((filename == null) || (filename.equals("")))
    {
      File basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      Kernel.trace();
      if (basePath == null)
        filename = null;
      else {
        filename = basePath.getAbsolutePath();
      }
    }
    Kernel.trace();

    showPath(filename);
    Button button = (Button)findViewById(R.id.bt_change_folder);
    button.setOnClickListener(new OpenFolderListener(this));
    button = (Button)findViewById(R.id.bt_save);
    button.setOnClickListener(new SaveFolderClickListener(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only `RESULT_OK` is handled, so a cancelled picker leaves the shown path unchanged. Request
    // 100 is the code `OpenFolderListener` uses, and its result carries the chosen directory under
    // "path".
    if (resultCode == RESULT_OK)
      switch (requestCode)
      {
      case 100:
        Bundle extras = data.getExtras();
        String path = extras.getString("path");

        showPath(path);
      }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showPath(String path) {
    selectedPath = path;
    TextView pathView = (TextView)findViewById(R.id.tv_filename);
    pathView.setText(selectedPath);
  }
}
