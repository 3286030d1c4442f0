/*
 * Files A, B and C into playlist P and D into PB, creates empty playlists PA and PC, and drives
 * the favorites page through its spinner and its reorder, rename and delete dialogs. Results are
 * checked on screen and, through MySqlTest.favorites, straight from the favorite rows.
 */
package movieplayer.xxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import movieplayer.xxvideoplayer.db.MySql;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity app;
    private Spinner playlists;

    @Before
    public void favoritesPage() throws Exception {
        Videos.scan(folder.getRoot(), "Home/A", "Home/B", "Home/C");
        for (String name : asList("A", "B", "C")) {
            MySql.createPlaylist(RuntimeEnvironment.getApplication(), "P" + name);
            MySql.addToPlaylist(RuntimeEnvironment.getApplication(), MySqlTest.track(name, name), "P");
        }
        MySql.addToPlaylist(RuntimeEnvironment.getApplication(), MySqlTest.track("D", "D"), "PB");
        // P is created only after A, B and C were added to it; as MySqlTest also shows, adding a
        // track does not need the playlist to exist first.
        MySql.createPlaylist(RuntimeEnvironment.getApplication(), "P");
        app = Videos.start();
        Videos.click(app, R.id.pageFavorite);
        playlists = (Spinner) app.findViewById(R.id.spinnerPlaylist);
    }

    /**
     * An unknown name leaves the spinner's selection as it was; the looper is idled either way.
     */
    private void choose(String playlist) {
        for (int i = 0; i < playlists.getCount(); i++) {
            if (playlists.getItemAtPosition(i).equals(playlist)) {
                playlists.setSelection(i);
            }
        }
        Videos.idle();
    }

    /**
     * Reads the spinner from the current view tree again as a side effect, so later choose and
     * waitFor calls act on the spinner now on screen.
     */
    private List<String> shown() {
        playlists = (Spinner) app.findViewById(R.id.spinnerPlaylist);
        return Videos.titles(app.findViewById(R.id.container));
    }

    private AlertDialog dialog(int button) {
        Videos.click(app, button);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle();
    }

    /** Holds the row at from and lets go of it over the row at to. */
    private static void drag(AbsListView list, int from, int to) {
        View start = list.getChildAt(from), end = list.getChildAt(to);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, start.getTop() + 5, 0));
        // Advances the main looper one second while the finger is down, so any timer waiting on a
        // held press fires before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10,
                end.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10,
                end.getTop() + 5, 0));
    }

    @Test
    public void aDraggedRowKeepsItsNewPlace() {
        choose("P");
        assertEquals(asList("A", "B", "C"), shown());
        AlertDialog order = dialog(R.id.favoriteDrag);
        // Dragging the first row onto the third takes A to the end, so P reads B, C, A after the
        // dialog is confirmed.
        drag(Videos.list(order.getWindow().getDecorView()), 0, 2);
        ok(order);
        assertEquals(asList("B", "C", "A"), shown());

        // The all-videos list keeps its own order: it still reads A, B, C, D after P was
        // reordered, and dragging D from last to first gives D, A, B, C.
        choose(app.getString(R.string.all_videos));
        assertEquals(asList("A", "B", "C", "D"), shown());
        order = dialog(R.id.favoriteDrag);
        drag(Videos.list(order.getWindow().getDecorView()), 3, 0);
        ok(order);
        assertEquals(asList("D", "A", "B", "C"), shown());
    }

    @Test
    public void aPlaylistIsRenamed() {
        choose("PA");
        AlertDialog rename = dialog(R.id.favoriteRename);
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("Mine");
        ok(rename);
        Videos.waitFor(() -> playlists.getItemAtPosition(playlists.getSelectedItemPosition()).equals("Mine"));
    }

    @Test
    public void aPlaylistIsDeletedWithOrWithoutItsVideos() {
        choose("P");
        AlertDialog delete = dialog(R.id.favoriteDelete);
        ((CheckBox) delete.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        ok(delete);
        // With the remove-items box ticked, deleting P drops A, B and C as favorites; four spinner
        // entries remain, counting All with PA, PB and PC.
        Videos.waitFor(() -> playlists.getCount() == 4);
        assertEquals(asList("D@PB"), MySqlTest.favorites(null));

        choose("PB");
        ok(dialog(R.id.favoriteDelete));
        // Deleting PB with the box left clear keeps D as a favorite with an empty playlist name,
        // and D is then the only video on the page.
        Videos.waitFor(() -> playlists.getCount() == 3);
        assertEquals(asList("D@"), MySqlTest.favorites(null));
        assertEquals(asList("D"), shown());
    }
}
