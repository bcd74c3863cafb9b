/*
 * Lists the frames between two timestamps so the user can tick some of them. The ticked frames are
 * then shared, saved to a folder, or returned to the caller. The time range, the mode and the step
 * come from the intent on first start, and from the saved state after recreation. They build a
 * `FrameSequence` that `FrameCheckAdapter` displays. Mode 1 shows OK/Cancel buttons, and any other
 * mode shows Share/Save buttons. Folder picking and sharing go through `FrameSaveHelper`, which
 * reports back through `onActivityResult` with request codes 100 and 99.
 */
package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lornenor.storyboard.Analytics;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.FrameSaveListener;

import java.util.ArrayList;

public class ActivityFSeq extends SherlockActivity
{
  FrameCheckAdapter frameAdapter;
  Button shareButton;
  Button saveButton;
  Button okButton;
  private FrameSequence frameSequence;
  private long fromTime;
  private long toTime;
  /**
   * Mode 1 is selection mode (OK/Cancel). Any other value is export mode (Share/Save).
   * `updateButtonLabels` relies on the matching buttons being set for the current mode.
   */
  int mode = 0;

  FrameSaveListener selection = new FrameSaveListener();
  private Kernel kernel;

  // Appends the number of selected frames to the action button labels
  static void updateButtonLabels(ActivityFSeq seq)
  {
    String count;
    // When nothing is selected the bare label is shown. With 3 frames selected in mode 1 the label
    // becomes "OK(3)".
    if (seq.frameAdapter.getSelectedCount() == 0)
      count = "";
    else
      count = "(" + seq.frameAdapter.getSelectedCount() + ")";
    if (seq.mode == 1)
      seq.okButton.setText(seq.getString(android.R.string.ok) + count);
    else {
      seq.shareButton.setText(seq.getString(R.string.action_send) + count);
      seq.saveButton.setText(seq.getString(R.string.action_save) + count);
    }
  }

  static void startExport(ActivityFSeq seq, boolean toFolder)
  {
    // Saving first asks for a folder (request 100), and the save itself starts in
    // `onActivityResult`. Sharing goes straight out with request 99.
    if (toFolder)
      FrameSaveHelper.pickSaveFolder(seq, 100);
    else
      FrameSaveHelper.shareFrames(seq, 99, seq.selection);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setTheme(Kernel.themeResId);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fseq);
    kernel = (Kernel)getApplicationContext();
    Bundle extras;
    // A fresh start always uses step 1. Only a recreated activity restores the step the user
    // chose.
    int step = 1;
    if (savedInstanceState == null)
    {
      extras = getIntent().getExtras();
      if (extras != null)
      {
        fromTime = extras.getLong("From");
        toTime = extras.getLong("To");
        mode = extras.getInt("mode");
      }
    }
    else
    {
      mode = savedInstanceState.getInt("mode");
      fromTime = savedInstanceState.getLong("From");
      toTime = savedInstanceState.getLong("To");
      step = savedInstanceState.getInt("freq");
    }
    // Both values are divided by 1,000,000 before logging. A duration of 5,500,000 becomes 5, and
    // the cast truncates.
    int framesTotal = (int)(kernel.getProject().getDuration() / 1000000L);
    int rangeLength = (int)((toTime - fromTime) / 1000000L);

