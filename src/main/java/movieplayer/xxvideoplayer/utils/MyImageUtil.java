/*
 * Builds cover file names and loads cached covers into image views from the same private covers
 * directory that SetupService writes to. Video covers are named from the hash of the video path,
 * and audio covers from the key as given. Constructing an instance also sets the static decode
 * options used by every decode that shares them.
 */
package movieplayer.xxvideoplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import movieplayer.xxvideoplayer.R;

/**
 * Builds the names of the cover files and loads the cached covers into views. Thumbnails that
 * failed are listed in mFailedImage.
 */
public class MyImageUtil {

    /**
     * Static and mutable. Every constructor call rewrites it, and SetupService.retrieveData
     * decodes with it, so a change here affects all of those decodes.
     */
    public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

    private ConcurrentHashMap<String, Object> mFailedImage;
    private Context mContext;
    private File mCacheDir;
    private Bitmap mDefaultBitmap;

    public MyImageUtil(Context ctx) {
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptionsCache.inDither = false; // Disable Dithering mode
        // A fresh empty map for each instance, handed out by reference through getmFailedImage.
        mFailedImage = new ConcurrentHashMap<String, Object>();
        mContext = ctx;
        mDefaultBitmap = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.drop_shadow_image, sBitmapOptionsCache);
        mCacheDir = ctx.getDir("covers", Context.MODE_PRIVATE);
    }

    public ConcurrentHashMap<String, Object> getmFailedImage() {
        return mFailedImage;
    }

    public void loadImageLocalVideo(String key, ImageView image) {
        loadImageLocal(getVideoFilename(key), image);
    }

    // process load from local
    public void loadImageLocal(String key, ImageView image) {
        // A key marked as failed, or one with no readable file, leaves the view unchanged.
        if (!mFailedImage.containsKey(key)) {
            // проверяем файл с картинкой
            File file = getFileCovers(key);
            if (file.exists() && file.canRead()) {

                // Picasso decodes the file and sets it on the view asynchronously.
                Picasso.with(mContext).load("file:///" + file.getAbsolutePath()).into(image);
            }
        }
    }

    public static String getAudioFilename(long key) {
        return getAudioFilename(String.valueOf(key));
    }

    /**
     * The key is used as given. For example, 42 gives audio_42.png.
     */
    public static String getAudioFilename(String key) {
        return "audio_" + key + ".png";
    }

    /**
     * Uses String.hashCode of the whole path, so the same path always yields the same name, and
     * paths with equal hashes share one cover. A negative hash such as -42 gives video_-42.png.
     */
    public static String getVideoFilename(String key) {
        return "video_" + key.hashCode() + ".png";
    }

    public File getFileCovers(String key) {
        return new File(mCacheDir, key);
    }
}
