/*
 * Drives MainActivity under Robolectric through its pages, search, voice search, last-viewed
 * history, start-up work and options menu, checking what the visible list shows. Each test first
 * writes one-minute MP4 files into a temporary folder with Videos.scan, which also has them
 * scanned into the media store, and then starts the activity with Videos.start. Clicks go through
 * Videos.click, which idles the device, so loaders and posted work have run before each assert.
 * Work on other threads is awaited with Videos.waitFor. Two helpers count the rows behind a
 * content uri and read the titles of the list shown in the container.
 */
package movieplayer.xxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Device;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.db.MyProvider;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.player_video.VideoPlayerActivity_dba;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each test gets a new empty folder, deleted after it, so the files one test scans are not
     * found by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachPageShowsTheVideosOfTheFolder() throws Exception {
        Videos.scan(folder.getRoot(), "Home/Cat", "Home/Dog");
        Track cat = new Track();
        cat.setId("1");
        cat.setTitle("Cat");
        cat.setPath(folder.getRoot() + "/Home/Cat.mp4");
        // This playlist entry for Cat is the only one, and the Favorite page is expected to list
        // just that title.
        MySql.addToPlaylist(RuntimeEnvironment.getApplication(), cat, "Mine");
        MainActivity app = Videos.start();

        assertEquals(asList("Cat", "Dog"), titles(app));
        Videos.click(app, R.id.pageCategories);
        assertEquals(asList("Cat", "Dog"), titles(app));
        Videos.click(app, R.id.pageFavorite);
        assertEquals(asList("Cat"), titles(app));
        Videos.click(app, R.id.pageSearch);
        assertTrue(app.findViewById(R.id.autocomplete).isShown());

        // Switching pages back and forth must leave the number of loaders unchanged, so each page
        // that is left gives up its loader.
        int loaders = loaders(app);
        for (int page : new int[] {R.id.pageVideos, R.id.pageCategories, R.id.pageLastView, R.id.pageSearch}) {
            Videos.click(app, page);
        }
        assertEquals("a page that goes takes its loader along", loaders, loaders(app));
    }

    /** The loaders that the activity holds. */
    private static int loaders(Activity app) {
        StringWriter dump = new StringWriter();
        app.getLoaderManager().dump("", null, new PrintWriter(dump), null);
        // The dump prints one "mCallbacks=" per loader, so the part count less one is the loader
        // count: "a mCallbacks=x mCallbacks=y" splits into 3 parts, giving 2.
        return dump.toString().split("mCallbacks=").length - 1;
    }

    private static List<String> titles(Activity app) {
        return Videos.titles(app.findViewById(R.id.container));
    }

    @Test
    public void searchFindsByAPartOfTheTitle() throws Exception {
        Videos.scan(folder.getRoot(), "Home/Black cat", "Home/Dog");
        MainActivity app = Videos.start();
        Videos.click(app, R.id.pageSearch);
        AutoCompleteTextView box = (AutoCompleteTextView) app.findViewById(R.id.autocomplete);

        box.setText("cat");
        // Filtering the suggestions runs off the main thread, so the test waits for the single
        // match "Black cat" before searching; "cat" matches inside the title, not only at its
        // start.
        Videos.waitFor(() -> box.getAdapter().getCount() == 1);
        Videos.click(app, R.id.searchButton);
        assertEquals(asList("Black cat"), titles(app));

        // A search with no match must clear the list rather than keep the earlier results.
        box.setText("horse");
        Videos.click(app, R.id.searchButton);
        assertEquals(Collections.emptyList(), titles(app));
    }

    @Test
    public void voiceSearchSearchesThePickedMatch() throws Exception {
        Videos.scan(folder.getRoot(), "Home/Black cat", "Home/Dog");
        MainActivity app = Videos.start();
        Videos.click(app, R.id.pageSearch);
        Videos.click(app, R.id.voiceButton);
        // The voice button must ask for speech recognition by starting an activity for a result.
        Intent asked = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        shadowOf(app).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList("dog", "dock"))));
        Videos.idle();
        // The recognizer's matches are offered in a dialog; picking the first, "dog", searches for
        // it and finds the title "Dog".
        ListView matches = (ListView) Videos.list(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
        matches.performItemClick(matches.getChildAt(0), 0, 0);
        Videos.idle();
        assertEquals(asList("Dog"), titles(app));

        // An empty list of matches gives the nothing_found toast.
        shadowOf(app).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>()));
        assertEquals(app.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastViewedShowsThePlayedVideosNewestFirst() throws Exception {
        Videos.scan(folder.getRoot(), "Home/Cat", "Home/Dog", "Home/Eel");
        MainActivity app = Videos.start();
        // Rows 1, 2 and 0 of the Videos page are Dog, Eel and Cat, so newest first reads Cat, Eel,
        // Dog.
        for (int row : new int[] {1, 2, 0}) {
            play(app, row);
        }
        Videos.click(app, R.id.pageLastView);
        assertEquals(asList("Cat", "Eel", "Dog"), titles(app));

        // Replaying Eel adds a row to the table, as play waits for one, yet the page still lists
        // each title once, with Eel moved to the front.
        play(app, 2);
        Videos.click(app, R.id.pageLastView);
        assertEquals(asList("Eel", "Cat", "Dog"), titles(app));
    }

    /** Taps the row of the Videos page and waits for the view to be recorded. */
    private static void play(MainActivity app, int row) {
        // The view is recorded off the main thread, so the row count taken before the tap is the
        // base the wait compares against.
        int views = count(MyProvider.LAST_VIEW_URI);
        Videos.click(app, R.id.pageVideos);
        AbsListView list = Videos.list(app.findViewById(R.id.container));
        list.performItemClick(list.getChildAt(row), row, 0);
        assertEquals(VideoPlayerActivity_dba.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Videos.waitFor(() -> count(MyProvider.LAST_VIEW_URI) == views + 1);
    }

    @Test
    public void setupServiceLoadsFavoritesAndEmptiesAFullLastViewedList() throws Exception {
        ContentValues favorite = new ContentValues();
        favorite.put("track_id", "7");
        favorite.put("type", "media");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MyProvider.FAVORITE_URI, favorite);
        // 101 rows count as a full list; after start-up the table has zero rows, so it is emptied
        // rather than trimmed.
        for (int i = 0; i < 101; i++) {
            MySql.addToLastView(RuntimeEnvironment.getApplication(), new Track());
        }
        // The scan runs with no videos, so the folder is scanned empty before the activity starts.
        Videos.scan(folder.getRoot());
        Videos.start();

        Track seven = new Track();
        seven.setId("7");
        assertTrue(MyApp.getInstance().isFavorite(seven));
        assertEquals(0, count(MyProvider.LAST_VIEW_URI));
    }

    @Test
    public void theOptionsMenuSetsTheLayoutTheBuiltInPlayerAndPlayingTheNext() throws Exception {
        File cat = new File(Videos.scan(folder.getRoot(), "Home/Cat", "Home/Dog"), "Home/Cat.mp4");
        MainActivity app = Videos.start();
        // Choosing the three-column grid starts a new MainActivity, which Videos.next builds, and
        // the test goes on with that instance.
        shadowOf(app).getOptionsMenu().performIdentifierAction(R.id.layoutGrid3, 0);
        app = (MainActivity) Videos.next(app);
        for (int page : new int[] {R.id.pageVideos, R.id.pageCategories, R.id.pageFavorite, R.id.pageLastView}) {
            Videos.click(app, page);
            assertEquals(3, ((GridView) Videos.list(app.findViewById(R.id.container))).getNumColumns());
        }

        Menu menu = shadowOf(app).getOptionsMenu();
        // Turning the built-in player off sends a tapped video to another app through an
        // ACTION_VIEW intent.
        menu.performIdentifierAction(R.id.builtInPlayer, 0);
        assertFalse(menu.findItem(R.id.builtInPlayer).isChecked());
        Videos.click(app, R.id.pageVideos);
        AbsListView list = Videos.list(app.findViewById(R.id.container));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // No app is registered for the intent yet, so the tap only shows the no-app toast.
        assertEquals(app.getString(R.string.msg_no_app_to_launch_file), ShadowToast.getTextOfLatestToast());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(cat), "video/mp4");
        // Once an app resolves the file uri with type video/mp4, the same tap starts exactly that
        // intent; filterEquals compares action, data, type, component and categories.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(view.filterEquals(shadowOf(app).getNextStartedActivity()));

        menu.performIdentifierAction(R.id.builtInPlayer, 0);
        // The built-in player is turned back on, and the playing-next option is toggled; the final
        // assert shows this leaves it off.
        menu.performIdentifierAction(R.id.switchNextVideo, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        VideoPlayerActivity_dba player = (VideoPlayerActivity_dba) Videos.next(app);
        Device.makeSurfaces(player.getWindow().getDecorView());
        // Running the clock 61 seconds takes playback past the end of the 60-second file that scan
        // writes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse("the video stops at its end", player.isPlaying() || player.isFinishing());
    }

    static int count(android.net.Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        // The cursor is closed once its count is read.
        int count = c.getCount();
        c.close();
        return count;
    }
}
