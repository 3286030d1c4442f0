/*
 * Calls MySql's playlist and favorite operations directly and reads the favorite rows back through
 * the content provider. A playlist here is a name: adding or moving a track to a name that was
 * never created still works. Deleting a playlist can keep its tracks as favorites with an empty
 * playlist name. setNewPosition writes one of three order columns, chosen by the name it is given.
 */
package movieplayer.xxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.db.MyProvider;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Track;

@RunWith(RobolectricTestRunner.class)
public class MySqlTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The path is built from the title, so two tracks with the same title share a path; the id is
     * a separate string.
     */
    static Track track(String id, String title) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setPath("/videos/" + title + ".mp4");
        track.setType("media");
        return track;
    }

    /** "track_name@playlist_name" of each favorite row, in the order given. */
    static List<String> favorites(String order) {
        List<String> rows = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MyProvider.FAVORITE_URI, null, null, null, order);
        while (c.moveToNext()) {
            // String concatenation writes a null column as the word null, so an expected row such
            // as Cat@ means the playlist name is an empty string.
            rows.add(c.getString(c.getColumnIndex("track_name")) + "@" + c.getString(c.getColumnIndex("playlist_name")));
        }
        c.close();
        return rows;
    }

    @Test
    public void aTrackGoesIntoPlaylistsMovesAndLeaves() {
        Track cat = track("1", "Cat");
        assertTrue(MySql.createPlaylist(app, "Pets"));
        assertFalse("a name is taken once", MySql.createPlaylist(app, "Pets"));
        assertTrue(MySql.addToPlaylist(app, cat, "Pets"));
        // Adding a track also marks it as a favorite in MyApp and sends the main-favorite
        // broadcast, the first broadcast in this test.
        assertTrue(MyApp.getInstance().isFavorite(cat));
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(asList("Cat@Pets"), favorites(null));

        assertTrue(MySql.moveToPlaylist(app, cat, "Zoo"));
        // Moving works for Cat, already a favorite, even to Zoo, which was never created, and
        // fails for Dog, which is in no playlist.
        assertFalse(MySql.moveToPlaylist(app, track("2", "Dog"), "Zoo"));
        MySql.addToPlaylist(app, cat, "Home");
        // A second add to another playlist makes a second row rather than moving the first; with
        // no sort order given, rows come back in the order they were added.
        assertEquals(asList("Cat@Zoo", "Cat@Home"), favorites(null));

        assertTrue(MySql.removeFavorite(app, cat, "Zoo"));
        assertEquals(asList("Cat@Home"), favorites(null));
        MySql.addToPlaylist(app, cat, "Zoo");
        assertTrue("no playlist: out of all of them", MySql.removeFavorite(app, cat, ""));
        assertEquals(asList(), favorites(null));
        assertFalse(MyApp.getInstance().isFavorite(cat));
    }

    @Test
    public void aPlaylistIsRenamedAndDeletedWithOrWithoutItsItems() {
        MySql.createPlaylist(app, "Pets");
        MySql.addToPlaylist(app, track("1", "Cat"), "Pets");
        // Renaming to an empty name or to a taken name fails and changes nothing: two playlists
        // remain and Cat stays in Pets.
        assertFalse(MySql.renamePlaylist(app, "Pets", ""));
        MySql.createPlaylist(app, "Trips");
        assertFalse("a name is taken once", MySql.renamePlaylist(app, "Pets", "Trips"));
        assertEquals(2, StartTest.count(MyProvider.PLAYLIST_URI));
        assertEquals(asList("Cat@Pets"), favorites(null));
        assertTrue(MySql.renamePlaylist(app, "Pets", "Animals"));
        assertEquals(asList("Cat@Animals"), favorites(null));
        assertTrue(MySql.removePlaylist(app, "Trips"));

        // Deleting a playlist without its elements keeps Cat as a favorite with an empty playlist
        // name.
        assertTrue(MySql.removePlaylistWithoutElements(app, "Animals"));
        assertEquals(asList("Cat@"), favorites(null));
        assertEquals(0, StartTest.count(MyProvider.PLAYLIST_URI));

        MySql.createPlaylist(app, "Old");
        MySql.addToPlaylist(app, track("2", "Dog"), "Old");
        // removePlaylist also drops Old's track Dog, and leaves the earlier Cat@ row as it was.
        assertTrue(MySql.removePlaylist(app, "Old"));
        assertEquals(asList("Cat@"), favorites(null));
        assertEquals(0, StartTest.count(MyProvider.PLAYLIST_URI));
    }

    @Test
    public void newPositionsGoToTheColumnOfTheList() {
        for (String name : asList("A", "B", "C")) {
            MySql.addToPlaylist(app, track(name, name), "P");
        }
        // Takes the ids in their new order and writes the matching column so that sorting by it
        // returns them in that order: a playlist name fills position_playlist, ---media--- fills
        // position_video and null fills position. Each call leaves the other columns alone, as the
        // last check shows P's order still as first set.
        MySql.setNewPosition(app, new LinkedList<>(asList("3", "1", "2")), "P");
        assertEquals(asList("C@P", "A@P", "B@P"), favorites("position_playlist"));
        MySql.setNewPosition(app, new LinkedList<>(asList("2", "3", "1")), "---media---");
        assertEquals(asList("B@P", "C@P", "A@P"), favorites("position_video"));
        MySql.setNewPosition(app, new LinkedList<>(asList("1", "3", "2")), null);
        assertEquals(asList("A@P", "C@P", "B@P"), favorites("position"));
        assertEquals(asList("C@P", "A@P", "B@P"), favorites("position_playlist"));
    }
}
