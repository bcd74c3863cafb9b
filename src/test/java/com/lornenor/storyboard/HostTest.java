package com.lornenor.storyboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the sample clip in the Movies folder, and the media player
 * knowing its length, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Kernel kernel;
    protected String clip;

    @Before
    public void setUpHost() throws Exception {
        kernel = (Kernel) RuntimeEnvironment.getApplication();
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File file = new File(movies, "clip.mp4");
        try (InputStream in = HostTest.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        clip = file.getAbsolutePath();
        DataSource video = DataSource.toDataSource(clip);
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(video) ? 2000 : 300, 0));
    }

    /** Stops the thumbnail task of the open video, which would loop on after the test. */
    @After
    public void releaseProject() throws Exception {
        Field field = Project.class.getDeclaredField("loader");
        field.setAccessible(true);
        Object loader = field.get(kernel.getProject());
        if (loader != null) {
            loader.getClass().getMethod("release").invoke(loader);
        }
    }

    /** Runs the main looper until the background threads have nothing more for it. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper while background threads work in real time, until done or out of time. */
    protected static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The bitmap that a list row's icon shows. */
    protected static Bitmap thumbnail(ListView list, int row) {
        return ((BitmapDrawable) ((ImageView) list.getChildAt(row).findViewById(android.R.id.icon)).getDrawable()).getBitmap();
    }

    protected Project openClip() {
        kernel.getProject().open(clip);
        return kernel.getProject();
    }

    protected static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
