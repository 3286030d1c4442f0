/*
 * Shows a per-track action menu for the video passed in the launching intent, using six row
 * layouts with one inner click listener each. init reads the track, favorite flags and playlist
 * name from the extras, then wires the rows. Some rows open another screen: the playlist picker,
 * the category screen or the share chooser. Others show a confirmation or rename dialog whose OK
 * button changes the database through MySql. Most actions finish the menu right after acting; the
 * transfer row instead waits for onActivityResult.
 */
package movieplayer.xxvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyImageUtil;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class XavierMenuActivity extends Activity {

    private MyImageUtil mMyImageUtil;
    /**
     * Track read from EXTRA_TRACK that every action works on; init dereferences it at once, so the
     * activity must be launched with that extra.
     */
    private Track mTrack;
    /**
     * Filled by getBooleanExtra with a false default, so these boxed values are never null when
     * unboxed in the conditions below.
     */
    private Boolean mIsFavorite, mIsFromPlayer, mIsFromLastView;
    /**
     * deleteBody is the prefix of the remove-favorite message; mPlaylistName may be null when the
     * extra is absent and is passed as is to the MySql calls.
     */
    private String deleteBody,mPlaylistName;
    LinearLayout favourite,transfer,gallery,share,rename,delete;
    ImageView imgfavourite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xv_activity_menu_dba);
        init();
    }

    /**
     * Must run after setContentView, because the findViewById lookups search the layout set there.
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

        favourite = (LinearLayout) findViewById(R.id.linfavourite);
        transfer = (LinearLayout) findViewById(R.id.lintransfer);
        gallery = (LinearLayout) findViewById(R.id.lingallery);
        share = (LinearLayout) findViewById(R.id.linshare);
        rename = (LinearLayout) findViewById(R.id.linrename);
        delete = (LinearLayout) findViewById(R.id.lindelete);
        imgfavourite = (ImageView) findViewById(R.id.imgfavourite);

        mTrack.getPath();

        // A track counts as favorite if the caller says so or MyApp reports it;
        // FavouriteClickListener repeats the same test to choose between removing and adding.
        if(mIsFavorite || MyApp.getInstance().isFavorite(mTrack))
        {
            imgfavourite.setImageResource(R.drawable.menu_favorite);
        }
        else
        {
            imgfavourite.setImageResource(R.drawable.menu_favorite);
        }

        favourite.setOnClickListener(new FavouriteClickListener());
        transfer.setOnClickListener(new TransferClickListener());
        gallery.setOnClickListener(new GalleryClickListener());
        share.setOnClickListener(new ShareClickListener());
        rename.setOnClickListener(new RenameClickListener());
        delete.setOnClickListener(new DeleteClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one passed by TransferClickListener. Only an OK result
        // triggers the favorite list refresh broadcast and closes the menu.
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == RESULT_OK) {
            XavierMenuActivity.this.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Asks for confirmation before removing the track from the favorites of mPlaylistName; the
     * message is deleteBody + name + " ?", so a track named "clip" gives deleteBody + "clip ?".
     */
    private void removeFavorite(Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(XavierMenuActivity.this);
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
                // The database removal runs on a new thread while the menu finishes at once,
                // without waiting for the removal to complete.
                new Thread(new RemoveFavoriteRunnable()).start();
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DismissListener());
        adb.create().show();
    }

    /**
     * Shows a rename dialog pre-filled with the current title and the cursor placed after its last
     * character.
     */
    private void editFavorite(final Track track) {
        LayoutInflater inflater = LayoutInflater.from(XavierMenuActivity.this);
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

        AlertDialog.Builder alert = new AlertDialog.Builder(XavierMenuActivity.this);
        alert.setTitle(R.string.rename);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Trimming makes input such as "   " empty, which shows a toast and leaves the
                // menu open instead of renaming.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(XavierMenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The rename is handed off to background threads and the menu finishes
                    // immediately, so it closes before the database write is done.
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
     * Asks for confirmation, then deletes the media item with the given id and file path through
     * MySql.removeMedia.
     */
    protected void deleteMedia(String title, String data, final String id) {
        final Activity activity = this;
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        // This local deleteBody hides the field of the same name; it is the dialog title and also
        // the prefix of the message, whose second line shows the file path.
        final String deleteBody = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteBody);
        adb.setMessage(deleteBody + title +  " ?\n" + data);

        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A true result closes the menu; a false result or any exception shows the
                    // same toast and keeps the menu open.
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
        adb.setNegativeButton(R.string.cancel, new DismissListener());
        adb.create().show();
    }

    /**
     * dismiss closes the dialog without the cancel callback that CancelListener's dialog.cancel()
     * would trigger.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    }

    /**
     * Removes the track from favorites through the confirmation dialog if it is a favorite;
     * otherwise it opens the playlist picker to add it.
     */
    class FavouriteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
                removeFavorite(mTrack);
            } else {
                // NEW_TASK with CLEAR_TOP starts the picker, reusing an existing instance on top
                // of the stack if there is one; the menu then finishes.
                startActivity(new Intent(XavierMenuActivity.this, XavierMoveToPlaylistActivity.class).putExtra("EXTRA_TRACK",
                        mTrack).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }
    }

    class TransferClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Uses REQUEST_MOVE_TO_PLAYLIST so onActivityResult can recognise the picker's result.
            startActivityForResult(new Intent(XavierMenuActivity.this, XavierMoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack), Constant.REQUEST_MOVE_TO_PLAYLIST);

        }
    }
    /**
     * Opens the category screen for the track's channel by building a stand-alone Track whose id
     * and title are both the channel title and whose type is "media".
     */
    class GalleryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            Context context = XavierMenuActivity.this;
            Track track = new Track();
            track.setId(mTrack.getChannelTitle());
            track.setTitle(mTrack.getChannelTitle());
            track.setType("media");
            context.startActivity(new Intent(context, XavierCategoryActivity.class).putExtra("EXTRA_TRACK", track));
           XavierMenuActivity.this.finish();
        }
    }

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
            // Checks that some activity can handle the intent before starting the chooser, and
            // shows a toast otherwise.
            if (MyUtils.isCanLaunchIntent(XavierMenuActivity.this, share)) {
                XavierMenuActivity.this.startActivity(Intent.createChooser(share, XavierMenuActivity.this.getResources().getString(R.string.share)));
            } else {
                Toast.makeText(XavierMenuActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
            }

            // Finishes whether or not the chooser was shown.
            finish();
        }
    }

    class RenameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            editFavorite(mTrack);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Passes the name as the dialog title, the path as the file to delete and the id as
            // the media record key.
            deleteMedia(mTrack.getName() , mTrack.getPath() , mTrack.getId());
        }
    }

}
