/*
 * Lists external videos whose title contains the query passed to newInstance; MainSearch creates
 * one per search. It keeps its own fixed loader id and restarts that loader, so a newer search
 * replaces the earlier query instead of running beside it. Tapping a row plays from that row
 * through playVideos.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.VideoAdapter;

public class SearchMedia extends VideoMedia
{
    /**
     * Hides VideoMedia's counter; this id never changes, so every SearchMedia reuses one loader
     * slot.
     */
    protected static int LOADER_ID = "SearchMedia".hashCode();
    private String mQuery;
    private int mOrder;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }
    
    public static SearchMedia newInstance(String query)
    {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_QUERY", query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mQuery stays null, and getCursorLoader then applies no filter.
        if (bundle != null) 
        {
            mQuery = bundle.getString("EXTRA_QUERY");
        }
    }
    
    @Override
    protected void initList()
    {
        
        adapter = new VideoAdapter(getActivity(), R.layout.xv_row_video_dba, null, new String[]{Video.Media.TITLE}, new int[]{R.id.title});
        grid.setAdapter(adapter);
        // Restarting with the same id drops any earlier search's loader and queries again through
        // this fragment's callbacks.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // The adapter returns its cursor moved to the clicked row, and it is passed with
                // that position.
                playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
            }
        });
    }
    
    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args)
    {
        String selection = null;
        String[] selArg = null;
        
        // A query "cat" gives the pattern "%cat%", a contains match; null or empty lists all
        // videos.
        if (!TextUtils.isEmpty(mQuery))// only filter when a query was given
        {
            selection = Video.Media.TITLE + " like ?";
            selArg = new String[]
            {
                "%" + mQuery + "%"
            };
        }
        // Log.i throws on a null message, so a missing query is logged as "null".
        Log.i("getCursorLoader", mQuery + "");
        Log.i("getCursorLoader", selection + "");
        return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
    }
}
