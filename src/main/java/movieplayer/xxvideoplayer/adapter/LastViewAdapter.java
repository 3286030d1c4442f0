/*
 * Binds recently viewed tracks from a database cursor to list or grid rows that show duration, an
 * optional date and a thumbnail taken from the "stream" path. Each menu button carries its row's
 * cursor position as a tag. On click, the adapter repositions the cursor, builds a track with
 * MySql.initTrack and opens the menu activity, marked as not a favorite and as coming from the
 * last-viewed list. A non-zero BaseActivity_dba.sLayout at construction switches every row to the
 * grid layout.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.XavierMenuActivitymain;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

public class LastViewAdapter extends SimpleCursorAdapter implements android.view.View.OnClickListener {
    private Context ctx;
    private boolean isGrid;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private int row;

    public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        this.row = row;
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        // The grid choice is read once, so later changes to sLayout do not reach an existing
        // adapter.
        this.isGrid = BaseActivity_dba.sLayout != 0;
        if (this.isGrid) {
            this.row = R.layout.xv_row_video_grid;
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Uses this.row so the grid layout replaces the one passed to the superclass.
        return this.mInflater.inflate(this.row, null);
    }

    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);
        String publishedAtText = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String trackDuration = cursor.getString(cursor.getColumnIndex("track_duration"));

        // The tag is refreshed on each bind because recycled views move between positions.
        menuToggleButton.setTag(Integer.valueOf(cursor.getPosition()));
        menuToggleButton.setOnClickListener(this);
        // The button is made visible on every bind, whatever state the recycled view arrived in.
        menuToggleButton.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);
        time.setText(trackDuration);
        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Drops the previous row's bitmap from a reused view before the new thumbnail is
        // requested.
        image.setImageBitmap(null);
        this.mMyImageUtil.loadImageLocalVideo(trackPath, image);
        // Only layouts that contain a titlePublishedAt view get the date; otherwise findViewById
        // yields null.
        if (publishedAt != null) {
            publishedAt.setText(publishedAtText);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Moves the shared cursor to the tapped row so initTrack reads that row and not the
            // last bound one.
            cursor.moveToPosition(position);
            ctx.startActivity(new Intent(ctx, XavierMenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", MySql.initTrack(cursor))
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        }
    }
}