    Analytics.logFrameRange(framesTotal, rangeLength);
    // The sequence starts at the timeline index of `fromTime` and spans `fromTime` to `toTime` at
    // the chosen step.
    frameSequence = new FrameSequence(kernel.getProject().getSource(), kernel.getProject().getKeyFrames().floorPosition(fromTime), fromTime, toTime, step);
    ListView listView = (ListView)findViewById(android.R.id.list);
    frameAdapter = new FrameCheckAdapter(this, frameSequence, kernel.getProject(), mode);
    listView.setAdapter(frameAdapter);
    frameAdapter.setSelectionListener(new FSeqSelectionCallback(this));
    // Each mode hides the other mode's buttons, and only the visible buttons are kept in fields
    // and wired.
    if (mode == 1)
    {
      findViewById(R.id.bt_share).setVisibility(View.GONE);
      findViewById(R.id.bt_save).setVisibility(View.GONE);

      okButton = ((Button)findViewById(R.id.bt_ok));
      okButton.setOnClickListener(new FSeqOkClickListener(this));
      Button cancelButton = (Button)findViewById(R.id.bt_cancel);
      cancelButton.setOnClickListener(new FSeqCancelClickListener(this));
    }
    else {
      findViewById(R.id.bt_ok).setVisibility(View.GONE);
      findViewById(R.id.bt_cancel).setVisibility(View.GONE);
      shareButton = ((Button)findViewById(R.id.bt_share));
      shareButton.setOnClickListener(new FSeqShareClickListener(this));
      saveButton = ((Button)findViewById(R.id.bt_save));
      saveButton.setOnClickListener(new FSeqSaveClickListener(this));
    }
  }

  final void finishWithResult(boolean ok) {
    Intent intent = new Intent();
    String results = frameAdapter.serializeSelection();

    intent.putExtra("Results", results);
    // The caller receives the serialized selection under "Results" whether the result is OK or
    // cancelled.
    setResult(ok ? RESULT_OK : RESULT_CANCELED, intent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only successful results are handled. After a share (99) the activity finishes with OK. After
    // a folder pick (100) the frames are saved to the returned "path", and `FSeqReadyCallback` is
    // told when saving is done.
    if (resultCode == RESULT_OK) {
      switch (requestCode)
      {
      case 99:
        finishWithResult(true);
        break;
      case 100:
        Bundle extras = data.getExtras();
        String filename = extras.getString("path");
        FSeqReadyCallback task = new FSeqReadyCallback(this);
        FrameSaveHelper.saveFrames(this, filename, task);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt("mode", mode);
    outState.putLong("From", fromTime);
    outState.putLong("To", toTime);
    // The step is read back from the sequence, so a step changed from the menu survives
    // recreation.
    outState.putInt("freq", frameSequence.getStep());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The item ids 1 to 6, 10 and 12 are the ids that `onOptionsItemSelected` switches on.
    menu.add(0, 1, 0, R.string.action_select_all).setIcon(R.drawable.ab_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 2, 0, R.string.action_unselect_all).setIcon(R.drawable.ab_unselect_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 10, 0, R.string.action_rotate_right).setIcon(R.drawable.ab_rotate_right).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 12, 0, R.string.action_rotate_left).setIcon(R.drawable.ab_rotate_left).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 3, 0, R.string.action_frame_1).setIcon(R.drawable.ab_frames1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 4, 0, R.string.action_frame_2).setIcon(R.drawable.ab_frames2).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 5, 0, R.string.action_frame_3).setIcon(R.drawable.ab_frames3).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menu.add(0, 6, 0, R.string.action_frame_4).setIcon(R.drawable.ab_frames4).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int i;
    ArrayList framePositions;
    switch (item.getItemId())
    {
    case 1:
      framePositions = frameSequence.getPositions();
      int n = framePositions.size();
      int f = frameSequence.getStep();
      // This sets the capacity for the picks. With 10 frames and step 3, indexes 0, 3, 6 and 9 are
      // chosen, and the capacity is 10/3+1 = 4.
      int c = n / f + 1;
      ArrayList selected = new ArrayList(c);

      // Select every step-th frame of the sequence
      for (i = 0; i < n; i += f)
      {
        selected.add(framePositions.get(i));
      }

      frameAdapter.setSelectedIds(selected);
      break;
    case 2:
      frameAdapter.clearSelection();
      break;
    case 3:
      // Items 3 to 6 set the step to 1 to 4. The adapter is then told to redraw from the updated
      // sequence.
      frameSequence.setStep(1);
      frameAdapter.notifyDataSetChanged();
      break;
    case 4:
      frameSequence.setStep(2);
      frameAdapter.notifyDataSetChanged();
      break;
    case 5:
      frameSequence.setStep(3);
      frameAdapter.notifyDataSetChanged();
      break;
    case 6:
      frameSequence.setStep(4);
      frameAdapter.notifyDataSetChanged();
      break;
    case 10:
      // Rotation is applied to the shared project, so the list is redrawn to show the rotated
      // thumbnails.
      kernel.getProject().rotate(90);
      frameAdapter.notifyDataSetChanged();
      break;
    case 12:
      kernel.getProject().rotate(-90);
      frameAdapter.notifyDataSetChanged();
    }

    return super.onOptionsItemSelected(item);
  }
}
