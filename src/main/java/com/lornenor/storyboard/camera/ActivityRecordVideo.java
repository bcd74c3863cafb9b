/*
 * Runs a video-recording screen: it shows a camera preview, lets the user start and stop a
 * recording, and hands the recorded file path back to its caller as the result. Camera and timing
 * work goes to a RecordingController. Results come back as RecorderCallback events keyed by id:
 * 888 for the controller's record timer and 999 for the start-delay countdown that
 * StartRecordClickListener creates. The button listeners in this package read and write its
 * package-visible fields (mode, recorder, countdownTimer, flashButton, soundButton,
 * flashController), so the screen's state lives here and is shared with them. Most state changes
 * are followed by updateControls, which recomputes button visibility from the recording flag and
 * whether a countdown exists.
 */
package com.lornenor.storyboard.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.format.Time;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornenor.storyboard.Analytics;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;

public class ActivityRecordVideo extends Activity implements SurfaceHolder.Callback, RecorderCallback
{
    /**
     * setupControls and updateControls show the timer controls only for 1, while
     * StartRecordClickListener takes the plain, untimed path only for 0. The value stays 0 when
     * neither bundle is present.
     */
    int mode;

    private Button startButton;
    private Button stopButton;
    ImageButton flashButton;
    private ImageButton switchCameraButton;
    ImageButton soundButton;
    private TextView recordTimerText;
    private TextView startDelayText;

    /**
     * Fixed temp file path from CameraHelper; the recorder writes to it and returnResult hands it
     * back as the "path" extra.
     */
    private String outputPath;
    /**
     * Non-null only while a start-delay countdown is running. updateControls treats non-null as
     * counting, and the 999 branches of onFinished and onCancelled clear it.
     */
    RecordTimer countdownTimer = null;

    RecordingController recorder;
    FlashController flashController = null;
    /**
     * Seconds for each timer radio button, paired by index with timerButtonIds. setupControls
     * stores each value as that button's tag, so rb_timer_60 gets tag 60.
     */
    private static final int[] timerValues = new int[]{10, 30, 60, 120};
    static final int[] timerButtonIds = new int[]
            {
                    R.id.rb_timer_10,
                    R.id.rb_timer_30,
                    R.id.rb_timer_60,
                    R.id.rb_timer_120
            };
    /**
     * One listener instance is shared by all four timer buttons; it unchecks every button except
     * the one clicked.
     */
    private final TimerOptionClickListener timerListener = new TimerOptionClickListener(this);

    @Override
    public void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        Analytics.start( this );
        setContentView( R.layout.video_recorder_view );

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Intent extras take precedence, so the saved state is read only when the intent carries
        // no extras at all.
        if ( null != extras )
        {
            mode = extras.getInt( "mode" );
        }
        else if ( null != savedInstanceState )
        {
            mode = savedInstanceState.getInt( "mode" );
        }
        // Recording has nowhere to write without this path, so a failure is reported and then ends
        // the activity with an unchecked exception.
        try
        {
            outputPath = CameraHelper.getTempVideoPath();
        }
        catch( Exception e )
        {
            Kernel.reportException( e );
            throw new RuntimeException( e );
        }

        startButton = (Button) findViewById( R.id.buttonStartRecord );
        stopButton = (Button) findViewById( R.id.buttonStopRecord );
        recordTimerText = (TextView) findViewById( R.id.tv_record_timer );
        startDelayText = (TextView) findViewById( R.id.tv_start_delay_timer );
        soundButton = (ImageButton) findViewById( R.id.bt_sound );
        // Tag 0 means sound on: recordings start with playSound true only when this tag is 0.
        // SoundToggleClickListener flips the tag between 0 and 1.
        soundButton.setTag( 0 );
        switchCameraButton = (ImageButton) findViewById( R.id.bt_switch_camera );

        startButton.setOnClickListener( new StartRecordClickListener( this ) );
        stopButton.setOnClickListener( new StopRecordClickListener( this ) );
        switchCameraButton.setOnClickListener( new SwitchCameraClickListener( this ) );

        flashButton = (ImageButton) findViewById( R.id.bt_flash );
        // Stays hidden until surfaceChanged finds at least one supported flash mode.
        flashButton.setVisibility( View.GONE );

        soundButton.setOnClickListener( new SoundToggleClickListener( this ) );

