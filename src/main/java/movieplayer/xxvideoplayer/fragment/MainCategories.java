/*
 * Offers a spinner of video albums and shows the media of the chosen one in a sub-page.
 * onCreateView starts a loader that builds the album set, and onLoadFinished stores it and fills
 * the spinner. Each selection opens MediaByCategory for that item and saves the position in
 * preferences, so the next fill restores it.
 */
package movieplayer.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.SpinnerAdapter;
import movieplayer.xxvideoplayer.loader.SqlLoader;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class MainCategories extends BaseFragment {

	private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";

	private static final int LOADER_INIT_ID = "MainCategories".hashCode();

	private ArrayAdapter<String> mAdapter;

	private Spinner mSpinner;

	private HashSet<String> listAlbums = new HashSet<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xv_fragment_videos_and_categories, container, false);

		mSpinner = (Spinner) rootView.findViewById(R.id.spinner);

		// forceLoad starts the album query straight away.
		getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

		return rootView;
	}

	private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

		@Override
		public void onLoaderReset(Loader<HashSet<String>> loader) {

		}

		@Override
		public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> albums) {
			// A null result leaves the spinner untouched.
			if (albums != null) {
				listAlbums = albums;
				initSpinner(albums);
			}
		}

		@Override
		public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
			return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
		}
	};

	private void initSpinner(HashSet<String> albums) {

		/* Filling data */
		ArrayList<String> data = new ArrayList<String>();
		// Position 0 is the "all" entry; its label, not a stored album, is what MediaByCategory
		// receives when it is picked.
		data.add(getString(R.string.all));

		// Albums follow the HashSet's iteration order, which is not sorted.
		for (String str : albums) {
			data.add(str);
		}

		mAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[] {}),
				SpinnerAdapter.PageType.FOLDERS);
		mAdapter.setDropDownViewResource(R.layout.xv_simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);

		/* Select position spinner */
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String item = (String) parent.getItemAtPosition(position);
				changeSubPage(MediaByCategory.newInstance(item));
				// Saved on each selection, including the one made by the restore below.
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		/* Restore previous spinner position */
		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
		// A saved position beyond the list, for example 5 when only 3 entries exist, falls back to
		// 0.
		if (selectionPos < mAdapter.getCount())
			mSpinner.setSelection(selectionPos);
		else
			mSpinner.setSelection(0);
	}
}
