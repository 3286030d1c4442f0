package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Video.Media;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.MediaStoreProvider;

/**
 * What a device does around the app and Robolectric does not: the media scanner that fills the
 * media store from the files, the decoder's media info for the player, the surface the player
 * draws on, running the services the app starts and the work its loaders hand to the background.
 */
public class Device {
    /**
     * Compared with the lowercased extension, so "CLIP.MP4" counts as a video.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "m4v", "3gp", "3g2", "mkv", "webm",
            "avi", "mov", "ts", "mpg", "mpeg", "wmv", "flv");

    /** The background work of the app's loaders, each on a thread of its own, counted while it runs. */
    private static final AtomicInteger sRunning = new AtomicInteger();
    /**
     * Each task gets a thread of its own. The count goes up before the thread starts, so idle()
     * never sees zero between the hand-off and the start.
     */
    private static final Executor BACKGROUND = task -> {
        sRunning.incrementAndGet();
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } finally {
                sRunning.decrementAndGet();
            }
        });
        // Daemon threads do not keep the JVM alive after the test, even if a load never ends.
        thread.setDaemon(true);
        thread.start();
    };

    /** Puts the media store stand-in in place and scans the folder and the folders below it. */
    public static void scan(Context context, File folder) {
        // The loaders' AsyncTask work goes through BACKGROUND, so idle() can wait on sRunning
        // until it is done.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        // A device's player throws on a call that its state does not allow, as setDataSource once loaded.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // "media" is the media store's authority, so Media.EXTERNAL_CONTENT_URI reaches the stub
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        scanFolder(context, folder);
    }

    private static void scanFolder(Context context, File folder) {
        File[] files = folder.listFiles();
        // listFiles answers null for a file that is not a folder or cannot be read; then nothing
        // is scanned.
        if (files == null) {
            return;
        }
        // Sorting by path makes the insert order, and so the row ids, the same on every run.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                scanFolder(context, file);
            } else if (dot > 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase())) {
                addVideo(context, file, name.substring(0, dot));
            }
        }
    }

    private static void addVideo(Context context, File file, String title) {
        long duration = 0;
        int width = 0, height = 0;
        try {
            for (Directory directory : ImageMetadataReader.readMetadata(file).getDirectories()) {
                for (Tag tag : directory.getTags()) {
                    switch (tag.getTagName()) {
                        case "Duration in Seconds":
                            // Seconds to milliseconds, cut toward zero: 12.5 s gives 12500.
                            duration = (long) (directory.getDouble(tag.getTagType()) * 1000);
                            break;
                        case "Width":
                            width = directory.getInt(tag.getTagType());
                            break;
                        case "Height":
                            height = directory.getInt(tag.getTagType());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // A file the decoder cannot read is listed all the same, with no duration or size.
        }
        // The absolute form has a parent even for a relative name like "clip.mp4".
        File folder = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.TITLE, title);
        values.put(Media.SIZE, file.length());
        // File times are in milliseconds and the media store dates are in seconds: 90500 ms gives
        // 90.
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(Media.DURATION, duration);
        values.put(Media.WIDTH, width);
        values.put(Media.HEIGHT, height);
        // The path is lowercased before hashing, so two spellings of one folder that differ only
        // in case share a bucket.
        values.put(Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
        values.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        // Only a file with a known duration gets media info. The int cast keeps durations up to
        // 2147483647 ms, about 24.8 days.
        if (duration > 0) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        }
    }

    /**
     * Lets the main looper run, frames drawn and a few milliseconds pass, with the services the app
     * started and the loaders' background work, until nothing is left to do in the next moment.
     */
    public static void idle() {
        // At most 1000 rounds of 10 ms, so at most 10 s of looper time per call.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            looper.idleFor(Duration.ofMillis(10));
            // Looper work can start services, so they are run after every step.
            runStartedServices();
            boolean busy = sRunning.get() > 0;
            Duration next = looper.getNextScheduledTaskTime();
            // Done when no background work runs and no task is due within 50 ms; a zero time means
            // nothing is scheduled.
            if (!busy && (next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 50)) {
                return;
            }
            if (busy) {
                // Looper time is simulated, so a real pause is what lets the background threads
                // move on.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, with work possibly left.
                    return;
                }
            }
        }
    }

    /**
     * Runs each started service to its end, one after another. The component must name an
     * IntentService subclass, or asSubclass throws ClassCastException.
     */
    private static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The surface of each SurfaceView below the view is made, as the screen would make it. */
    public static void makeSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // A copy, so a callback that adds or removes callbacks does not upset the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                makeSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        // Reached once for every view visited, so a deep tree idles many times.
        idle();
    }

    /** The texts of the views shown below the view, in the order they stand. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view gives nothing, and neither do its children.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A PNG of what the view shows. */
    public static void screenshot(View view, File png) throws IOException {
        // The view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // png must name a parent folder, or getParentFile is null.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
