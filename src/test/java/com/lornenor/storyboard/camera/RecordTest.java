/*
 * Drives the video recording screen under Robolectric, with shadow cameras registered for each
 * test. Every test registers its cameras with addCamera, then calls startRecorder, which sets the
 * rec field that view, text, icon and mediaRecorder read, so those helpers work only after it.
 * Cameras must be registered before startRecorder, because button visibility is checked right
 * after it returns. The tests then click buttons and check tags, icons, visibility, the shadow
 * recorder's state and the result the screen returns.
 */
package com.lornenor.storyboard.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.main.ActivitySelectVideo;
import com.lornenor.storyboard.selector.ActivityFramesSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends HostTest {
    /**
     * Set by startRecorder and null until then.
     */
    private ActivityRecordVideo rec;

    /** The device's camera: facing, and the flash modes its parameters list. */
    private static void addCamera(int id, int facing, String... flashModes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        // Opening the camera exposes its parameters so the supported flash modes can be set, and
        // releasing it afterwards lets the activity under test open the camera later.
        Camera camera = Camera.open(id);
        shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
        camera.release();
    }

    /** Starts the recorder and does the device's part: the preview surface gets its size. */
    private void startRecorder(Intent intent) {
        rec = Robolectric.buildActivity(ActivityRecordVideo.class, intent).setup().get();
        rec.surfaceChanged(((SurfaceView) rec.findViewById(R.id.camera_preview)).getHolder(), PixelFormat.OPAQUE, 320, 240);
    }

    private View view(int id) {
        return rec.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares the resource id the drawable was created from, so an icon check is an equality
        // test against R.drawable values.
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    private MediaRecorder mediaRecorder() throws Exception {
        // Reads two private fields by name: the controller's cameraRecorder, then that object's
        // recorder. Renaming either field makes getDeclaredField throw NoSuchFieldException.
        Field controller = RecordingController.class.getDeclaredField("cameraRecorder");
        controller.setAccessible(true);
        Field field = CameraRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(controller.get(rec.recorder));
    }

    /** Job 3: record from the start screen, toggle sound, flash and camera, stop, open the clip. */
    @Test
    public void recordsAndOpensTheVideo() throws Exception {
        // Camera 0 faces back and lists torch and off, so the flash button starts visible with the
        // on icon. Camera 1 faces front with no flash modes, and with two cameras the switch
        // button is shown.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "torch", "off");
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ActivitySelectVideo select = Robolectric.setupActivity(ActivitySelectVideo.class);
        // Builds the options menu into a RoboMenu so that clickMenuItem(0) can find item 0.
        select.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(select));
        shadowOf(select).clickMenuItem(0);
        ShadowActivity.IntentForResult request = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ActivityRecordVideo.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.intent.getIntExtra("mode", -1));
        startRecorder(request.intent);

        view(R.id.bt_sound).performClick();
        // A tag of 1 marks the toggled state on both the sound and flash buttons, and each toggle
        // is checked through its tag and its icon together.
        assertEquals(1, view(R.id.bt_sound).getTag());
        assertEquals(R.drawable.ab_sound_off, icon(R.id.bt_sound));
        assertEquals(View.VISIBLE, view(R.id.bt_flash).getVisibility());
        assertEquals(R.drawable.ab_flash, icon(R.id.bt_flash));
        view(R.id.bt_flash).performClick();
        assertEquals(1, view(R.id.bt_flash).getTag());
        assertEquals(R.drawable.ab_flash_off, icon(R.id.bt_flash));
        assertEquals(View.VISIBLE, view(R.id.bt_switch_camera).getVisibility());
        view(R.id.bt_switch_camera).performClick();
        // Switching reopens a camera, so the last opened id moves from 0 to 1, the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        view(R.id.buttonStartRecord).performClick();
        assertTrue(rec.recorder.isRecording());
        // This same MediaRecorder object is checked again after Stop, for the released state.
        MediaRecorder recorder = mediaRecorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // Recording goes to CameraHelper's temp path, which is also the path the screen returns on
        // Stop.
        assertEquals(CameraHelper.getTempVideoPath(), shadowOf(recorder).getOutputPath());
        assertEquals(View.VISIBLE, view(R.id.buttonStopRecord).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_record_timer).getVisibility());

        view(R.id.buttonStopRecord).performClick();
        assertFalse(rec.recorder.isRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(rec.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        String path = shadowOf(rec).getResultIntent().getStringExtra("path");
        assertEquals(CameraHelper.getTempVideoPath(), path);

        // Copies the test clip over the returned path so the start screen finds a readable video
        // there; the 2000000 duration checked below comes from that clip.
        Files.copy(Paths.get(clip), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        // Hands the recorder's result back to the start screen under the original request, which
        // opens the frames selector and stores the path in the project.
        shadowOf(select).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        Intent opened = shadowOf(select).getNextStartedActivity();
        assertEquals(ActivityFramesSelector.class.getName(), opened.getComponent().getClassName());
        assertEquals(path, kernel.getProject().getVideoPath());
        assertEquals(2000000L, kernel.getProject().getDuration());
    }

    /** One back camera listing no flash modes: no switch or flash button, and Start still records. */
    @Test
    public void recordsWithABackCameraWithoutFlash() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        startRecorder(new Intent().putExtra("mode", 0));
        assertEquals(View.GONE, view(R.id.bt_switch_camera).getVisibility());
        assertEquals(View.GONE, view(R.id.bt_flash).getVisibility());
        view(R.id.buttonStartRecord).performClick();
        assertTrue(rec.recorder.isRecording());
        view(R.id.buttonStopRecord).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
    }

    /**
     * Started with no extras on a camera that lists only the off flash mode and video snapshots but
     * no stabilization: flash stays off, stabilization stays off, and a stopped recorder counts 0 s.
     */
    @Test
    public void recordsWithWhatTheCameraLists() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "off");
        Camera camera = Camera.open(0);
        // Sets the raw snapshot parameter before the screen opens the camera; stabilization is
        // never listed, so it must still be false after Start.
        camera.getParameters().set("video-snapshot-supported", "true");
        camera.release();
        // An empty Intent carries no mode extra, so the screen runs on its defaults.
        startRecorder(new Intent());
        assertEquals(R.drawable.ab_flash_off, icon(R.id.bt_flash));
        // With only off listed, a click leaves both the icon and getFlashMode on off.
        view(R.id.bt_flash).performClick();
        assertEquals(R.drawable.ab_flash_off, icon(R.id.bt_flash));
        assertEquals("off", rec.getFlashMode());

        view(R.id.buttonStartRecord).performClick();
        assertTrue(rec.recorder.isRecording());
        camera = Camera.open(0);
        assertFalse(camera.getParameters().getVideoStabilization());
        camera.release();
        view(R.id.buttonStopRecord).performClick();
        assertEquals(0, rec.recorder.getElapsedSeconds());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
    }

    /** Job 4: Stop during the delay cancels it; the delay counts down, starts, and 10 s end it. */
    @Test
    public void recordsWithTimer() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "torch", "off");
        startRecorder(new Intent().putExtra("mode", 1));
        // The checkbox and rb_timer_10 set up the delay before Start; the countdown below begins
        // at 9, and recording later ends without a Stop click.
        view(android.R.id.checkbox).performClick();
        view(R.id.rb_timer_10).performClick();

        view(R.id.buttonStartRecord).performClick();
        assertEquals(View.VISIBLE, view(R.id.tv_start_delay_timer).getVisibility());
        assertEquals(View.GONE, view(R.id.buttonStartRecord).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_timer).getVisibility());
        // Stop pressed during the countdown must cancel it: no recording starts, Start and the
        // timer layout come back, and the countdown is hidden.
        view(R.id.buttonStopRecord).performClick();
        settle();
        assertFalse(rec.recorder.isRecording());
        assertEquals(View.VISIBLE, view(R.id.buttonStartRecord).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_timer).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_start_delay_timer).getVisibility());

        long start = System.currentTimeMillis();
        view(R.id.buttonStartRecord).performClick();
        List<String> shown = new ArrayList<>();
        // Polls until recording starts and keeps each new non-empty countdown text once, so a
        // value seen over many polls counts one time; the list must then fall strictly from 9 to
        // 1.
        waitFor(() -> {
            String count = text(R.id.tv_start_delay_timer);
            if (!count.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(count))) {
                shown.add(count);
            }
            return rec.recorder.isRecording();
        }, 12);
        long recording = System.currentTimeMillis();
        assertTrue(rec.recorder.isRecording());
        // The 8000 ms lower bound, measured on the wall clock, together with 9 as the first value
        // shown, shows the delay really ran rather than recording starting at once.
        assertTrue(recording - start >= 8000);
        assertEquals("9", shown.get(0));
        assertEquals("1", shown.get(shown.size() - 1));
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(Integer.parseInt(shown.get(i)) < Integer.parseInt(shown.get(i - 1)));
        }
        assertEquals(View.GONE, view(R.id.tv_start_delay_timer).getVisibility());

        // Waits for the screen to finish on its own. At least 8000 ms must have passed since
        // recording began, and the result carries the temp path.
        waitFor(rec::isFinishing, 12);
        assertTrue(System.currentTimeMillis() - recording >= 8000);
        assertFalse(rec.recorder.isRecording());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertEquals(CameraHelper.getTempVideoPath(), shadowOf(rec).getResultIntent().getStringExtra("path"));
    }
}
