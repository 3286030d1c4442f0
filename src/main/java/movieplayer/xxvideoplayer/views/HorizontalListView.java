/*
 * Lays out every adapter item side by side as a child at the row's full height and natural width,
 * and shifts them sideways as the finger scrolls. Each layout pass drops all the children and asks
 * the adapter for new views, placing them from -mScroll so the scroll offset survives a relayout.
 * Scrolling between layouts only moves the existing children. A GestureDetector turns touches into
 * scrolls, taps and long presses, and positionAt maps a touch's x to the child under it. The
 * observer registered in setAdapter requests a new layout on each data change.
 */
package movieplayer.xxvideoplayer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side that scrolls sideways; a tap on a view is an item
 * click and a long press an item long click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Pixels the row is shifted to the left; scrollContent keeps it between 0 and mContentWidth
     * minus the view's width, and setAdapter resets it to 0.
     */
    private int mScroll;
    private int mContentWidth;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises mScroll and moves
                // the content left with the finger.
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child index is the adapter position, because onLayout adds one child per item
                // in order from position 0.
                int position = positionAt(e);
                if (position >= 0) {
                    performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                if (position >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(position),
                            position, mAdapter.getItemId(position));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mScroll = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Example: items 100, 150 and 80 px wide with mScroll 50 are placed at -50, 50 and 200, and
     * mContentWidth becomes 280 + 50 = 330, the sum of the widths whatever the scroll.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The in-layout variants add and remove children without requesting yet another layout in
        // the middle of this one.
        removeAllViewsInLayout();
        int x = -mScroll;
        int height = bottom - top;
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + mScroll;
        invalidate();
    }

    private void scrollContent(int dx) {
        // With 330 px of content in a 200 px view, the offset is held within 0 to 130; when the
        // content is narrower than the view the upper bound goes negative and max makes it 0, so
        // nothing scrolls.
        int scroll = Math.max(0, Math.min(mScroll + dx, mContentWidth - getWidth()));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(mScroll - scroll);
        }
        mScroll = scroll;
        invalidate();
    }

    /**
     * Returns the first child whose left-to-right span holds the touch's x, or -1 past the last
     * item; y is not checked because every child spans the full height.
     */
    private int positionAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}
