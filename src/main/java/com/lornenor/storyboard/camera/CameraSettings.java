/*
 * Holds camera and recording options as public fields and derives preview and video sizes for a
 * given device and screen. Sizes are kept as "width:height" strings: toSizeString writes them and
 * parseSize reads them back into a Point. chooseSizes must run with an opened camera before
 * previewSize or videoSize are read, since both start out null.
 */
package com.lornenor.storyboard.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;

import java.util.List;

public final class CameraSettings
{
    public boolean regulateOrientation = true;
    public boolean useStabilizer = true;
    public boolean resetZoom = true;
    public boolean useHighVideoProfile = false;
    public boolean enableRecordSound = false;
    public boolean setPreviewSizeDuringRecording = true;
    public int cameraFacing = CameraHelper.FACING_BACK;
    /**
     * Written by chooseSizes in "width:height" form, such as "1280:720"; null until then.
     */
    public String previewSize;
    public String videoSize;
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    public String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    public String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    public String sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
    public int videoFrameRate = 0;
    public int videoEncodingBitRate = 0;
    public int captureRate = 0;

    private static String toSizeString( int width, int height )
    {
        return String.valueOf( width ) + ':' + height;
    }

    /**
     * Expects the "width:height" form. A string without a colon fails with an index error, and
     * non-digit parts fail with NumberFormatException.
     */
    public static Point parseSize( String sizeString )
    {
        String[] sizeParts = sizeString.split( ":" );
        return new Point( Integer.parseInt( sizeParts[ 0 ] ), Integer.parseInt( sizeParts[ 1 ] ) );
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void chooseSizes( final Activity activity, Camera cameraDevice )
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        Camera.Size previewSize = null;
        final List<Camera.Size> sizes = cameraDevice.getParameters().getSupportedPreviewSizes();
        for ( Camera.Size size : sizes )
        {
            // Accepts a size that fits the screen either way round. For example, a 1280x720 size
            // passes on a 720x1280 portrait screen through the second clause.
            if ( (size.width <= screenWidth && size.height <= screenHeight) || size.height <= screenWidth && size.width <= screenHeight )
            {
                if ( previewSize == null )
                {
                    previewSize = size;
                }
                else
                {
                    // Keeps the largest area among fitting sizes; when two sizes tie, the earlier
                    // one stays because the comparison is strict.
                    int resolution = size.width * size.height;
                    if ( resolution > previewSize.width * previewSize.height )
                    {
                        previewSize = size;
                    }
                }
            }
        }
        this.previewSize = toSizeString( previewSize.width, previewSize.height );

        Point cameraSize;
        Camera.Size videoSize = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            final List<Camera.Size> videoSizes = cameraDevice.getParameters().getSupportedVideoSizes();
            if ( videoSizes != null )
            {
                // Picks the supported video size whose pixel count is closest to the chosen
                // preview's, keeping the earliest on ties. For a 1280x720 preview (921600 pixels),
                // a 1280x720 video size wins with a difference of 0.
                long resolution = previewSize.width * previewSize.height;
                int match = 0;
                long minDiff = Math.abs( videoSizes.get( 0 ).width * videoSizes.get( 0 ).height - resolution );
                for ( int i = 0; i < videoSizes.size(); i++ )
                {
                    final long diff = Math.abs( videoSizes.get( i ).width * videoSizes.get( i ).height - resolution );
                    if ( diff < minDiff )
                    {
                        match = i;
                        minDiff = diff;
                    }
                }
                videoSize = videoSizes.get( match );
            }
        }

        // Below Honeycomb, or when the device gives no video size list, the video size falls back
        // to the preview size.
        if ( videoSize != null )
        {
            cameraSize = new Point( videoSize.width, videoSize.height );
        }
        else
        {
            cameraSize = new Point( previewSize.width, previewSize.height );
        }
        this.videoSize = toSizeString( cameraSize.x, cameraSize.y );
    }

}
