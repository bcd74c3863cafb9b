/*
 * Confirms the folder chosen in ActivityDialogSaveFolder. With a path, it returns the path under
 * the extra "path" with RESULT_OK and closes; without one, it only shows a short toast.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornenor.storyboard.R;

final class SaveFolderClickListener implements View.OnClickListener {
	final ActivityDialogSaveFolder folderActivity;

	SaveFolderClickListener(ActivityDialogSaveFolder folderActivity) {
		this.folderActivity = folderActivity;
	}

	@Override
	public final void onClick(View v) {
		// A null path and an empty path are both treated as nothing chosen.
		if (folderActivity.selectedPath == null || folderActivity.selectedPath.equals(""))
			Toast.makeText(folderActivity, 
					folderActivity.getString(R.string.please_select_output_folder),
					Toast.LENGTH_SHORT).show();
		else {
			Intent i = new Intent();
			i.putExtra("path", folderActivity.selectedPath);
			folderActivity.setResult(Activity.RESULT_OK, i);
			folderActivity.finish();
		}
	}
}
