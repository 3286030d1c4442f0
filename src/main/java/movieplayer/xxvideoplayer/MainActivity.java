/*
 * Builds the launcher screen. onCreate loads the three global settings into the static fields of
 * BaseActivity_dba, wires each tab to onClick, starts SetupService and reopens the page index
 * stored under PREF_LAST_OPEN_PAGE. showPage is the only path that swaps the page fragment: it
 * marks the matching tab, stores the index and replaces the fragment in R.id.container. The
 * options menu shows and writes the same global prefs. A toggle is re-read at once, while a layout
 * choice is stored and the application restarted.
 */
package movieplayer.xxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import movieplayer.xxvideoplayer.fragment.MainCategories;
import movieplayer.xxvideoplayer.fragment.MainFavorite;
import movieplayer.xxvideoplayer.fragment.MainLastView;
import movieplayer.xxvideoplayer.fragment.MainSearch;
import movieplayer.xxvideoplayer.fragment.MainVideos;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.service.SetupService;
import movieplayer.xxvideoplayer.utils.MyUtils;

/**
 * The launcher: a tab for each page, the page shown in R.id.container, and the page last opened
 * shown again at the next start. Its options menu sets the layout, the built-in player and playing
 * the next video, kept in the global prefs.
 */
public class MainActivity extends BaseActivity_dba implements View.OnClickListener {
    /**
     * Position in this array is the page index. showPage switches on it and stores it as the last
     * open page, so for example pageFavorite at 2 selects MainFavorite.
     */
    private static final int[] TABS = {R.id.pageVideos, R.id.pageCategories, R.id.pageFavorite, R.id.pageLastView,
            R.id.pageSearch};
    /**
     * Position in this array is the sLayout value: 0 is the list and 1 to 3 are the grids.
     * onCreateOptionsMenu indexes it with sLayout, so the stored layout has to stay within 0 to 3.
     */
    private static final int[] LAYOUTS = {R.id.layoutList, R.id.layoutGrid2, R.id.layoutGrid3, R.id.layoutGrid4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the first page is made, so fragments created by showPage see the stored
        // layout and player choices.
        readSettings();
        setContentView(R.layout.xv_activity_main);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // The setup service is started on every creation of this activity, not only the first.
        startService(new Intent(this, SetupService.class));
        // A stored index outside 1 to 4 falls to the default case of showPage, which shows the
        // videos page.
        showPage(MyUtils.getPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, 0));
    }

    private void readSettings() {
        sLayout = MyUtils.getGlobalPrefInt(this, Constant.PREF_LAYOUT, 0);
        isBuiltInVideoViewer = MyUtils.getGlobalPrefBoolean(this, Constant.PREF_BUILT_IN_VIDEO_VIEWER, true);
        isSwitchNextVideo = MyUtils.getGlobalPrefBoolean(this, Constant.PREF_SWITCH_NEXT_VIDEO, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.xv_main, menu);
        // Checks the layout item that matches the current setting; for example sLayout 2 checks
        // layoutGrid3.
        menu.findItem(LAYOUTS[sLayout]).setChecked(true);
        menu.findItem(R.id.builtInPlayer).setChecked(isBuiltInVideoViewer);
        menu.findItem(R.id.switchNextVideo).setChecked(isSwitchNextVideo);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.builtInPlayer || id == R.id.switchNextVideo) {
            // Flips the check, stores the new state under that item's key, then readSettings
            // reloads all three statics so the change applies without a restart.
            item.setChecked(!item.isChecked());
            MyUtils.putGlobalPrefBoolean(this, id == R.id.builtInPlayer ? Constant.PREF_BUILT_IN_VIDEO_VIEWER
                    : Constant.PREF_SWITCH_NEXT_VIDEO, item.isChecked());
            readSettings();
            return true;
        }
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == id) {
                // The pages and their adapters take the layout when they are made: the app starts again.
                MyUtils.putGlobalPrefInt(this, Constant.PREF_LAYOUT, i);
                MyUtils.restartApplication(this);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A click on a view whose id is not a tab changes nothing.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showPage(i);
            }
        }
    }

    private void showPage(int index) {
        Fragment page;
        switch (index) {
            case 1:
                page = new MainCategories();
                break;
            case 2:
                page = new MainFavorite();
                break;
            case 3:
                page = new MainLastView();
                break;
            case 4:
                page = new MainSearch();
                break;
            default:
                // Resetting the index makes the selected tab and the stored pref agree with the
                // videos page, even for an index such as -1 or 7.
                index = 0;
                page = new MainVideos();
                break;
        }
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == index);
        }
        MyUtils.putPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, index);
        // replace drops whichever page is in the container. commit is asynchronous, so the new
        // page attaches when the main looper runs next.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }
}
