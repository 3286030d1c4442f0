package movieplayer.xxvideoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Device;

/** What the tests share: a folder of videos the media store holds, the app started, its lists. */
public class Videos {

    /** Scans a new folder with an MP4 file for each "Folder/Title" given, of one minute each. */
    public static File scan(File root, String... videos) throws IOException {
        for (String video : videos) {
            File file = new File(root, video + ".mp4");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mp4(60000));
            }
        }
        Device.scan(RuntimeEnvironment.getApplication(), root);
        return root;
    }

    /** The smallest MP4 a decoder reads a duration from: ftyp and a moov with its mvhd. */
    private static byte[] mp4(int millis) {
        ByteBuffer mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(millis).putInt(0x10000).putShort((short) 0x100);
        mvhd.position(44);
        mvhd.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0)
                .putInt(0x40000000);
        mvhd.position(104);
        mvhd.putInt(2);
        return ByteBuffer.allocate(24 + 116).putInt(24).put("ftypisom".getBytes()).putInt(512)
                .put("isommp41".getBytes()).putInt(116).put("moov".getBytes()).put(mvhd.array()).array();
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle();
        return activity;
    }

    /** Starts the activity the activity asked for last, as the system would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        Device.idle();
        return next;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    /** The titles the rows of the list in the view show. */
    public static List<String> titles(View view) {
        List<String> titles = new ArrayList<>();
        AbsListView list = list(view);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    public static AbsListView list(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    public static void idle() {
        Device.idle();
    }

    /** Lets the app run until the condition holds, as work on other threads may take a moment. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            Device.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("the app did not get there");
    }
}
