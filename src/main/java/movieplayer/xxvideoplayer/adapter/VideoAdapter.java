/*
 * Shows device videos from a MediaStore cursor as list or grid rows with title, formatted
 * duration, date added and thumbnail. When BaseActivity_dba.sLayout is non-zero at construction,
 * the grid layout replaces the given row layout. Each menu button carries its row position. On
 * click, the adapter moves the cursor there, builds a Track of type "media" from the MediaStore
 * columns and opens the menu activity with it, marked as not a favorite. DURATION is divided by
 * 1000 before formatting in both the row and the Track, so it is handled as milliseconds.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.XavierMenuActivitymain;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyImageUtil;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements android.view.View.OnClickListener {
    private FragmentActivity ctx;
    private boolean isGrid;
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private int row;

    /**
     * The tag set in bindView gives the row position, since the listener object is shared by all
     * rows.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Repositions the shared cursor so the reads below come from the tapped row.
            cursor.moveToPosition(position);
            // Each column must be in the cursor's projection; otherwise getColumnIndex returns -1
            // and the read fails.
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long trackDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long publishedAtLong = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            Track track = new Track();
            track.setId(id);
            track.setChannelTitle(catTitle);
            track.setChannelId(catId);
            // Integer division drops leftover milliseconds: DURATION 125999 gives 125 seconds, the
            // same as 125000.
            track.setDuration(MyUtils.secondsToString(trackDuration / 1000));
            track.setPath(trackPath);
            // Tracks built here are always tagged "media", whatever the row holds.
            track.setType("media");
            // The raw DATE_ADDED value is passed to convertDateToString without scaling, unlike
            // DURATION.
            track.setPublishedAt(MyUtils.convertDateToString(publishedAtLong));
            track.setTitle(trackName);

            this.ctx.startActivity(new Intent(this.ctx, XavierMenuActivitymain.class).
                    putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false));
        }
    }

    public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        // The grid decision is taken once here and kept for the adapter's lifetime.
        this.isGrid = BaseActivity_dba.sLayout != 0;
        if (this.isGrid) {
            this.row = R.layout.xv_row_video_grid;
        }
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates this.row so the grid replacement applies, with no parent view.
        return this.mInflater.inflate(this.row, null);
    }

    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView timeText = (TextView) row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor.getColumnIndex("title"));
        String pathVideo = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        Long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long publishedAtLong = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        title.setText(trackName);
        // Rewritten on every bind so a recycled button always points at the row it now shows.
        menuToggleButton.setTag(Integer.valueOf(cursor.getPosition()));
        menuToggleButton.setOnClickListener(this);
        // Same millisecond-to-second step as in onClick: 90000 becomes 90 seconds before
        // formatting.
        timeText.setText("Duratation: " + MyUtils.secondsToString(time / 1000));
        // Only layouts with a titlePublishedAt view show the date; findViewById returns null in
        // the others.
        if (publishedAt != null) {
            publishedAt.setText("Date: " + MyUtils.convertDateToString(publishedAtLong));
        }
        // The thumbnail is looked up from the video's file path in the DATA column.
        this.mMyImageUtil.loadImageLocalVideo(pathVideo, (ImageView) row.findViewById(R.id.thumbnail));
    }
}
