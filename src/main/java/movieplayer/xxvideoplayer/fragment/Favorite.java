/*
 * Shows the favorite rows that belong to one playlist, chosen by playlist name. createInstance
 * stores the id and name as arguments, onCreate reads them back, and onCreateView inflates the
 * layout, binds the grid and calls initList. initList attaches an adapter without a cursor and
 * restarts a loader whose query getCursorLoader builds. Tapping a row turns it into a Track and
 * plays it only when it is a video.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.FavoriteAdapter;
import movieplayer.xxvideoplayer.db.MyProvider;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class Favorite extends DBFragment {

	protected AbsListView grid;

	protected static int LOADER_ID = "Favorite".hashCode();

	private String mPlaylistId;
	private String mPlaylistName;

	/**
	 * Arguments are kept across fragment re-creation, so onCreate reads the playlist from the
	 * Bundle rather than from fields set here.
	 */
	public static Favorite createInstance(String playlistId, String playlistName) {
		Favorite frag = new Favorite();
		Bundle b = new Bundle();
		b.putString("EXTRA_PLAYLIST_ID", playlistId);
		b.putString("EXTRA_PLAYLIST_NAME", playlistName);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			mPlaylistId = arg.getString("EXTRA_PLAYLIST_ID");
			mPlaylistName = arg.getString("EXTRA_PLAYLIST_NAME");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);

		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	/**
	 * Copies each cursor row into a Track by column name and closes the cursor in both branches,
	 * so the caller must not use it afterwards; a null or empty cursor yields an empty list.
	 */
	protected ArrayList<Track> initTracks(Cursor cursor) {
		ArrayList<Track> list = new ArrayList<Track>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Track track = new Track();
				String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
				String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
				String stream = cursor.getString(cursor.getColumnIndex("stream"));
				String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
				String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
				String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
				String type = cursor.getString(cursor.getColumnIndex("type"));

				track.setId(trackId);
				track.setTitle(trackName);
				track.setPath(stream);
				track.setType(type);
				track.setThumbnailURL(artwork);
				track.setDuration(duration);
				track.setPublishedAt(publishedAt);
				list.add(track);
			} while (cursor.moveToNext());

			if (cursor != null)
				cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	protected void initList() {
		// The adapter starts with a null cursor, so the list stays empty until rows are supplied
		// for the loader restarted below.
		adapter = new FavoriteAdapter(getActivity(), R.layout.xv_row_video_dba, null,
				new String[] { "track_name" }, new int[] { R.id.title }, mPlaylistName);
		grid.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Track track = MySql.initTrack((Cursor) parent.getItemAtPosition(pos));
				if (track.isVideo()) {
					MyUtils.playVideo(getActivity(), track, true);
				}
			}
		});
	}

	/**
	 * Returns the current shared counter and then increments it, so each call across every
	 * Favorite instance gets a new id: the first returns "Favorite".hashCode(), the next that
	 * value plus one.
	 */
	protected int getLoaderId() {
		return LOADER_ID++;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// Only rows whose playlist_name equals the name passed to createInstance are loaded;
		// mPlaylistId plays no part in the query.
		String[] selArg = { mPlaylistName };
		return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, "playlist_name = ?", selArg, null);
	}
}
