/*
 * Abstract base for fragments that show a loader-fed cursor in a list or grid through a
 * SimpleCursorAdapter. A subclass supplies the loader in getCursorLoader. Each finished load is
 * swapped into the adapter and kept as currentCursor, and a loader reset detaches it. The id
 * passed at loader creation is stored so that loader is destroyed along with the view.
 */
package movieplayer.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import movieplayer.xxvideoplayer.R;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected AbsListView grid;

    protected SimpleCursorAdapter adapter;
    protected Cursor currentCursor;

    /**
     * Derived from the class's simple name, so all instances of one subclass share the same id.
     */
    protected int LOADER_ID = this.getClass().getSimpleName().hashCode();
    protected final String TAG = this.getClass().getSimpleName();
    protected Class<?> clz = this.getClass();

    protected String id;
    protected boolean isFirstCall = true;

    protected int currentPosition;

    /** The id of the loader started for the view, destroyed with the view. */
    private int mLoaderId;

    protected static final int REQUEST_SONG_MENU = 0;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Not retained, so the fragment is rebuilt with its activity on a configuration change.
        setRetainInstance(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        // Recorded for onDestroyView, which destroys only the most recently created loader.
        mLoaderId = id;
        return getCursorLoader(id, arg1);
    }

    @Override
    public void onDestroyView() {
        // The loader lives in the activity, so it would outlast the view and keep its cursor open.
        getActivity().getLoaderManager().destroyLoader(mLoaderId);
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // A load that arrives before the adapter exists, or a null cursor, is dropped, and
        // currentCursor keeps its old value.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
            currentCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Detaches the cursor so the adapter stops reading it once the loader releases it.
        if (adapter != null)
            adapter.swapCursor(null);
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle arg1);

    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        private int row;
        private Context mContext;
        protected LayoutInflater mInflater;
        private View.OnClickListener menuTrackListener;

        public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            // Flags set to 0 register no content observer or auto-requery, so new data arrives
            // only through the loader.
            super(context, layout, c, from, to, 0);
            row = layout;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            menuTrackListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag set in getView holds the row position. getItem moves the adapter's
                    // cursor to that row.
                    int position = (int) view.getTag();
                    getItem(position);
                }
            };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            if (v == null) {
                // Inflates the row layout if the superclass returned no view.
                v = View.inflate(mContext, row, null);
            }
            ImageButton btn_options = (ImageButton) v.findViewById(R.id.menuButton);
            if (btn_options != null) {
                btn_options.setOnClickListener(menuTrackListener);
                // The tag is reset on every call because the list recycles row views across
                // positions.
                btn_options.setTag(position);
            }
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }

    }
}