        SurfaceView preview = (SurfaceView) findViewById( R.id.camera_preview );
        SurfaceHolder previewHolder = preview.getHolder();
        // The camera is opened only once the surface reports its size in surfaceChanged, not here.
        previewHolder.addCallback( this );
        previewHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
        previewHolder.setSizeFromLayout();

        // The controller checks which camera facings exist in its constructor, so setupControls
        // must run after this line to read frontAvailable and backAvailable.
        recorder = new RecordingController( this, this, previewHolder, outputPath, new SoundPlayer( this ) );

        setupControls();
        updateSoundIcon();
    }

    @Override
    protected void onPause()
    {
        // release runs stopRecording. If the camera recorder is still recording, this fires
        // onFinished(888), which returns the file as the result and finishes the screen.
        recorder.release();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        recorder.stopPreview();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        outState.putInt( "mode", mode );
        super.onSaveInstanceState( outState );
    }

    /**
     * Returns the tag of the first checked timer button, or 0 when none is checked. The caller
     * passes this value on as the recording duration.
     */
    final int getSelectedTimerSeconds()
    {
        int result = 0;
        for ( int timerButtonId : timerButtonIds )
        {
            RadioButton radioButton = (RadioButton) findViewById( timerButtonId );
            if ( radioButton.isChecked() )
            {
                result = (Integer) radioButton.getTag();
                break;
            }
        }
        return result;
    }

    private void setupControls()
    {
        // Switching is offered only when the device has both a front and a back camera.
        final boolean switchCameraButtonVisible = recorder.frontAvailable && recorder.backAvailable;
        switchCameraButton.setVisibility( switchCameraButtonVisible ? View.VISIBLE : View.GONE );

        if ( mode == 1 )
        {
            for ( int i = 0; i < timerButtonIds.length; i++ )
            {
                RadioButton radioButton = (RadioButton) findViewById( timerButtonIds[ i ] );
                radioButton.setTag( timerValues[ i ] );
                radioButton.setOnClickListener( timerListener );
            }
            // android.R.id.checkbox is the start-delay checkbox; StartRecordClickListener turns a
            // checked state into a 10-second delay.
            findViewById( android.R.id.checkbox ).setVisibility( View.VISIBLE );
        }
        else
        {
            startDelayText.setVisibility( View.GONE );
            recordTimerText.setVisibility( View.GONE );
            findViewById( android.R.id.checkbox ).setVisibility( View.GONE );
            findViewById( R.id.layout_timer ).setVisibility( View.GONE );
        }
        updateControls();
    }

    private void updateControls()
    {
        final boolean recording = recorder.isRecording();
        // recordTimerText shows only while recording.
        recordTimerText.setVisibility( recording ? View.VISIBLE : View.GONE );
        if ( mode == 1 )
        {
            // if timer is waiting for recording start, hides all options and adds countdown
            final boolean counting = countdownTimer != null;
            // Timer mode has three states. When idle, it shows start, the delay checkbox and the
            // timer choices. While counting or recording, it shows only stop. The delay text shows
            // only while counting.
            final boolean idle = !recording && !counting;
            startButton.setVisibility( idle ? View.VISIBLE : View.GONE );
            stopButton.setVisibility( idle ? View.GONE : View.VISIBLE );
            startDelayText.setVisibility( counting ? View.VISIBLE : View.GONE );
            findViewById( android.R.id.checkbox ).setVisibility( idle ? View.VISIBLE : View.GONE );
            findViewById( R.id.layout_timer ).setVisibility( idle ? View.VISIBLE : View.GONE );
        }
        else
        {
            findViewById( R.id.tv_start_delay_timer ).setVisibility( View.GONE );
            stopButton.setVisibility( recording ? View.VISIBLE : View.GONE );
            startButton.setVisibility( recording ? View.GONE : View.VISIBLE );
        }
        // The flash button has a tag only once surfaceChanged found a flash mode.
        flashButton.setVisibility( recording || flashButton.getTag() == null ? View.GONE : View.VISIBLE );
        soundButton.setVisibility( recording ? View.GONE : View.VISIBLE );
        // Only touched when both facings exist; otherwise setupControls already hid the button for
        // good.
        if ( recorder.frontAvailable && recorder.backAvailable )
        {
            switchCameraButton.setVisibility( recording ? View.GONE : View.VISIBLE );
        }
    }

    /**
     * Sets RESULT_OK with the temp file path and closes the screen; this is the screen's only
     * result path.
     */
    private void returnResult()
    {
        Intent data = new Intent();
        data.putExtra( "path", outputPath );
        setResult( Activity.RESULT_OK, data );
        finish();
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
        // Runs on every surface size change. If a camera opens, a new FlashController replaces the
        // old one, so the flash choice resets to position 0. With no supported modes, the button
        // keeps its previous state.
        Camera camera = recorder.openPreviewCamera( width, height );
        if ( camera != null )
        {
            flashController = new FlashController( camera );
            if ( flashController.getModeCount() != 0 )
            {
                flashButton.setVisibility( View.VISIBLE );
                // The flash tag is a position in FlashController's supported modes and starts at 0.
                flashButton.setTag( 0 );
                setFlashIcon( flashController.getFlashIcon( 0 ) );
                flashButton.setOnClickListener( new FlashToggleClickListener( this ) );
            }
        }
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder )
    {
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
    }

    @Override
    public final void onStateChanged( int recordId )
    {
        updateControls();
        // After the general refresh, this forces the matching text visible: the record time for
        // the 888 timer and the remaining delay for the 999 countdown.
        switch ( recordId )
        {
            case 888:
                recordTimerText.setVisibility( View.VISIBLE );
                break;
            case 999:
                startDelayText.setVisibility( View.VISIBLE );
                break;
        }
    }

    @Override
    public final void onTick( int recordId )
    {
        switch ( recordId )
        {
            case 888:
                // Formats the seconds as minutes and seconds through a UTC Time so no zone offset
                // is added. For example, 75 seconds becomes 75000 ms and shows as 01:15.
                final int recordTimeSeconds = recorder.getElapsedSeconds();
                final Time recordTimerTime = new Time( Time.TIMEZONE_UTC );
                recordTimerTime.set( recordTimeSeconds * 1000 );
                recordTimerText.setText( recordTimerTime.format( "%M:%S" ) );
                break;
            case 999:
                // Counts down from 10 because StartRecordClickListener creates this timer only
                // with a 10-second delay; after 3 ticks it shows 7.
                final int remainingTicks = 10 - countdownTimer.getElapsedTicks();
                startDelayText.setText( String.valueOf( remainingTicks ) );
                break;
        }
    }

    @Override
    public final void onFinished( int recordId )
    {
        switch ( recordId )
        {
            case 888:
                recorder.stopRecording();
                returnResult();
                break;
            case 999:
                // The countdown is cleared before recording starts so the following updateControls
                // sees the recording state rather than counting. Recording uses the selected
                // timer, the current flash mode and the sound tag.
                startDelayText.setVisibility( View.GONE );
                countdownTimer = null;
                recorder.startRecording( getSelectedTimerSeconds(), getFlashMode(), (Integer) soundButton.getTag() == 0 );
                updateControls();
                break;
        }
    }

    @Override
    public final void onCancelled( int recordId )
    {
        switch ( recordId )
        {
            case 888:
                returnResult();
                break;
            // With countdownTimer cleared, updateControls sees the idle state and restores the
            // start button, delay checkbox and timer choices.
            case 999:
                startDelayText.setVisibility( View.GONE );
                countdownTimer = null;
                setupControls();
                updateControls();
                break;
        }
    }

    /**
     * The flash tag is a position in the controller's supported modes, mapped here to a
     * Camera.Parameters flash mode name.
     */
    final String getFlashMode()
    {
        // Returns null when no camera has been opened yet, or it has no flash mode.
        return flashController == null || flashButton.getTag() == null ? null : flashController.getFlashModeName( (Integer) flashButton.getTag() );
    }

    final void setFlashIcon( int iconId )
    {
        flashButton.setImageDrawable( getResources().getDrawable( iconId ) );
    }

    /**
     * Tag 0 shows the sound-on icon; any other value shows the sound-off icon.
     */
    final void updateSoundIcon()
    {
        final int soundTag = (Integer) soundButton.getTag();
        soundButton.setImageDrawable( getResources().getDrawable( soundTag == 0 ? R.drawable.ab_sound : R.drawable.ab_sound_off ) );
    }
}
