/*
 * Opens the video list of one folder: the title and, by its id, the folder that MediaByCategory
 * lists come from the Track in EXTRA_TRACK.
 */
package movieplayer.xxvideoplayer;

import android.os.Bundle;

import movieplayer.xxvideoplayer.fragment.MediaByCategory;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.model.Track;

/**
 * The videos of one folder: the folder is the id of EXTRA_TRACK.
 */
public class XavierCategoryActivity extends BaseActivity_dba {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track category = getIntent().getParcelableExtra(Constant.EXTRA_TRACK);
        setTitle(category.getTitle());
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MediaByCategory.newInstance(category.getId())).commit();
        }
    }
}
