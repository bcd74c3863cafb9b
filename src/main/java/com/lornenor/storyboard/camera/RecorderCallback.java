/*
 * Events that a timer or recorder sends to its owner, each tagged with the id it was created with
 * so one listener can tell the sources apart.
 */
package com.lornenor.storyboard.camera;

public interface RecorderCallback
{
    public void onStateChanged( int recordId );
    public void onTick( int recordId );
    public void onFinished( int recordId );
    public void onCancelled( int recordId );
}
