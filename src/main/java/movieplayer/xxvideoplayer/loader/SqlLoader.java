/*
 * Builds loaders over the media store. initVideosAlbums returns an AsyncTaskLoader whose
 * background load reads the bucket display name of every video row into a set.
 */
package movieplayer.xxvideoplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import java.util.HashSet;

/**
 * Loaders over the media store.
 */
public class SqlLoader {

    /** The names of the folders (buckets) that hold videos. */
    public static Loader<HashSet<String>> initVideosAlbums(Context context) {
        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                // A set removes repeats but keeps no order. Folders such as /a/Movies and
                // /b/Movies both give the single entry "Movies".
                HashSet<String> albums = new HashSet<String>();
                Cursor c = getContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                        new String[]{Media.BUCKET_DISPLAY_NAME}, null, null, null);
                // A null cursor gives an empty set, not an error.
                if (c != null) {
                    while (c.moveToNext()) {
                        if (c.getString(0) != null) {
                            albums.add(c.getString(0));
                        }
                    }
                    c.close();
                }
                return albums;
            }
        };
    }
}
