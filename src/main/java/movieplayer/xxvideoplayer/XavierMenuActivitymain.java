/*
 * Shows a bottom-aligned list of text rows acting on the track from the launching intent, with the
 * activity itself as the single click listener that dispatches on view id. init sets which rows
 * are visible from the favorite state, the channel title and whether the menu was opened from the
 * player. Rows either start another screen (playlist pickers, category screen, player, share
 * chooser), or open a confirmation or rename dialog whose OK button changes the database through
 * MySql. The move row is answered in onActivityResult, which broadcasts a favorite refresh and
 * closes the menu.
 */
package movieplayer.xxvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyImageUtil;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class XavierMenuActivitymain extends Activity implements View.OnClickListener {

    private MyImageUtil mMyImageUtil;
    /**
     * Menu rows looked up in init; several are shown or hidden there depending on the track.
     */
    private TextView menuAddToFavorite, menuRemoveToFavorite, menuEditFavorite, menuOpenVideo, menuShareLink, menuCategory, menuDelete, moveFavorite;
    private Track mTrack;
    /**
     * All filled from intent extras with a false default; mIsFromPlayer hides the open-video row
     * and mIsFromLastView is passed on to MyUtils.playVideo.
     */
    private Boolean mIsFavorite, mIsFromPlayer, mIsFromLastView;
    /**
     * deleteBody is the prefix of the remove-favorite message; mPlaylistName may be null and is
     * passed unchanged to the MySql favorite calls.
     */
    private String deleteBody,mPlaylistName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves the activity window to the bottom of the screen so the menu appears anchored
        // there.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.xv_activity_menu_main_dba);
        init();
    }

    /**
     * Must run after setContentView, because each findViewById searches the layout set there.
     */
    private void init() {

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent i = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        mTrack = i.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

        menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
        menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuCategory = (TextView) findViewById(R.id.menuCategory);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        moveFavorite = (TextView) findViewById(R.id.moveFavorite);

        mTrack.getPath();

        menuShareLink.setText(R.string.share);

        // Favorite tracks show the move and remove rows and hide the add row; other tracks show
        // only the add row of the three, and the edit row is visible in both cases.
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            // moveFavorite gets its listener only in this branch, where it is visible.
            moveFavorite.setOnClickListener(this);
        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.VISIBLE);

        }

        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);

        // The category row shows the channel title as its text, and is hidden when that title is
        // null or empty.
        String categoryStr = mTrack.getChannelTitle();
        if (TextUtils.isEmpty(categoryStr)) {
            menuCategory.setVisibility(View.GONE);
        } else {
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(categoryStr);
        }

        // The open-video row is hidden when the menu was opened from the player.
        if (mIsFromPlayer) {
            menuOpenVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked row's id; ids not listed fall into the default branch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.moveFavorite:
                // The request code is matched in onActivityResult to refresh favorites after a
                // move.
                startActivityForResult(new Intent(XavierMenuActivitymain.this, XavierMoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack), Constant.REQUEST_MOVE_TO_PLAYLIST);
                break;
            case R.id.menuDelete:
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                break;
            case R.id.menuEditFavorite:
                editFavorite(mTrack);
                break;
            case R.id.menuRemoveToFavorite:
                removeFavorite(mTrack);
                break;

            // Opens the picker to add the track to a playlist, reusing an existing picker instance
            // through CLEAR_TOP, and closes the menu.
            case R.id.menuAddToFavorite:
                startActivity(new Intent(this, XavierMoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.menuOpenVideo:
                // Plays the track, passing the last-view flag through, and closes the menu.
                MyUtils.playVideo(XavierMenuActivitymain.this, mTrack, mIsFromLastView);
                finish();
                break;
            case R.id.menuCategory:
                // Builds a stand-alone category Track whose id and title are both the channel
                // title and whose type is "media", for the category screen.
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("media");
                startActivity(new Intent(this, XavierCategoryActivity.class).putExtra("EXTRA_TRACK", track));
                finish();
                break;
            case R.id.menuShareLink:

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                if (MyUtils.isCanLaunchIntent(XavierMenuActivitymain.this, share)) {
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(XavierMenuActivitymain.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                // The menu finishes whether the chooser started or the cannot-share toast was
                // shown.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only an OK result from the move picker sends the favorite refresh broadcast and closes the
     * menu; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == RESULT_OK) {
            XavierMenuActivitymain.this.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Confirms, then removes the track from the favorites of mPlaylistName; a track named "clip"
     * gets the message deleteBody + "clip ?".
     */
    private void removeFavorite(Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(XavierMenuActivitymain.this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody + track.getName() +  " ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                class RemoveFavoriteRunnable implements Runnable {
                    @Override
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }
                // The removal runs on a new thread and the menu finishes at once, without waiting
                // for it.
                new Thread(new RemoveFavoriteRunnable()).start();
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new RemoveCancelListener());
        adb.create().show();
    }

    /**
     * Shows a rename dialog pre-filled with the track title and the cursor after its last
     * character.
     */
    private void editFavorite(final Track track) {
        LayoutInflater inflater = LayoutInflater.from(XavierMenuActivitymain.this);
        View view = inflater.inflate(R.layout.xv_dialog_edit_video, null);
        final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);

        // If getTitle returns null, title.length() throws and the empty catch leaves the field
        // without moving the cursor.
        try {
            String title = track.getTitle();
            inputTitle.setText(title);
            inputTitle.setSelection(title.length());
        } catch (Exception e) {
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(XavierMenuActivitymain.this);
        alert.setTitle(R.string.rename);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Trimming turns whitespace-only input into an empty string, which only shows a
                // toast and keeps the menu open.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(XavierMenuActivitymain.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The rename runs off the UI thread and the menu finishes immediately, before
                    // the database write completes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            class RenameFavoriteRunnable implements Runnable {
                                @Override
                                public void run() {
                                    MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
                                }
                            }
                            new Thread(new RenameFavoriteRunnable()).start();
                        }
                    }).start();
                    finish();
                }
            }
        });

        alert.setNegativeButton(R.string.cancel, new CancelListener());
        alert.setView(view);
        alert.show();
    }

    /**
     * Confirms, then deletes the media record with this id and its file at the given path through
     * MySql.removeMedia.
     */
    protected void deleteMedia(String title, String data, final String id) {
        final Activity activity = this;
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        // This local deleteBody hides the field; it serves as the title and as the message prefix,
        // and the message's second line shows the path.
        final String deleteBody = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteBody);
        adb.setMessage(deleteBody + title +  " ?\n" + data);

        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A true result closes the menu; a false result or an exception shows the same
                    // toast and keeps the menu open.
                    if (MySql.removeMedia(activity, id, data)) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        adb.setNegativeButton(R.string.cancel, new DeleteCancelListener());
        adb.create().show();
    }

    /**
     * Closes the remove-favorite dialog and leaves the menu open.
     */
    class RemoveCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the delete dialog and leaves the menu open.
     */
    class DeleteCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog and then finishes the menu as well.
     */
    class FinishDismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }

    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener set on the dialog is notified too.
     */
    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    }

}
