package movieplayer.xxvideoplayer.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * Cursor adapter whose rows can be put in a new order by drop(from, to); the cursor itself stays
 * as it is and the adapter shows its rows in the new order.
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {
    /**
     * mOrder.get(position) is the cursor row shown at that position.
     */
    private final ArrayList<Integer> mOrder = new ArrayList<Integer>();

    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        // The order is built once from the cursor given here; a null cursor gives no rows.
        int count = c == null ? 0 : c.getCount();
        for (int i = 0; i < count; i++) {
            mOrder.add(i);
        }
    }

    public void drop(int from, int to) {
        // Order [0,1,2,3] with drop(0, 2) becomes [1,2,0,3].
        mOrder.add(to, mOrder.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(mOrder.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(mOrder.get(position));
    }
}
