/*
 * Binds favorite-playlist rows from a database cursor to list or grid items that show duration, an
 * optional date and a thumbnail loaded from the "stream" path. Each row's menu button stores its
 * cursor position as a tag. A click moves the shared cursor back to that position and opens the
 * menu activity with the track built from that row, flagged as a favorite and carrying the
 * playlist name. The layout is fixed at construction: any non-zero BaseActivity_dba.sLayout swaps
 * in the grid row layout.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements android.view.View.OnClickListener {
    private Context ctx;
    private boolean isGrid;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private String mPlaylistName;
    private int row;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo,
                           String playlistName) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        this.row = row;
        this.mPlaylistName = playlistName;
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        // sLayout is read only here, so changing it later affects only adapters created
        // afterwards.
        this.isGrid = BaseActivity_dba.sLayout != 0;
        if (this.isGrid) {
            this.row = R.layout.xv_row_video_grid;
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates this.row rather than the layout given to the superclass, so the grid
        // replacement takes effect; with no parent, no parent layout params are applied.
        return this.mInflater.inflate(this.row, null);
    }

    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String trackDuration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedAtText = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // Rows are recycled, so the position tag is rewritten on every bind to match the row now
        // shown.
        menuToggleButton.setTag(Integer.valueOf(cursor.getPosition()));
        menuToggleButton.setOnClickListener(this);
        time.setVisibility(View.VISIBLE);
        time.setText(trackDuration);
        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clears any bitmap a recycled view still holds before this row's thumbnail is loaded.
        image.setImageBitmap(null);
        this.mMyImageUtil.loadImageLocalVideo(trackPath, image);
        // findViewById returns null when the inflated layout has no date view, so the date is set
        // only in layouts that contain one.
        if (publishedAt != null) {
            publishedAt.setText(publishedAtText);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // The cursor is shared with binding and sits wherever the last bind left it, so it
            // must be moved to the clicked row before initTrack reads it.
            cursor.moveToPosition(position);
            ctx.startActivity(new Intent(ctx, XavierMenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", MySql.initTrack(cursor))
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", this.mPlaylistName));
        }
    }
}
