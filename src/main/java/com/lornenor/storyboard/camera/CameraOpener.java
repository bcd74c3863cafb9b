/*
 * Opens the first camera whose facing matches the requested Camera.CameraInfo value. It returns
 * null when no camera matches, or when running below Gingerbread where per-camera info cannot be
 * queried.
 */
package com.lornenor.storyboard.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

public final class CameraOpener
{
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Camera openCameraFacing( int cameraFacing )
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
        {
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for ( int i = 0; i < Camera.getNumberOfCameras(); i++ )
            {
                Camera.getCameraInfo( i, cameraInfo );
                if ( cameraInfo.facing == cameraFacing )
                {
                    return Camera.open( i );
                }
            }
        }
        return null;
    }
}
