/*
 * Lists all external videos, ordered by the sort index chosen in the MainVideos spinner.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;

public class VideosBySort extends VideoMedia
{
    private int mSortPosition;

    public static VideosBySort newInstance(int position)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ID", position);
        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Defaults to 0, title ascending, when the argument is absent.
        mSortPosition = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args)
    {
        String order = null;
        // Maps the index to an ORDER BY clause: 0 and 1 title, 2 and 3 date added, 4 and 5
        // duration, 6 and 7 size; 2 gives newest first.
        switch (mSortPosition)
        {
          case 0:
              order = Media.TITLE + " ASC";
              break;
          case 1:
              order = Media.TITLE + " DESC";
              break;
          case 2:
              order = Media.DATE_ADDED + " DESC";
              break;
          case 3:
              order = Media.DATE_ADDED + " ASC";
              break;
          case 4:
              order = Media.DURATION + " ASC";
              break;
          case 5:
              order = Media.DURATION + " DESC";
              break;
          case 6:
              order = Media.SIZE + " ASC";
              break;
          case 7:
              order = Media.SIZE + " DESC";
              break;
          // Any other index leaves order null, so the provider's default order is used.
          default:
              break;
        }
        // Only the order changes; there is no selection, so every video is listed.
        return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, null, null, null, order);
    }
}
