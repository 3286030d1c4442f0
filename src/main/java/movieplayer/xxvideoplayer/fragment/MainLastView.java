/*
 * Lists recently viewed videos, most recent first. initList attaches a VideoAdapter with no cursor
 * and restarts a loader. getCursorLoader first reads the viewed track ids from the last-view
 * table, then asks MediaStore for those videos.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.VideoAdapter;
import movieplayer.xxvideoplayer.db.MyProvider;

public class MainLastView extends DBFragment {

	protected AbsListView grid;

	protected static int LOADER_ID = "MainLastView".hashCode();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);

		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	protected void initList() {
		adapter = new VideoAdapter(getActivity(), R.layout.xv_row_video_dba, null,
				new String[] { "title" }, new int[] { R.id.title });
		grid.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				playVideos(getActivity(), (Cursor) parent.getItemAtPosition(pos), pos, false);
			}
		});
	}

	protected int getLoaderId() {
		// Returns the shared counter and then increments it, so every call across instances yields
		// a new loader id.
		return LOADER_ID++;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		StringBuilder sb = new StringBuilder();
		// date_added DESC puts the newest view first in the id list.
		Cursor c = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null,
				"date_added DESC");
		// With no history the selection becomes "_id IN ()".
		if (c != null && c.moveToFirst()) {
			do {
				sb.append(c.getString(c.getColumnIndex("track_id")));
				if (!c.isLast())
					sb.append(",");
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		// The rows follow the viewing order built above: each by the place of its id in that list.
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id IN ("
				+ sb.toString() + ")", new String[] { "," + sb + "," }, "instr(?, ',' || _id || ',')");
	}
}
