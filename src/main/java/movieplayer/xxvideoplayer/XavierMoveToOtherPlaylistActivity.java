package movieplayer.xxvideoplayer;

import movieplayer.xxvideoplayer.db.MySql;

/**
 * Moves the favorite EXTRA_TRACK to the playlist the user picks or creates, and answers RESULT_OK
 * when it was moved.
 */
public class XavierMoveToOtherPlaylistActivity extends XavierMoveToPlaylistActivity {

    @Override
    protected void choose(String playlistName) {
        // RESULT_OK only when the move succeeded; the activity finishes either way.
        if (MySql.moveToPlaylist(this, mTrack, playlistName)) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
