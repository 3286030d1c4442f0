package movieplayer.xxvideoplayer;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragment screens, with the settings the lists and the player read: sLayout
 * is 0 for the list and 1 to 3 for grids of 2, 3 or 4 columns.
 */
public class BaseActivity_dba extends FragmentActivity {
    /**
     * Static, so one value holds for every screen; MainActivity fills them from the prefs.
     */
    public static int sLayout = 0;
    public static boolean isBuiltInVideoViewer = true;
    public static boolean isSwitchNextVideo = true;
}
