package com.lornenor.storyboard;

/**
 * Told the new number of selected frames after each change of the selection.
 */
public interface TabCountListener {
    void onTabCountChanged(int itemCount);
}
