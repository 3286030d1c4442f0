/*
 * Shows the videos page with a sort spinner. Choosing an entry loads a VideosBySort list for that
 * position through changeSubPage and saves the position in preferences. When the page is built,
 * the saved position is restored, or 0 if it is out of range, so the list opens with the last
 * chosen sort. changePage swaps whole pages into mainLayout.
 */
package movieplayer.xxvideoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.SpinnerAdapter;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class MainVideos extends BaseFragment 
{
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();
    private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    
    @Override
    protected void changePage(Fragment fragment)
    {
        // Replaces the whole mainLayout page; null is ignored.
        if (fragment != null) 
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, fragment).commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.xv_fragment_videos_and_categories, container, false);
        initSpinnerSort(rootView);
        return rootView;
    }
    
    private void initSpinnerSort(View rootView)
    {
        mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        // The entries come from the entries_sort array, and their order must match the index
        // switch in VideosBySort.
        mAdapter = new SpinnerAdapter(getActivity(), getResources().getStringArray(R.array.entries_sort), SpinnerAdapter.PageType.VIDEOS);
        mAdapter.setDropDownViewResource(R.layout.xv_simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id)
            {
                // The spinner index is passed unchanged, so position 2 gives the newest-first list
                // in VideosBySort.
                changeSubPage(VideosBySort.newInstance(position));
                // Saved so the next time this page is built it reopens on the same sort.
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, position);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView)
            {

            }
        });
        // The listener is set first so the restored selection goes through it. A saved index can
        // outgrow the entry list, for example 7 saved when only 5 entries exist; it then falls
        // back to 0, title ascending. An index of 3 with 8 entries stays 3.
        int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
        if (selectionPos < mAdapter.getCount())
        {
            mSpinner.setSelection(selectionPos);
        }
        else
        {
            mSpinner.setSelection(0);
        }
    }
}
