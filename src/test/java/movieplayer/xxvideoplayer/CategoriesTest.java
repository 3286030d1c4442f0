/*
 * Scans three videos in two folders, opens the categories page and checks that the folder spinner
 * starts with All and then holds both folders. Choosing Trips must leave only its video, Sea, on
 * the main list.
 */
package movieplayer.xxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFoldersAreListedAndOneShowsOnlyItsVideos() throws Exception {
        Videos.scan(folder.getRoot(), "Home/Cat", "Home/Dog", "Trips/Sea");
        MainActivity app = Videos.start();
        Videos.click(app, R.id.pageCategories);
        Spinner folders = (Spinner) app.findViewById(R.id.spinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getCount(); i++) {
            names.add((String) folders.getItemAtPosition(i));
        }
        assertEquals("All", names.get(0));
        // Only the All entry has a fixed place; the two folder names are sorted before the
        // compare, so any order between them passes.
        assertEquals(asList("Home", "Trips"), names.subList(1, 3).stream().sorted().toList());

        folders.setSelection(names.indexOf("Trips"));
        Device.idle();
        assertEquals(asList("Sea"), Videos.titles(app.findViewById(R.id.mainLayout)));
    }
}
