package com.lornenor.storyboard.selector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Fragment tab listener
 * 
 */
public final class FragmentTabListener implements ActionBar.TabListener {
	private Fragment fragment;
	private final SherlockFragmentActivity activity;
	private final String tag;
	private final Class fragmentClass;
	private final Bundle arguments;

	public FragmentTabListener(SherlockFragmentActivity activity, String tag, Class cls) {
		this(activity, tag, cls, null);
		
	}

	/**
	 * A fragment restored under the same tag is detached, so only the tab that gets selected is
	 * shown.
	 */
	private FragmentTabListener(SherlockFragmentActivity activity, String tag, Class cls, Bundle args) {
		FragmentManager fm;
		FragmentTransaction ft;
		
		this.activity = activity;
		this.tag = tag;
		fragmentClass = cls;
		arguments = args;
		// If a fragment for this tab already exists and is attached,
		// detach it so that the tab starts hidden.
		fragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.tag);
		if (fragment != null && !fragment.isDetached()) {
			fm = this.activity.getSupportFragmentManager();
			ft = fm.beginTransaction();
			ft.detach(fragment);
			ft.commit();
		}
	}

	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The fragment is made the first time its tab is selected; after that it is only attached
		// and detached.
		if (fragment==null) {
			// If not, instantiate and add it to the activity
			fragment = Fragment.instantiate(activity, fragmentClass.getName(),
					arguments);
			// Replaces any fragment already held under the tab's tag rather than stacking a second
			// one on top of it.
			if (activity.getSupportFragmentManager().findFragmentByTag(
					(String) tab.getTag()) != null) {
				ft.replace(android.R.id.content, fragment, tag);
			} else {
				ft.add(android.R.id.content, fragment, tag);
			}
		} else {
			// If it exists, simply attach it in order to show it
			ft.attach(fragment);
		}
		((ActivityFramesSelector) activity).updateMenuVisibility(tag);
	}

	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment!=null) {
			// Detach the fragment of the unselected tab
			ft.detach(fragment);
		}
	}

	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Nothing to do when the selected tab is selected again.
	}
}
