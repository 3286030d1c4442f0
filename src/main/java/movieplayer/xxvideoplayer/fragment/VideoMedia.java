/*
 * Base list of external videos: it inflates getLayout, finds the grid and calls initList. initList
 * binds titles through a VideoAdapter, starts a loader with this fragment as callbacks and plays
 * the tapped row. getCursorLoader here loads every video unsorted, and subclasses override only it
 * to filter or sort while reusing the rest. Each initList takes a new loader id from a static
 * counter.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.VideoAdapter;

public class VideoMedia extends DBFragment
{
    /**
     * Static, so one counter is shared by every VideoMedia and subclass instance in the process.
     */
    protected static int LOADER_ID = "VideoMedia".hashCode();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }
    
    protected void initList()
    {
        // Starts with no cursor; only the TITLE column is bound, to the row's title view.
        adapter = new VideoAdapter(getActivity(), R.layout.xv_row_video_dba, null, new String[]{Video.Media.TITLE}, new int[]{R.id.title});
        grid.setAdapter(adapter);
        // A new id on each call gives every list its own loader rather than restarting one another
        // list uses.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
            }
        });
    }
    
    private int getLoaderId()
    {
        // Returns the current value and then adds one, so the first call gives the hash itself,
        // the next the hash plus one; past Integer.MAX_VALUE it wraps to negative.
        return LOADER_ID ++;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args)
    {
        // No projection, selection or sort: all columns, all rows, provider order.
        return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }
}
