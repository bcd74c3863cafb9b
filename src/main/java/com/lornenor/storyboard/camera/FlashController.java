/*
 * Maps the camera's supported flash modes onto a fixed cycle of torch and off, each paired with
 * its icon. The constructor records, in that fixed order, which of these the camera reports.
 * Callers then work with positions 0 to getModeCount()-1; ActivityRecordVideo stores the position
 * as the flash button's tag, and FlashToggleClickListener advances it.
 */
package com.lornenor.storyboard.camera;

import android.hardware.Camera;

import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;

import java.util.ArrayList;
import java.util.List;

public final class FlashController
{

    /**
     * Index order matters: flashIconIds uses these same indices.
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
     * Holds indices into flashModeNames; the tag in ActivityRecordVideo is a position in this list.
     */
    private final ArrayList supportedModes = new ArrayList();

    public FlashController( Camera camera )
    {
        // When the parameters or the supported list are null, nothing is recorded and
        // getModeCount() is 0, which keeps the flash button hidden. For example, a camera
        // reporting off and auto but not torch gives supportedModes [1], so position 0 means off.
        final Camera.Parameters cameraParams = camera.getParameters();
        if ( cameraParams != null )
        {
            List<String> supportedFlashModes = cameraParams.getSupportedFlashModes();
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
     * Looks up by position in supportedModes, so an index must be below getModeCount().
     */
    public String getFlashModeName( int position )
    {
        return flashModeNames[ (Integer) supportedModes.get( position ) ];
    }

    public int getFlashIcon( int position )
    {
        return flashIconIds[ (Integer) supportedModes.get( position ) ];
    }
}
