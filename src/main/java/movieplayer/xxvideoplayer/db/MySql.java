/*
 * Static helpers that write the app's favorites, playlist and last-view tables through
 * MyProvider's content URIs, and reach the device media store when deleting or retitling a video.
 * A playlist is a row in the playlist table, and each of its members is a favorite-table row that
 * holds a copy of a track's fields plus a playlist_name. Playlist changes therefore act on the
 * playlist row first and then on the matching favorite rows. Adding or removing a favorite also
 * updates MyApp's in-memory favorite map and sends an ACTION_UPDATE_MAIN_FAVORITE broadcast.
 * initTrack turns a favorite-table row back into a Track.
 */
package movieplayer.xxvideoplayer.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.model.Track;

/**
 * Holds no state; each method takes a Context and works through its ContentResolver.
 */
public class MySql {

    /** @return is deleted */
    private static boolean deleteFile(String deletePath) {
        boolean isDeleted = false;
        // A null or empty path, or a path with no file behind it, returns false without touching
        // the file system.
        if (!TextUtils.isEmpty(deletePath)) {
            File file = new File(deletePath);
            if (file.exists()) {
                isDeleted = file.delete();
            }
        }
        return isDeleted;
    }

    /** Remove media from FS and DB */
    public static boolean removeMedia(Context context, String trackId, String deletePath) {
        Uri DB_URI = Media.EXTERNAL_CONTENT_URI;
        String DB_ID = Media._ID;
        // The file is deleted first. If that fails, the media store row and the favorites are left
        // alone and false is returned.
        boolean isDeleted = deleteFile(deletePath);
        if (isDeleted) {
            isDeleted = context.getContentResolver().delete(DB_URI, DB_ID + " = ?",
                    new String[]{String.valueOf(trackId)}) > 0;
            // Favorite rows for this id are removed in every playlist only once the media store
            // row, matched on trackId as its _ID, is gone.
            if (isDeleted) {
                removeFavorite(context, trackId);
            }
        }
        return isDeleted;
    }

    /**
     * Moves every favorite row of this track to playlistName, whatever playlist it was in. Returns
     * true when at least one row changed, and false when none matched or the provider threw.
     */
    public static boolean moveToPlaylist(Context context, Track track, String playlistName) {
        boolean isInserted = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        try {
            int res = contentResolver.update(MyProvider.FAVORITE_URI,
                    values, "track_id = ?", new String[]{track.getId()});
            isInserted = res > 0;
        } catch (Exception e) {
        }
        return isInserted;
    }

    /**
     * Returns true when the provider hands back a URI for the new playlist row; any exception
     * counts as failure.
     */
    public static boolean createPlaylist(Context context, String playlistName) {
        boolean isCreated = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", playlistName);
        try {
            Uri resUri = contentResolver.insert(MyProvider.PLAYLIST_URI, values);
            isCreated = resUri != null;
        } catch (Exception e) {
        }
        return isCreated;
    }

