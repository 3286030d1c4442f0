/*
 * Opens the track menu of the first row on the page and checks each menu action: adding to a new
 * playlist, moving to another, removing a favorite, renaming, deleting the file and opening the
 * video's folder. The menu and the playlist picker are separate activities reached with
 * Videos.next, while confirmations are the latest dialog that ShadowAlertDialog recorded.
 */
package movieplayer.xxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity app;

    @Before
    public void videos() throws Exception {
        Videos.scan(folder.getRoot(), "Home/Cat", "Home/Dog", "Trips/Sea");
        app = Videos.start();
    }

    /** The track menu of the first row of the page shown. */
    private Activity menu() throws Exception {
        AbsListView list = Videos.list(app.findViewById(R.id.container));
        list.getChildAt(0).findViewById(R.id.menuButton).performClick();
        return Videos.next(app);
    }

    /**
     * A null text leaves the dialog's fields as they are and only presses the positive button.
     */
    private static void ok(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.titleEdit)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Videos.idle();
    }

    private static void newPlaylist(Activity picker, String name) {
        ((EditText) picker.findViewById(R.id.newPlaylist)).setText(name);
        Videos.click(picker, R.id.createPlaylist);
    }

    @Test
    public void aVideoGoesIntoANewPlaylistThenIntoAnother() throws Exception {
        // The first row is Cat, so creating Pets in the picker files Cat there and closes the
        // picker.
        Videos.click(menu(), R.id.menuAddToFavorite);
        Activity picker = Videos.next(app);
        newPlaylist(picker, "Pets");
        assertTrue(picker.isFinishing());
        assertEquals(asList("Cat@Pets"), MySqlTest.favorites(null));

        Videos.click(app, R.id.pageFavorite);
        Activity menu = menu();
        Videos.click(menu, R.id.moveFavorite);
        Activity other = Videos.next(menu);
        newPlaylist(other, "Zoo");
        // Passes the picker's result code back to the menu with receiveResult, as Robolectric
        // starts no real activity stack; the checks after it expect the move to have been made and
        // the menu to close.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent,
                shadowOf(other).getResultCode(), null);
        assertEquals(asList("Cat@Zoo"), MySqlTest.favorites(null));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aFavoriteIsRemoved() throws Exception {
        Videos.click(menu(), R.id.menuAddToFavorite);
        newPlaylist(Videos.next(app), "Pets");
        Videos.click(app, R.id.pageFavorite);
        Videos.click(menu(), R.id.menuRemoveToFavorite);
        ok(null);
        // Polls rather than checking once, so the removal may land after the dialog closes.
        Videos.waitFor(() -> MySqlTest.favorites(null).isEmpty());
    }

    @Test
    public void aVideoIsRenamedButNotToNothing() throws Exception {
        Activity menu = menu();
        Videos.click(menu, R.id.menuEditFavorite);
        // A title of only spaces counts as empty: the empty_field toast shows and the menu stays
        // open.
        ok("  ");
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        Videos.click(menu, R.id.menuEditFavorite);
        ok("Kitten");
        // The expected order puts Kitten between Dog and Sea, the place a list sorted by title
        // would give it.
        Videos.waitFor(() -> Videos.titles(app.findViewById(R.id.container)).equals(asList("Dog", "Kitten", "Sea")));
    }

    @Test
    public void aVideoFileIsDeleted() throws Exception {
        Activity menu = menu();
        Videos.click(menu, R.id.menuDelete);
        ok(null);
        assertTrue(menu.isFinishing());
        // The test takes Home/Cat.mp4 to be the first row's file, so the file must be gone from
        // disk as well as from the list.
        assertFalse(new File(folder.getRoot(), "Home/Cat.mp4").exists());
        assertEquals(asList("Dog", "Sea"), Videos.titles(app.findViewById(R.id.container)));
    }

    @Test
    public void theVideoFolderOpens() throws Exception {
        Activity menu = menu();
        Videos.click(menu, R.id.menuCategory);
        Activity category = Videos.next(menu);
        // The folder activity is titled with the folder's name and lists only that folder's two
        // videos.
        assertEquals("Home", category.getTitle());
        assertEquals(asList("Cat", "Dog"), Videos.titles(category.getWindow().getDecorView()));
    }
}
