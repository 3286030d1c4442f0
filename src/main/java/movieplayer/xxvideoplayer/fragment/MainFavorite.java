/*
 * Lists favorite videos, either all of them or one playlist picked from a spinner, and lets the
 * user reorder, rename or delete the picked playlist through dialogs. initList wires the buttons
 * and the list, then initSpinnerPlaylist fills the spinner from the playlist table. Each selection
 * queries the favorite table and swaps in a new FavoriteAdapter, recording the choice in
 * mCurrentPlaylistName and in preferences. Rename and delete run on background threads and then
 * send ACTION_UPDATE_MAIN_FAVORITE. This fragment's own receiver, registered in onCreate and
 * unregistered in onDestroy, answers that broadcast by rebuilding the spinner.
 */
package movieplayer.xxvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.DragListAdapter;
import movieplayer.xxvideoplayer.adapter.FavoriteAdapter;
import movieplayer.xxvideoplayer.adapter.SpinnerAdapter;
import movieplayer.xxvideoplayer.db.MyProvider;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.dragsortlist.DragSortListView;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class MainFavorite extends BaseFragment {

	private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";

	protected static int LOADER_ID = "FavoriteAll".hashCode();

	private ImageButton mDragButton;

	private ImageView mFavoriteDrag, mFavoriteRename, mFavoriteDelete;

	private Spinner mTypeSpinner;

	private ArrayAdapter<String> mAdapterType;

	private String mCurrentPlaylistName;

	private AbsListView grid;

	/**
	 * Matches the action sent after a rename or delete below.
	 */
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");

	/**
	 * Bound to the looper of the thread that constructs the fragment; onDestroy clears its queue.
	 */
	private Handler mHandler = new Handler();

	private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Waits one second, then rebuilds the spinner only while the fragment is visible;
			// otherwise it reposts itself every second until it is.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isVisible()) {
						initSpinnerPlaylist();
					} else
						mHandler.postDelayed(this, 1000);
				}
			}, 1000);

		}
	};

	/**
	 * Holds the cursor that showDragDialog reorders; replaced on each spinner selection.
	 */
	private FavoriteAdapter adapter;

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mOnResponseRequestUpdate);
		// A rebuild still waiting for the fragment to show never will.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment instance, not only while it is shown.
		getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutFavorite(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList(rootView);
		return rootView;
	}

	/**
	 * Picks the layout from the activity-wide sLayout: 1, 2 and 3 select the grid_2, grid_3 and
	 * grid_4 layouts, and any other value, such as 0, keeps the list layout.
	 */
	private int getLayoutFavorite() {

		int layout = R.layout.xv_fragment_favorite_list;
		switch (BaseActivity_dba.sLayout) {
		case 1:
			layout = R.layout.xv_fragment_favorite_grid_2;
			break;
		case 2:
			layout = R.layout.xv_fragment_favorite_grid_3;
			break;
		case 3:
			layout = R.layout.xv_fragment_favorite_grid_4;
			break;
		}

		return layout;
	}

	protected void initList(View rootView) {
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);

		// One listener serves all three icons, routed by view id.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.favoriteDrag:
					showDragDialog();
					break;
				case R.id.favoriteDelete:
					removePlaylist();
					break;
				case R.id.favoriteRename:
					editPlaylist();
					break;

				default:
					break;
				}

			}
		};
		mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
		mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
		mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);

		mFavoriteDrag.setOnClickListener(click);
		mFavoriteRename.setOnClickListener(click);
		mFavoriteDelete.setOnClickListener(click);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The adapter's cursor is passed positioned at the tapped row, together with that
				// position.
				playVideosDB(getActivity(), (Cursor) parent.getItemAtPosition(pos), pos, true);
			}
		});

		initSpinnerPlaylist();
	}

	private void initSpinnerPlaylist() {

		// ----------------------------------------------------------------------
		// INIT DATA SPINNER
		// ---------------------------------------------------------------------
		ArrayList<String> data = new ArrayList<String>();
		String[] uiBindFromPlaylist = { "playlist_name" };

		data.add(getString(R.string.all_videos));
		// The spinner lists an "all videos" entry first, then every playlist name in the order the
		// provider returns them, so spinner position n above 0 maps to the nth returned row.
		Cursor c = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				data.add(c.getString(c.getColumnIndex("playlist_name")));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		// ----------------------------------------------------------------------
		// INIT SETTINGS SPINNER
		// ---------------------------------------------------------------------
		mAdapterType = new SpinnerAdapter(getActivity(), data.toArray(new String[] {}),
				SpinnerAdapter.PageType.FAVORITE);
		mAdapterType.setDropDownViewResource(R.layout.xv_simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);
		// ----------------------------------------------------------------------
		// ONCLICK
		// ---------------------------------------------------------------------
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String[] uiBindFrom = { "track_name", "publishedAt" };
				int[] uiBindTo = { R.id.title, R.id.titlePublishedAt };
				String selection = null;
				String[] selArg = null;
				String orderBy = null;
				// playlist stays empty for position 0 and is handed to the adapter as is.
				String playlist = "";
				String item = (String) parent.getItemAtPosition(position);

				// Position 0 shows every favorite ordered by position_video and hides rename and
				// delete; any other position filters by that playlist name and orders by
				// position_playlist.
				if (position != 0) {
					playlist = item;
					selection = "playlist_name = ?";
					selArg = new String[] { item };
					orderBy = "position_playlist";
					mCurrentPlaylistName = item;
					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);
				} else if (position == 0) {
					orderBy = "position_video";
					// With "---media---" as the current name, a reorder saved from the drag dialog
					// is passed this name instead of a playlist name.
					mCurrentPlaylistName = "---media---";
					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
				}

				// The query runs on the main thread on every selection, and a new adapter replaces
				// the old one each time, which lets its cursor go.
				if (adapter != null)
					adapter.changeCursor(null);
				// selection and selArg stay null for position 0, so every favorite row is
				// returned.
				adapter = new FavoriteAdapter(getActivity(), R.layout.xv_row_video_dba, getActivity()
						.getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, selArg, orderBy),
						uiBindFrom, uiBindTo, playlist);

				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// Saved so a later rebuild, such as after a broadcast, reopens the same entry.
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}

		});

		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
		// A saved position past the end, for example 4 after a delete leaves 3 entries, falls back
		// to 0; the selection then runs onItemSelected, which loads the rows.
		if (selectionPos < mAdapterType.getCount())
			mTypeSpinner.setSelection(selectionPos);
		else
			mTypeSpinner.setSelection(0);
	}

	private void editPlaylist() {
		final Activity ctx = getActivity();
		View view = LayoutInflater.from(ctx).inflate(R.layout.xv_dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		// Prefills the current name with the text cursor at its end.
		inputTitle.setText(mCurrentPlaylistName);
		inputTitle.setSelection(mCurrentPlaylistName.length());

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		alert.setTitle(R.string.dialog_edit_playlist);

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Trimmed input equal to the current name, e.g. " Rock " for "Rock", counts as no
				// change; empty input is refused; only another non-empty name is renamed, off the
				// main thread.
				final String title = inputTitle.getText().toString().trim();
				if (title.equals(mCurrentPlaylistName)) {
					Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				} else {
					if (TextUtils.isEmpty(title)) {
						Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
					} else {
						new Thread(new Runnable() {

							@Override
							public void run() {
								MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
								// The broadcast reaches this fragment's receiver, which rebuilds
								// the spinner.
								ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							}
						}).start();
					}
				}
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		AlertDialog ad = alert.create();
		ad.setView(view);
		ad.show();
		// getButton returns the buttons only after show.
		ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
		ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
	}

	private void removePlaylist() {
		// With nothing selected yet the name is null and no dialog appears.
		if (!TextUtils.isEmpty(mCurrentPlaylistName)) {

			final Activity ctx = getActivity();

			View view = LayoutInflater.from(ctx).inflate(R.layout.xv_dialog_remove_playlist, null);
			final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);

			AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

			adb.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " ?");

			adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.e("checkbox.isChecked()", checkbox.isChecked() + "");
					// The checkbox picks between removePlaylist and removePlaylistWithoutElements;
					// either way, on success the saved spinner position resets to 0, since the
					// deleted playlist's index no longer exists, and a refresh broadcast follows.
					if (checkbox.isChecked()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName)) {
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (MySql.removePlaylistWithoutElements(ctx.getApplicationContext(),
										mCurrentPlaylistName)) {
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					}
				}
			});

			adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog ad = adb.create();
			ad.setView(view);
			ad.show();
			ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
			ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));

		}
	}

	private void showDragDialog() {
		final Activity ctx = getActivity();

		if (adapter != null) {
			// The drag adapter is built on the same cursor the list shows, so the dialog offers
			// the rows in their current order.
			Cursor c = adapter.getCursor();
			if (c != null) {

				View view = LayoutInflater.from(ctx).inflate(R.layout.xv_fragment_list_drag, null);

				final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.xv_row_video_drag, c,
						new String[] { "track_name" }, new int[] { R.id.title }, 0);

				// A local grid, separate from the fragment's list, that lives only in the dialog.
				DragSortListView grid = (DragSortListView) view.findViewById(R.id.grid);
				grid.setAdapter(adapterDrag);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// After the new positions are stored, the page is replaced with a fresh
						// MainFavorite so the list is queried again; its spinner then restores the
						// saved selection.
						MySql.setNewPosition(ctx, adapterDrag.getDragModel(), mCurrentPlaylistName);
						changePage(new MainFavorite());
						dialog.dismiss();
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				AlertDialog ad = builder.create();
				ad.setView(view);
				ad.show();
				ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
				ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
			}
		}

	}
}
