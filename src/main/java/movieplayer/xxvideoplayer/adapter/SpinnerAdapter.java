/*
 * Supplies text-only rows for a spinner, with one layout for the closed spinner and a separate
 * layout for its open dropdown. Both paths call getCustomView, which inflates a new row and sets
 * its R.id.text view to the string at that position.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import movieplayer.xxvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private static int sLayout = R.layout.xv_simple_spinner_item;
    private static int sLayoutDropdown = R.layout.xv_simple_spinner_dropdown_item;
    private Context activity;
    private LayoutInflater inflater;
    private PageType mPageType;

    /**
     * Kind of page the spinner is built for, passed in at construction.
     */
    public enum PageType {
        FAVORITE,
        FOLDERS,
        VIDEOS
    }

    public SpinnerAdapter(Context context, String[] strings, PageType pageType) {
        super(context, sLayout, strings);
        this.activity = context;
        this.mPageType = pageType;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row from the chosen layout.
        View row = this.inflater.inflate(layout, parent, false);
        TextView text = (TextView) row.findViewById(R.id.text);
        text.setText(getItem(position));
        return row;
    }
}
