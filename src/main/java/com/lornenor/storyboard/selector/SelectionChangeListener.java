package com.lornenor.storyboard.selector;

/**
 * Select change listener
 * 
 */
public interface SelectionChangeListener {
	
	/**
	 * Called when the selection changes
	 */
	void onSelectionChanged();

}
