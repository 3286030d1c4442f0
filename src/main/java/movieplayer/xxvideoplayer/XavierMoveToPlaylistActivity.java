/*
 * Lists the names in the playlist table and hands a tapped name, or a newly created one, to
 * choose. Subclasses override choose; the base version adds mTrack to that playlist and finishes.
 * The create button refuses an empty name with a toast, and shows playlist_exists when
 * createPlaylist reports failure.
 */
package movieplayer.xxvideoplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.db.MyProvider;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.model.Track;

/**
 * Puts the EXTRA_TRACK into a playlist that the user picks from the list or creates by name.
 */
public class XavierMoveToPlaylistActivity extends Activity {
    /**
     * Protected so an overriding choose can use it. It is set in onCreate before any click can
     * reach choose.
     */
    protected Track mTrack;
    private EditText mNewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xv_activity_playlists);
        mTrack = getIntent().getParcelableExtra(Constant.EXTRA_TRACK);
        mNewName = (EditText) findViewById(R.id.newPlaylist);

        ArrayList<String> names = new ArrayList<String>();
        // Only the name column is read, and with no sort order the rows come in the provider's
        // default order.
        Cursor c = getContentResolver().query(MyProvider.PLAYLIST_URI, new String[]{"playlist_name"}, null, null, null);
        // A null cursor leaves the list empty instead of failing.
        while (c != null && c.moveToNext()) {
            names.add(c.getString(0));
        }
        if (c != null) {
            c.close();
        }
        ListView list = (ListView) findViewById(R.id.playlists);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.xv_simple_spinner_dropdown_item, R.id.text, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose((String) parent.getItemAtPosition(position));
            }
        });
        findViewById(R.id.createPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name of only spaces counts as empty.
                String name = mNewName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(XavierMoveToPlaylistActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else if (MySql.createPlaylist(XavierMoveToPlaylistActivity.this, name)) {
                    choose(name);
                } else {
                    Toast.makeText(XavierMoveToPlaylistActivity.this, R.string.playlist_exists, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * XavierMoveToOtherPlaylistActivity overrides this to move the track instead of adding it.
     */
    protected void choose(String playlistName) {
        MySql.addToPlaylist(this, mTrack, playlistName);
        finish();
    }
}
