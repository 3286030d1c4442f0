/*
 * A long press records the row as the drag source. While that is set, onTouchEvent keeps every
 * event from the list, so the list cannot scroll. A finger lifted over a different row calls the
 * adapter's drop. An up or a cancel ends the drag and sends the list a cancel.
 */
package movieplayer.xxvideoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are moved by holding one and letting go of it over another row; the move is
 * handed to the SimpleDragSortCursorAdapter.
 */
public class DragSortListView extends ListView {
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int mDragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragFrom = position;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag, the list handles touches as usual.
        if (mDragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            // pointToPosition gives INVALID_POSITION between rows or below the last one, and then
            // nothing is dropped.
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to != INVALID_POSITION && to != mDragFrom) {
                ((SimpleDragSortCursorAdapter) getAdapter()).drop(mDragFrom, to);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragFrom = INVALID_POSITION;
            // The list gets a cancel instead of the up, so the release is not taken as a tap on
            // the row.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }
}
