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

    /**
     * Scans a new folder with an MP4 file of one minute for each "Folder/Title" given; a title may
     * end in the size of its picture, as "Folder/Title@1920x1080".
     */
    public static File scan(File root, String... videos) throws IOException {
        for (String video : videos) {
            // Appending "@0x0" gives a name without a size the size 0x0: "Home/Cat" reads 0 and 0,
            // while "Home/Cat@1920x1080" reads 1920 and 1080 and ignores the appended part.
            String[] size = (video + "@0x0").split("@")[1].split("x");
            File file = new File(root, video.split("@")[0] + ".mp4");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 60000 ms is the one minute the tests rely on when playing past the end.
                out.write(mp4(60000, Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            }
        }
        // Scanned once, after every file is written.
        Device.scan(RuntimeEnvironment.getApplication(), root);
        return root;
    }

    /** The boxes a decoder reads a duration and a size from: ftyp, and a moov with its mvhd and a video track. */
    private static byte[] mp4(int millis, int width, int height) {
        // Version, flags, creation and modification time are 0; timescale 1000 makes the duration
        // milliseconds; rate 1.0 is 0x10000 in 16.16 and volume 1.0 is 0x100 in 8.8.
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis)
                .putInt(0x10000).putShort((short) 0x100);
        // Skips the 10 reserved bytes; the matrix is the identity, its last entry 0x40000000 being
        // 1.0 in 2.30.
        mvhd.position(36);
        mvhd.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0)
                .putInt(0x40000000);
        // Bytes 72 to 95 stay zero; the next track id goes last, making 100 bytes.
        mvhd.position(96);
        mvhd.putInt(2);
        // Offsets follow the visual sample entry: data reference 1 at 6, width and height at 24
        // and 26, 72 dpi (0x480000) at 28 and 32, one frame at 40, depth 24 at 74, -1 at 76.
        ByteBuffer avc1 = ByteBuffer.allocate(78).putShort(6, (short) 1).putShort(24, (short) width)
                .putShort(26, (short) height).putInt(28, 0x480000).putInt(32, 0x480000).putShort(40, (short) 1)
                .putShort(74, (short) 24).putShort(76, (short) -1);
        // Handler type "vide" at 8; the name at 24 keeps one zero byte after it as terminator.
        byte[] hdlr = ByteBuffer.allocate(30).put(8, "vide".getBytes()).put(24, "Video".getBytes()).array();
        byte[] stsd = box("stsd", ByteBuffer.allocate(8).putInt(4, 1).array(), box("avc1", avc1.array()));
        return box("", box("ftyp", "isom".getBytes(), ByteBuffer.allocate(4).putInt(512).array(), "isommp41".getBytes()),
                box("moov", box("mvhd", mvhd.array()), box("trak", box("mdia", box("hdlr", hdlr),
                        box("minf", box("stbl", stsd))))));
    }

    /** A box of the type with the parts after its size and type; with no type, the parts alone. */
    private static byte[] box(String type, byte[]... parts) {
        // The size counts its own 4 bytes and the 4 of the type, so a 30-byte hdlr makes a 38-byte
        // box.
        int size = type.isEmpty() ? 0 : 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer box = ByteBuffer.allocate(size);
        if (!type.isEmpty()) {
            box.putInt(size).put(type.getBytes());
        }
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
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
            // Only rows laid out are children, so titles past the visible ones are not read.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    public static AbsListView list(View view) {
        // A hidden list is skipped, so the list of the page on screen is found; null when none is
        // shown.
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
        // 400 tries of at least 5 ms each give about 2 s before failing.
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
