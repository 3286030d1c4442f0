/*
 * Application singleton. onCreate stores the instance and creates the MyImageUtil that adapters
 * reach through getInstance. The favorite map is keyed by track id and holds the type. It is a
 * ConcurrentHashMap, so it can be filled from one thread and read from another without locking.
 */
package movieplayer.xxvideoplayer.app;

import android.app.Application;

import java.util.concurrent.ConcurrentHashMap;

import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

/**
 * The application: holds the one MyImageUtil and the in-memory map of favorite track ids to their
 * type, which SetupService fills from the favorite table.
 */
public class MyApp extends Application {
    private static MyApp sInstance;

    private MyImageUtil mMyImageUtil;
    private final ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mMyImageUtil = new MyImageUtil(this);
    }

    public static MyApp getInstance() {
        // Null until onCreate has run.
        return sInstance;
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    public boolean isFavorite(Track track) {
        // A track with a null id is never a favorite.
        return track.getId() != null && mFavoriteMap.containsKey(track.getId());
    }

    public void addToFavoriteMap(Track track) {
        addToFavoriteMap(track.getId(), track.getType());
    }

    public void addToFavoriteMap(String id, String type) {
        if (id != null) {
            // A ConcurrentHashMap refuses null keys and values, so a null id is skipped and a null
            // type is stored as "".
            mFavoriteMap.put(id, type == null ? "" : type);
        }
    }

    public void removeFromFavoriteMap(Track track) {
        removeFromFavoriteMap(track.getId());
    }

    public void removeFromFavoriteMap(String id) {
        if (id != null) {
            mFavoriteMap.remove(id);
        }
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }
}
