/*
 * Lists the external videos whose bucket display name equals the category passed to newInstance.
 * The localized "all" string is used as the category for all videos and turns the filter off.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;

import movieplayer.xxvideoplayer.R;

public class MediaByCategory extends VideoMedia
{
    /**
     * Either a bucket display name or the localized "all" string.
     */
    private String mCategoryId;
    private String mAllString;
    
    public static MediaByCategory newInstance(String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // getArguments is only set when the fragment comes from newInstance, so other construction
        // paths have no category.
        mCategoryId = getArguments().getString("EXTRA_ID");
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args)
    {
        String selection = null;
        String[] selArg = null;
        
        // The match is on the exact resource string, so a bucket whose name equals it also gets
        // the unfiltered list.
        if (!mAllString.equals(mCategoryId))// if not ALL string
        {
            selection = Media.BUCKET_DISPLAY_NAME + " = ?";
            selArg = new String[]
            {
                mCategoryId
            };
        }
        // A null projection returns every column, and a null sort leaves the order to the
        // provider.
        return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
    }
}
