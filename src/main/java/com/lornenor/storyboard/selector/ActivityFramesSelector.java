/*
 * Hosts a two-tab screen: a "player" tab and a "frames" tab holding the selected frames. The
 * action bar menu adds frames, rotates, shares or saves. `onActivityResult` merges frames picked
 * in another activity into the project's selection, and requests the "frames" tab, which `onResume`
 * applies. `updateMenuVisibility` shows the add item only on the player tab and the rotate items
 * only elsewhere. Temporary files created for sharing are removed in `onDestroy`.
 */
package com.lornenor.storyboard.selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.FrameSaveListener;

public class ActivityFramesSelector extends SherlockFragmentActivity
{
  private Kernel kernel;
  private MenuItem[] menuItems;
  private FrameSaveListener pendingSelection = new FrameSaveListener();

  /**
   * `onResume` applies this tab index each time, so a tab requested in `onActivityResult` takes
   * effect when the activity comes back.
   */
  private int selectedTab = 0;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    Kernel.trace();
    setTheme(Kernel.themeResId);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.frames_selector);
    kernel = (Kernel)getApplicationContext();
    Kernel.trace();
    ActionBar bar = getSupportActionBar();
    ActionBar.Tab tab = bar.newTab().setText(R.string.tab_player).setTabListener(new FragmentTabListener(this, "player", PlayerFragment.class));
    bar.addTab(tab);

    tab = bar.newTab().setText(R.string.tab_selected).setTabListener(new FragmentTabListener(this, "frames", SelectedFramesFragment.class));

    bar.addTab(tab);
    Kernel.trace();
    // After recreation the saved "tab" index is restored, also for `onResume`, and it defaults
    // to 0.
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    if (null != savedInstanceState)
    {
      int navIndex = savedInstanceState.getInt("tab", 0);
      bar.setSelectedNavigationItem(navIndex);
      selectedTab = navIndex;
    }
    Kernel.trace();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Request 44 carries "Results", which are added to the project's selection, and the frames tab
    // is then requested. Request 90 carries a folder "path", and the frames are saved there with
    // no completion callback. Any result other than OK is ignored.
    if (requestCode == 44)
    {
      if (resultCode != RESULT_OK) {
        return;
      }
      if ((intent != null) && (intent.getExtras() != null))
      {
        String results = intent.getExtras().getString("Results");
        kernel.getProject().getSelection().addFrameResults(results);
      }

      // `onActivityResult` runs before `onResume`, so setting this here makes the returning
      // activity open on the frames tab.
      selectedTab = 1;
    } else if (requestCode == 90) {
      if (resultCode != RESULT_OK) {
        return;
      }
      if ((intent != null) && (intent.getExtras() != null))
      {
        Bundle extras = intent.getExtras();
        String filename = extras.getString("path");

        if (filename != null) {
          FrameSaveHelper.saveFrames(this, filename, null);
        }
      }
    }
  }

  @Override
  protected void onResume()
  {
    getSupportActionBar().setSelectedNavigationItem(selectedTab);
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy()
  {
    // The application-wide selection must not keep calling this destroyed screen.
    kernel.getProject().getSelection().setListener(null);

    FrameSaveHelper.clearTempFiles();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    menu.add(0, 100, 0, R.string.action_send).setIcon(R.drawable.ab_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add(0, 110, 0, R.string.action_save).setIcon(R.drawable.ab_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    // The first three items are kept so that `updateMenuVisibility` can switch them per tab.
    // Before this menu exists, `menuItems` is null and visibility calls do nothing.
    menuItems = new MenuItem[3];

    menuItems[0] = menu.add(0, 0, 0, R.string.action_add_to_selection);
    menuItems[0].setIcon(R.drawable.ab_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
 
    menuItems[1] =  menu.add(0, 1, 0, R.string.action_rotate_right);
    menuItems[1].setIcon(R.drawable.ab_rotate_right).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    menuItems[2] = menu.add(0, 2, 0, R.string.action_rotate_left);
    menuItems[2].setIcon(R.drawable.ab_rotate_left).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    // The selection listener is set when the menu is created, so selection changes are only
    // reported from then on.
    kernel.getProject().getSelection().setListener(new SelectedTabTextUpdater(this));
    return true;
  }

  public final void updateMenuVisibility(String tabTag)
  {
    if (this.menuItems != null) {
      if (this.menuItems[0] != null)
        this.menuItems[0].setVisible(tabTag.equals("player"));
      for (int i = 1; i <= 2; i++)
        this.menuItems[i].setVisible(!tabTag.equals("player"));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 0:
      // A frame is added only while the player tab (index 0) is selected. The player's current
      // position is multiplied by 1000 before it is added.
      if (getSupportActionBar().getSelectedNavigationIndex() == 0)
      {
        long pos = kernel.getProject().getPlayerController().getPlayer().getCurrentPosition() * 1000L;
        kernel.getProject().getSelection().addFrame(pos);
      }
      break;
    case 1:
      rotateFrames(90);
      break;
    case 2:
      rotateFrames(-90);
      break;
    case 100:
      FrameSaveHelper.shareFrames(this, 0, pendingSelection);
      break;
    case 110:
      FrameSaveHelper.pickSaveFolder(this, 90);
    }
    return super.onOptionsItemSelected(item);
  }

  private void rotateFrames(int angle) {
    kernel.getProject().rotate(angle);
    Fragment pFrag = getSupportFragmentManager().findFragmentByTag("frames");
    // The frames fragment exists only once its tab has been created. If it is missing, only the
    // project is rotated.
    if (pFrag != null)
    {
      SelectedFramesFragment frag = (SelectedFramesFragment)pFrag;
      frag.refresh();
    }
  }
}
