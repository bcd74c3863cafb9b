/*
 * Static camera helpers: a fixed temp path for recorded video, opening or reopening a camera with
 * its display orientation set from the current screen orientation, and checking whether a camera
 * with a given facing exists. On Gingerbread and later, cameras are chosen by facing through
 * CameraOpener. Below that, only the default camera path is used.
 */
package com.lornenor.storyboard.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;

import com.lornenor.storyboard.Kernel;

public final class CameraHelper
{
	/**
	 * These match Camera.CameraInfo.CAMERA_FACING_FRONT and CAMERA_FACING_BACK, so they compare
	 * directly with CameraInfo.facing.
	 */
	public static int FACING_FRONT = 1;
	public static int FACING_BACK = 0;
	
    public static String getTempVideoPath()
    {
        return Kernel.getStorageDirectory().getAbsolutePath() + "/StoryBoardTemp.mp4";
    }

    public static Camera reopenCamera( final Context context, Camera camera, int cameraFacing )
    {
		int orientation;
		try
		{
	        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
	        {
	        	// The old camera is stopped and released before the requested facing is opened.
	        	// The result can be null when no camera has that facing, and then orientation is
	        	// left unset.
	        	if ( camera != null )
	        	{
	        		camera.stopPreview();
	        		camera.release();
	        	}
	            camera = CameraOpener.openCameraFacing( cameraFacing );
	            if ( camera != null )
	            {
	                // Landscape keeps 0 degrees; portrait rotates the preview by 90.
	                orientation = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? 0 : 90;
	            	camera.setDisplayOrientation( orientation );
	            }
	        }
	        else
	        {
	        	if ( camera == null )
	        	{
	        		// CameraOpener returns null below Gingerbread, so on this branch control
	        		// always falls through to Camera.open().
	        		camera = CameraOpener.openCameraFacing( Camera.CameraInfo.CAMERA_FACING_BACK );
	        		if ( camera == null )
	        		{
	        			camera = Camera.open();
	        		}
	                orientation = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? 0 : 90;
	        		camera.setDisplayOrientation( orientation );
	        	}
	        	else
	        	{
	        		// An already-open camera is reconnected rather than reopened.
	        		camera.reconnect();
	        	}
	        }
	        return camera;
		}
		catch( Exception e )
		{
			// Any failure is reported and rethrown unchecked, so callers get either a camera,
			// null, or an exception.
			Kernel.reportException( e );
			throw new RuntimeException( e );
		}
    }

    public static boolean hasCameraFacing( final Context context, int cameraFacing )
    {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD )
        {
        	// Before Gingerbread, a front camera is reported absent; a back camera counts as
        	// present when the device has the camera feature.
        	return cameraFacing == FACING_FRONT ? false : context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        }
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for ( int i = 0; i < Camera.getNumberOfCameras(); i++ )
        {
            Camera.getCameraInfo( i, cameraInfo );
            if ( cameraInfo.facing == cameraFacing )
            {
                return true;
            }
        }
        return false;
    }
}
