package host;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import movieplayer.xxvideoplayer.MainActivity;
import movieplayer.xxvideoplayer.R;

/**
 * The app's start on Robolectric: the media store holds the videos of the folder named by
 * -Dvideos, the launcher starts, and each page's texts are printed and its screen saved as
 * target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The index i names the saved file screen-i.png.
     */
    private static final int[] PAGES = {R.id.pageVideos, R.id.pageCategories, R.id.pageFavorite, R.id.pageLastView,
            R.id.pageSearch};

    @Test
    public void start() throws Exception {
        // Without -Dvideos the working folder is scanned.
        Device.scan(RuntimeEnvironment.getApplication(), new File(System.getProperty("videos", ".")));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets SetupService and the first page's loaders finish before the pages are read.
        Device.idle();
        for (int i = 0; i < PAGES.length; i++) {
            TextView page = (TextView) activity.findViewById(PAGES[i]);
            // The click replaces the page through MainActivity.onClick. Idling after it lets the
            // fragment commit and its loads end before the texts are read.
            page.performClick();
            Device.idle();
            System.out.println("== " + page.getText() + " ==");
            for (String text : Device.texts(activity.findViewById(R.id.container))) {
                System.out.println(text);
            }
            File png = new File("target", "screen-" + i + ".png");
            Device.screenshot(activity.getWindow().getDecorView(), png);
            System.out.println("(screen saved in " + png + ")");
        }
    }
}
