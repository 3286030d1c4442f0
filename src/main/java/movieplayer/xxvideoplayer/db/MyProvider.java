/*
 * Content provider over my_provider.db. The URI path picks the table through sMatcher, whose codes
 * index TABLES. query registers its URI for change notices, and insert, update and delete post a
 * change on the same URI, so open cursors can refresh. insert stamps last_view rows with the
 * current time. A row refused by a constraint comes back as null from insert and is left unchanged
 * by update, with no exception in either case.
 */
package movieplayer.xxvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own tables on SQLite: favorite (tracks kept in named playlists), playlist (the names,
 * each once) and last_view (viewed track ids with the time they were viewed).
 */
public class MyProvider extends ContentProvider {
    public static final String AUTHORITY = "marvella.media.player.authorities_my_provider";
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorite");
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlist");
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/last_view");

    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The order here gives the match codes: favorite 0, playlist 1, last_view 2. table() reads
     * them back by index.
     */
    private static final String[] TABLES = {"favorite", "playlist", "last_view"};

    static {
        for (int i = 0; i < TABLES.length; i++) {
            sMatcher.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = sMatcher.match(uri);
        // NO_MATCH is -1. Only the bare table paths are registered, so a URI such as
        // .../favorite/5 throws here.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        // Lets observers of this URI be told when insert, update or delete post a change on it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // Copied, so adding date_added never changes the caller's values.
        ContentValues row = new ContentValues(values);
        if (table.equals("last_view")) {
            // Milliseconds since the epoch. It replaces any date_added the caller passed.
            row.put("date_added", System.currentTimeMillis());
        }
        // insert answers -1 where a constraint refuses the row, such as a playlist name taken.
        long id = mHelper.getWritableDatabase().insert(table, null, row);
        // No change is posted for a refused row.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A change is posted even when no row matched and the count is 0.
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As insert does, a row that a constraint refuses (a playlist name taken) is left as it was.
        int count = mHelper.getWritableDatabase().updateWithOnConflict(table(uri), values, selection, selectionArgs,
                SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1, and onUpgrade does nothing, so raising the version alone leaves the
            // tables as they are.
            super(context, "my_provider.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The three position columns start at 0 when an insert omits them.
            db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT, track_id TEXT,"
                    + " track_name TEXT, stream TEXT, artwork TEXT, channel_id TEXT, channel_title TEXT, type TEXT,"
                    + " publishedAt TEXT, track_duration TEXT, position INTEGER DEFAULT 0,"
                    + " position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0)");
            // The NOT NULL UNIQUE name is the constraint that makes insert refuse a taken playlist
            // name.
            db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT NOT NULL UNIQUE)");
            // date_added is filled in by insert, not by callers.
            db.execSQL("CREATE TABLE last_view (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, date_added INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