    /**
     * Stores a full copy of the track as a favorite-table row tagged with playlistName, under the
     * column names that initTrack and BaseFragment.playVideosDB read back. The track's name goes
     * into track_name, which initTrack later reads as the title.
     */
    public static boolean addToPlaylist(Context context, Track track, String playlistName) {
        boolean isInserted = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("track_id", track.getId());
        values.put("track_name", track.getName());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("type", track.getType());
        values.put("publishedAt", track.getPublishedAt());
        values.put("track_duration", track.getDuration());

        try {
            Uri resUri = contentResolver.insert(MyProvider.FAVORITE_URI, values);
            isInserted = resUri != null;
            // The favorite map and listeners are updated only when the insert returned a URI, so a
            // failed insert leaves them as they were.
            if (isInserted) {
                MyApp.getInstance().addToFavoriteMap(track);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                        .putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    /**
     * Only the track id is written. Returns true when the provider returns a URI, and false on
     * null or on an exception.
     */
    public static boolean addToLastView(Context context, Track track) {
        boolean isInserted = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        try {
            Uri resUri = contentResolver.insert(MyProvider.LAST_VIEW_URI, values);
            isInserted = resUri != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    public static boolean deletePlaylist(Context context, String playlistName) {
        boolean isDeleted = false;
        // A null or empty name returns false with no provider call.
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver cr = context.getContentResolver();
            String where = "playlist_name = ?";
            String[] selArg = new String[]{playlistName};
            // Member rows in the favorite table are deleted only if the playlist row existed. The
            // result tells whether the playlist row was deleted.
            int res = cr.delete(MyProvider.PLAYLIST_URI, where, selArg);
            if (res > 0) {
                cr.delete(MyProvider.FAVORITE_URI, where, selArg);
            }
            isDeleted = res > 0;
        }
        return isDeleted;
    }

    /**
     * Renames the playlist row, then the member rows that carry the old name. The result is the
     * second update's count, so a playlist with no member rows returns false even though its own
     * row was renamed. If no playlist row matched, the member rows keep the old name. Provider
     * exceptions are not caught here and reach the caller.
     */
    public static boolean renamePlaylist(Context context, String currentName, String newName) {
        if (newName == null || newName.length() <= 0) {
            return false;
        }
        Uri db_uri = MyProvider.PLAYLIST_URI;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", newName);

        String where = "playlist_name = ?";
        String[] selArg = new String[]{currentName};
        int res = cr.update(db_uri, values, where, selArg);
        if (res > 0) {
            db_uri = MyProvider.FAVORITE_URI;
            res = cr.update(db_uri, values, where, selArg);
        }
        return res > 0;
    }

    public static boolean removeFavorite(Context context, Track track, String playlistName) {
        boolean isDeleted = false;
        try {
            Log.i("removeFavorite", track.getId());
            String where = "track_id = ?";
            String[] selArg = new String[]{track.getId()};
            // With a playlist name, only that membership row is deleted, e.g. track 42 in "Road"
            // keeps its rows in other playlists. With a null or empty name, every favorite row for
            // the track is removed.
            if (!TextUtils.isEmpty(playlistName)) {
                where += " AND playlist_name = ?";
                selArg = new String[]{track.getId(), playlistName};
            }
            isDeleted = context.getContentResolver().delete(MyProvider.FAVORITE_URI, where, selArg) > 0;
            if (isDeleted) {
                // The map and listeners are touched only when a row was actually deleted.
                MyApp.getInstance().removeFromFavoriteMap(track);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                        .putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Removes the id's favorite rows from all playlists; removeMedia calls this after deleting
     * from the media store. Appending "" turns a null id into the string "null" instead of
     * failing.
     */
    public static boolean removeFavorite(Context context, String id) {
        boolean isDeleted = false;
        try {
            Log.i("removeFavorite", id + "");
            String where = "track_id = ?";
            String[] selArg = new String[]{id + ""};
            isDeleted = context.getContentResolver().delete(MyProvider.FAVORITE_URI, where, selArg) > 0;
            if (isDeleted) {
                MyApp.getInstance().removeFromFavoriteMap(id);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                        .putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Rename song in the favorite table and the media store
     *
     * @return is renamed
     */
    public static boolean renameFavorite(Context context, Track track, String playlistName, String newTitle) {
        boolean isRenamed = false;
        Log.i("editFavorite", track.getId());
        try {
            // A null or empty title leaves both stores untouched and returns false.
            if (!TextUtils.isEmpty(newTitle)) {
                String[] selArg = new String[]{track.getId()};

                ContentValues values = new ContentValues();
                values.put("track_name", newTitle);
                // edit in my favorite table
                ContentResolver resolver = context.getContentResolver();
                // The same id selects the favorite row by track_id here and, below, the media
                // store row by _ID. The media store update therefore only reaches a video whose
                // _ID equals the track id.
                int res = resolver.update(MyProvider.FAVORITE_URI, values, "track_id = ?", selArg);
                if (res > 0) {
                    context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE")
                            .putExtra("update_adapter", true));
                }

                // edit in main db
                values = new ContentValues();
                values.put(Media.TITLE, newTitle);
                // The media store count is ignored; the result reflects only the favorite-table
                // update.
                resolver.update(Media.EXTERNAL_CONTENT_URI, values, Media._ID + " = ?", selArg);
                isRenamed = res > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRenamed;
    }

    /**
     * Builds a video Track from the favorite-table row the cursor is on, so the cursor must
     * already be positioned on a row. Each named column must be in the projection: getColumnIndex
     * returns -1 for a missing column, and getString then throws.
     */
    public static Track initTrack(Cursor cursor) {
        Track track = new Track();
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String id = cursor.getString(cursor.getColumnIndex("track_id"));
        String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
        String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

        track.setId(id);
        track.setVideo(true);
        track.setDuration(duration);
        track.setPath(trackPath);
        track.setType(type);
        track.setThumbnailURL(artwork);
        track.setTitle(trackName);
        track.setChannelId(channel_id);
        track.setChannelTitle(channel_title);
        track.setPublishedAt(publishedAt);
        return track;
    }

    /**
     * Writes each id's index in dragModels as its new order, in one batch of favorite-table
     * updates matched on the row _id. For example, ["7","3"] sets row 7 to "0" and row 3 to "1".
     * The from argument picks the column: "---media---" picks position_video, any other non-empty
     * value picks position_playlist, and null or empty picks position.
     */
    public static void setNewPosition(Context context, LinkedList<String> dragModels, String from) {
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < dragModels.size(); i++) {
            String id = dragModels.get(i);
            String pos_column = "position";
            if (!TextUtils.isEmpty(from)) {
                if (from.equals("---media---")) {
                    pos_column = "position_video";
                } else {
                    pos_column = "position_playlist";
                }
            }
            ops.add(ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI)
                    .withValue(pos_column, String.valueOf(i))
                    .withSelection("_id = ?", new String[]{String.valueOf(id)}).build());
        }
        try {
            // Per-operation counts are only logged. A RemoteException or
            // OperationApplicationException is printed and the method returns normally.
            ContentProviderResult[] results = cr.applyBatch("marvella.media.player.authorities_my_provider", ops);
            for (ContentProviderResult contentProviderResult : results) {
                Log.i("setNewPosition()", contentProviderResult.count + "");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as deletePlaylist. The playlist row is deleted, and its member rows are deleted
     * only if that removed something; a null or empty name returns false.
     */
    public static boolean removePlaylist(Context context, String playlistName) {
        boolean isDeleted = false;
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver cr = context.getContentResolver();
            String where = "playlist_name = ? ";
            String[] selArg = new String[]{playlistName};
            int res = cr.delete(MyProvider.PLAYLIST_URI, where, selArg);
            if (res > 0) {
                cr.delete(MyProvider.FAVORITE_URI, where, selArg);
            }
            isDeleted = res > 0;
        }
        return isDeleted;
    }

    /** Remove playlist without elements in table Favorite */
    public static boolean removePlaylistWithoutElements(Context context, String playlistName) {
        boolean isDeleted = false;
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver cr = context.getContentResolver();
            String where = "playlist_name = ? ";
            String[] selArg = new String[]{playlistName};
            // The playlist row is found before it is deleted below.
            Cursor c = cr.query(MyProvider.PLAYLIST_URI, null, where, selArg, null);
            // For each matching playlist row, the member favorite rows get an empty playlist_name
            // instead of being deleted, so their track data stays in the favorite table. Every
            // pass uses the same where clause, so duplicate playlist rows only repeat the same
            // update; update failures are swallowed.
            if (c != null && c.moveToFirst()) {
                do {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("playlist_name", "");
                        isDeleted = cr.update(MyProvider.FAVORITE_URI, values, where, selArg) > 0;
                    } catch (Exception e) {
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
            // The result comes only from this delete and overwrites whatever the member update
            // set. With no playlist row, the members are untouched and false is returned.
            int res = cr.delete(MyProvider.PLAYLIST_URI, where, selArg);
            isDeleted = res > 0;

        }
        return isDeleted;
    }

}
