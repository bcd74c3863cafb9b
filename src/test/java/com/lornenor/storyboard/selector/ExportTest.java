/*
 * Exercises Share and Save on the frames selector and in ActivityFSeq mode 0 under Robolectric.
 * frames loads the clip, fills the project's selection and builds the screen with its options
 * menu; after that, menu item 100 shares and item 110 saves. Results of started activities are
 * handed back with receiveResult, and written images are checked by listing and decoding the
 * output folder. Work that finishes later is awaited with waitFor, on either a started activity or
 * a toast.
 */
package com.lornenor.storyboard.selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.storyboard.HostTest;
import com.lornenor.storyboard.Kernel;
import com.lornenor.storyboard.R;
import com.lornenor.storyboard.utils.ActivitySelectFolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExportTest extends HostTest {
    private ActivityController<ActivityFramesSelector> frames(long... times) {
        openClip();
        // Frames go into the project's selection before the activity is built, so the screen
        // starts with them already selected.
        for (long time : times) {
            kernel.getProject().getSelection().addFrame(time);
        }
        ActivityController<ActivityFramesSelector> c = Robolectric.buildActivity(ActivityFramesSelector.class,
                new Intent(kernel, ActivityFramesSelector.class)).setup();
        // Creates the options menu on a RoboMenu so that clickMenuItem can find items 100 and 110.
        c.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(c.get()));
        return c;
    }

    private static void saveTo(ActivityFramesSelector activity, String folder) {
        shadowOf(activity).clickMenuItem(110);
        // Skips the folder dialog by answering the next started activity straight away with
        // RESULT_OK and the folder as its path extra.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("path", folder));
    }

    private static void assertImages(File dir, String... names) throws Exception {
        String[] found = dir.list();
        // Sorted because File.list gives no fixed order. Names must be passed sorted too, and any
        // missing or extra file fails assertArrayEquals.
        Arrays.sort(found);
        assertArrayEquals(names, found);
        for (String name : names) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            byte[] data = Files.readAllBytes(new File(dir, name).toPath());
            // Decodes with the options so outWidth, outHeight and outMimeType are filled in. Each
            // file must be 64x48 and a PNG unless its name ends in jpg, and the file name serves
            // as the failure message.
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            assertEquals(name, "64x48 image/" + (name.endsWith("jpg") ? "jpeg" : "png"),
                    o.outWidth + "x" + o.outHeight + " " + o.outMimeType);
        }
    }

    private static void answerLimitDialog(Activity activity, int label) throws InterruptedException {
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.limitations_messagebox_text_extended),
                shadowOf(dialog).getMessage().toString());
        // While the dialog is showing, nothing may have been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reset so that a later call finds the next dialog rather than this one.
        ShadowAlertDialog.reset();
        // The wanted label may sit on either button, so the test clicks whichever of positive and
        // negative bears it, then idles the main looper so the button's action runs.
        int which = dialog.getContext().getString(label).equals(dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .getText().toString()) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        assertEquals(dialog.getContext().getString(label), dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 9 (3 frames, the most allowed): images in temp, chooser of their files; destroy empties temp. */
    @Test
    public void shareSavesFramesToTempAndStartsChooser() throws Exception {
        ActivityController<ActivityFramesSelector> c = frames(0, 500000, 1000000);
        shadowOf(c.get()).clickMenuItem(100);
        // Waits until an activity has been started rather than checking at once.
        waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null, 10);
        Intent chooser = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        File temp = new File(Kernel.getStorageDirectory(), "temp");
        // Frames at 0, 500000 and 1000000 become SB0000001 to SB0000003, in that order.
        assertImages(temp, "SB0000001.png", "SB0000002.png", "SB0000003.png");
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 1; i <= 3; i++) {
            files.add(Uri.fromFile(new File(temp, "SB000000" + i + ".png")));
        }
        // The stream list must hold file URIs for the three images, in numbered order.
        assertEquals(files, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Runs the full pause, stop, destroy sequence; afterwards the temp folder must still
        // exist, because list() is called on it, and must be empty.
        c.pause().stop().destroy();
        assertEquals(0, temp.list().length);
    }

    /** Job 10: folder dialog, picker, then one PNG per frame and a toast. */
    @Test
    public void saveWritesOneImagePerFrameIntoTheChosenFolder() throws Exception {
        ActivityFramesSelector activity = frames(0, 1500000).get();
        shadowOf(activity).clickMenuItem(110);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The selector asks for a folder with request code 90, and its dialog then asks the folder
        // browser with 100.
        assertEquals(90, pick.requestCode);
        ActivityDialogSaveFolder dialog = start(ActivityDialogSaveFolder.class, pick.intent);
        TextView shown = (TextView) dialog.findViewById(R.id.tv_filename);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The dialog starts on the public Pictures directory.
        assertEquals(pictures.getAbsolutePath(), shown.getText().toString());
        dialog.findViewById(R.id.bt_change_folder).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(100, browse.requestCode);
        // Browser extras: path starts at Pictures, mode is dirs, and ext is a regex for png, jpg
        // and jpeg names.
        assertEquals(Arrays.asList(ActivitySelectFolder.class.getName(), pictures.getAbsolutePath(), "dirs",
                ".*\\.png$|.*\\.jpg$|.*\\.jpeg"), Arrays.asList(browse.intent.getComponent().getClassName(),
                browse.intent.getStringExtra("path"), browse.intent.getStringExtra("mode"), browse.intent.getStringExtra("ext")));
        // Created first so the browser's result names a folder that exists.
        File out = new File(kernel.getFilesDir(), "boards");
        out.mkdirs();
        shadowOf(dialog).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("path", out.getPath()));
        assertEquals(out.getPath(), shown.getText().toString());
        dialog.findViewById(R.id.bt_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's result Intent reaches the selector under the original request, and that
        // starts the writing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        // The toast carries the number of frames saved, 2 here.
        assertEquals(activity.getString(R.string.toast_save_files, 2), ShadowToast.getTextOfLatestToast());
        assertImages(out, "SB0000001.png", "SB0000002.png");
    }

    /** Names from setting 6 (#filename#, #timestamp# ms, #id# 7 digits); setting 5 "jpeg" gives JPEG. */
    @Test
    public void fileNamesFollowTheSettings() throws Exception {
        // commit writes both settings synchronously, before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(kernel).edit().putString("5", "jpeg")
                .putString("6", "#filename#_#timestamp#_#id#").commit();
        ActivityFramesSelector activity = frames(1500000).get();
        File out = new File(kernel.getFilesDir(), "named");
        out.mkdirs();
        saveTo(activity, out.getPath());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        // Worked name: clip.mp4 gives clip for #filename#, frame 1500000 gives 1500 for
        // #timestamp#, the first frame gives 0000001 for #id#, and jpeg gives the .jpg extension.
        assertImages(out, "clip_1500_0000001.jpg");
    }

    /** Job 11: 4 frames give the limit dialog; OK opens the store page, Cancel starts nothing. */
    @Test
    public void moreThanThreeFramesShowTheLimitDialog() throws Exception {
        ActivityFramesSelector activity = frames(0, 500000, 1000000, 1500000).get();
        // Four frames exceed the limit, so Share shows the dialog instead of starting anything,
        // and OK then starts a view intent for the store page.
        shadowOf(activity).clickMenuItem(100);
        answerLimitDialog(activity, android.R.string.ok);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app.pro", store.getDataString());

        // Save passes through the folder step first and only then meets the same limit dialog.
        saveTo(activity, kernel.getFilesDir().getPath());
        answerLimitDialog(activity, android.R.string.cancel);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Job 13: with no frames, Share and Save show their toasts and start nothing. */
    @Test
    public void nothingSelectedShowsToastAndStartsNothing() throws Exception {
        ActivityFramesSelector activity = frames().get();
        shadowOf(activity).clickMenuItem(100);
        settle();
        // Share and Save each show their own message when the selection is empty.
        assertEquals(activity.getString(R.string.message_no_selected_frames), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(110);
        assertEquals(activity.getString(R.string.please_select_frames), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** ActivityFSeq mode 0: Share starts the chooser of the ticked frames, Save the folder dialog. */
    @Test
    public void fseqExportSharesAndSaves() throws Exception {
        openClip();
        // Started directly with mode 0 and the whole clip's range, the same extras a long press on
        // the start screen sends.
        ActivityFSeq seq = start(ActivityFSeq.class, new Intent(kernel, ActivityFSeq.class)
                .putExtra("mode", 0).putExtra("From", 0L).putExtra("To", kernel.getProject().getDuration()));
        ListView list = (ListView) seq.findViewById(android.R.id.list);
        for (int i = 0; i < 2; i++) {
            // Rows come from adapter.getView with no recycled view, so the first two frames are
            // ticked without the list being laid out.
            list.getAdapter().getView(i, null, list).findViewById(android.R.id.checkbox).performClick();
        }
        seq.findViewById(R.id.bt_share).performClick();
        // Share here starts the chooser for a result, with request code 99, holding 2 streams, one
        // per ticked frame.
        waitFor(() -> shadowOf(seq).peekNextStartedActivityForResult() != null, 10);
        ShadowActivity.IntentForResult shared = shadowOf(seq).getNextStartedActivityForResult();
        assertEquals(99, shared.requestCode);
        assertEquals(2, ((Intent) shared.intent.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        seq.findViewById(R.id.bt_save).performClick();
        ShadowActivity.IntentForResult save = shadowOf(seq).getNextStartedActivityForResult();
        // Save starts ActivityDialogSaveFolder with request code 100, not the 90 that the frames
        // selector uses.
        assertEquals(100, save.requestCode);
        assertEquals(ActivityDialogSaveFolder.class.getName(), save.intent.getComponent().getClassName());
    }
}
