/*
 * Shows rows of a drag-sortable cursor list, each with a title and a video thumbnail, and keeps a
 * parallel list of the rows' "_id" values in on-screen order. The constructor walks the cursor
 * once to fill that list. Each drop lets the superclass reorder its rows first, then moves the
 * same id from the old index to the new one, so getDragModel returns the user's current order.
 * getView reuses rows through a holder stored in the view tag and reads "track_name" and "stream"
 * from the cursor row that getItem returns.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.dragsortlist.SimpleDragSortCursorAdapter;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

public class DragListAdapter extends SimpleDragSortCursorAdapter {
    private static final String TAG = "DragListAdapter";
    private Context ctx;
    /**
     * Ids in display order; index i matches list position i only as long as every reorder goes
     * through drop.
     */
    final LinkedList<String> dragModels = new LinkedList<String>();
    protected LayoutInflater mInflater;
    private int mLayoutId;
    private MyImageUtil mMyImageUtil;

    public DragListAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mLayoutId = layout;
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // On an empty cursor, moveToFirst returns false and the id list stays empty; otherwise the
        // loop leaves the cursor past its last row.
        if (cursor.moveToFirst()) {
            do {
                this.dragModels.add(cursor.getString(cursor.getColumnIndex("_id")));
            } while (cursor.moveToNext());
        }
    }

    public LinkedList<String> getDragModel() {
        return this.dragModels;
    }

    public void drop(int from, int to) {
        super.drop(from, to);
        Log.i("drop old", this.dragModels.toString());
        // The id is removed before it is inserted, so the target index counts from the shortened
        // list: [a,b,c] with drop(0,2) becomes [b,c] and then [b,c,a].
        this.dragModels.add(to, this.dragModels.remove(from));
        Log.i("drop new", this.dragModels.toString());
    }

    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder;
        if (row == null) {
            row = this.mInflater.inflate(this.mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) row.findViewById(R.id.title);
            viewHolder.image = (ImageView) row.findViewById(R.id.image);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        Cursor item = (Cursor) getItem(position);
        // Concatenating with "" turns a null column value into the text "null" instead of passing
        // null to setText.
        String title = "" + item.getString(item.getColumnIndex("track_name"));
        String pathToImage = item.getString(item.getColumnIndex("stream"));
        viewHolder.title.setText(title);
        this.mMyImageUtil.loadImageLocalVideo("" + pathToImage, viewHolder.image);
        return row;
    }

    /**
     * Holds the two child views of a row so findViewById runs only when the row is first inflated.
     */
    private static class ViewHolder {
        private ImageView image;
        private TextView title;

        private ViewHolder() {
        }
    }
}
