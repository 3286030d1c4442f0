/*
 * Renders video search results from a cursor in one fixed row layout, taking the name from "title"
 * and the file path from the MediaStore DATA column. bindView and getDropDownView both go through
 * the private getView helper, so list rows and dropdown rows are filled the same way. The dropdown
 * path always inflates a new row and takes its cursor from getItem.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {
    private static int sLayout = R.layout.xv_row_search_video;
    private final MyImageUtil mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    protected Context ctx;
    protected LayoutInflater mInflater;

    public SearchCursorAdapter(Context context, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, sLayout, c, uiBindFrom, uiBindTo, 0);
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.mInflater.inflate(sLayout, null);
    }

    public void bindView(View row, Context context, Cursor cursor) {
        // The superclass fills any from/to bindings first; the helper then sets the title and
        // thumbnail.
        super.bindView(row, context, cursor);
        getView(row, cursor);
    }

    private View getView(View row, Cursor cursor) {
        TextView title = (TextView) row.findViewById(R.id.title);
        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);

        String trackName = cursor.getString(cursor.getColumnIndex("title"));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        title.setText(trackName);
        // Clears the image left on a reused row before loading this result's thumbnail.
        image.setImageBitmap(null);
        this.mMyImageUtil.loadImageLocalVideo(trackPath, image);
        return row;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each dropdown row is freshly inflated; getItem returns the
        // cursor moved to that position.
        return getView(this.mInflater.inflate(sLayout, parent, false), (Cursor) getItem(position));
    }
}
