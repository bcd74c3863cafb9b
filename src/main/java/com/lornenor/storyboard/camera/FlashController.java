package com.lornenor.storyboard.camera;

import android.hardware.Camera;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;

import java.util.ArrayList;
import java.util.List;

public final class FlashController
{

    /**
     * Index order matters: flashIconIds and the tag in ActivityRecordVideo use these same indices.
     */
    private static String[] flashModeNames = new String[]
            {
                    Camera.Parameters.FLASH_MODE_TORCH,
                    Camera.Parameters.FLASH_MODE_OFF
            };
    private static int[] flashIconIds = new int[]
            {
                    R.drawable.ab_flash,
                    R.drawable.ab_flash_off
            };
    /**
     * Holds indices into flashModeNames; only its size is read.
     */
    private final ArrayList supportedModes = new ArrayList();

    public FlashController( Camera preview )
    {
        final Camera.Parameters cameraParams = preview.getParameters();
        if ( cameraParams != null )
        {
            List<String> supportedFlashModes = cameraParams.getSupportedFlashModes();
            // May log null when the camera reports no flash modes.
            Kernel.log( "getSupportedFlashModes", supportedFlashModes );
            if ( supportedFlashModes != null )
            {
                for ( int i = 0; i < flashModeNames.length; i++ )
                {
                    if ( supportedFlashModes.contains( flashModeNames[ i ] ) )
                    {
                        supportedModes.add( i );
                    }
                }
            }
        }
    }

    public final int getModeCount()
    {
        return supportedModes.size();
    }

    /**
     * Looks up by table index, not by position in supportedModes, so an index must be below 2.
     */
    public static String getFlashModeName( int id )
    {
        return flashModeNames[ id ];
    }

    public static int getFlashIcon( int id )
    {
        return flashIconIds[ id ];
    }
}
