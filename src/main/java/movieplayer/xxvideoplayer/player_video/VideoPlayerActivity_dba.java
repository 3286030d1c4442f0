/*
 * Plays a list of local video files on a SurfaceView, with a VideoControllerView overlay and a
 * horizontal strip of tracks. onCreate reads the list and start index from the intent, rotates the
 * list so the chosen video sits at index 0, and creates one MediaPlayer that is reused for every
 * track. Playback waits for the surface: surfaceCreated attaches the display and calls initPlayer,
 * which prepares the file synchronously, and onPrepared then sizes the surface for the orientation
 * and starts it. Every track switch runs stopPlay then initPlayer, because the player must be
 * reset before it takes a new data source. Repeat and volume live in the activity, so they carry
 * over from track to track.
 */
package movieplayer.xxvideoplayer.player_video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.XavierMenuActivity;
import movieplayer.xxvideoplayer.adapter.TracksListVideoAdapter;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.views.HorizontalListView;

/**
 * Serves as the controller's MediaPlayerControl, so each button in VideoControllerView calls back
 * into this activity, which passes the call on to mMediaPlayer.
 */
public class VideoPlayerActivity_dba extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    private VideoControllerView mController;
    private MediaPlayer mMediaPlayer;
    private SurfaceView videoSurface;
    private SurfaceHolder mVideoHolder;

    /**
     * Index of the playing track in mVideosList; after onCreate, index 0 is the video the user
     * picked.
     */
    private int mPosition;
    private ArrayList<Track> mVideosList;

    private Track mCurrentTrack;
    private TracksListVideoAdapter mAdapter;
    private HorizontalListView mHorListView;
    private boolean isRepeat;
    /**
     * Volume on the controller seek bar's 0 to 100 scale, written into each new controller.
     */
    private int mVolume = 100;

    private boolean mFromLastView;
    /**
     * initScreenWH fills these from the display size at creation, with mScreenW holding the height
     * (y) and mScreenH the width (x).
     */
    private int mScreenH, mScreenW;

    /**
     * True between onStop and onResume; while set, a finished track does not advance and a new
     * surface does not load a track.
     */
    private boolean isOnStop;
    private boolean isFullscreenMode = false;

    @Override
    protected void onStop() {
        isOnStop = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        isOnStop = false;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initScreenWH();

        mFromLastView = getIntent().getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW, false);
        // The list must hold at least one track and the position must be between 0 and the list
        // size, or the subList and get calls below throw.
        mVideosList = getIntent().getParcelableArrayListExtra(Constant.EXTRA_VIDEOS);
        mPosition = getIntent().getIntExtra(Constant.EXTRA_POSITION, 0);

        // Rotate the list so that the selected video comes first
        if(mVideosList.size()>1) {
            // Example: [A, B, C, D] with position 2 gives subOne [C, D] and subTwo [A, B], so the
            // list becomes [C, D, A, B].
            List<Track> subOne = mVideosList.subList(mPosition, mVideosList.size());
            List<Track> subTwo = mVideosList.subList(0, mPosition);

            // The sublists are views of the old list, so their items are copied into a new list
            // instead of being added back into the list they view.
            mVideosList = new ArrayList<>();
            mVideosList.addAll(subOne);
            mVideosList.addAll(subTwo);
        }

        // Index 0 is now the chosen video in every case; a one-item list needs no rotation.
        mPosition = 0;

        setContentView(R.layout.xv_activity_video_player_dba);

        // Getting reference to SurfaceView from XML. This is needed to display the video.
        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        mHorListView = (HorizontalListView) findViewById(R.id.hlv);
        mAdapter = new TracksListVideoAdapter(this, mVideosList);
        mHorListView.setAdapter(mAdapter);
        mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mPosition = position;
                mCurrentTrack = mVideosList.get(mPosition);
                // Stopping and resetting first puts the player back in the state where initPlayer
                // may set a new source.
                stopPlay();
                initPlayer(mCurrentTrack);

                mHorListView.setVisibility(View.GONE);
                updateAdapter();
            }
        });

        mHorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning true consumes the long press, so no item click follows it.
                showMenu(mVideosList.get(position));
                return true;
            }
        });

        // SurfaceView doesn't have any data, it is just a "hole" to display a surface which you put in it. You can control the surface with SurfaceHolder.
        // To control a SurfaceHolder you need to register a SurfaceHolder.Callback.
        // You will be notified about changes to the surface (created/changed/destroyed).
        mVideoHolder = videoSurface.getHolder();

        //Lets this activity, which implements the SurfaceHolder.Callback interface, receive SurfaceHolder callbacks.
        mVideoHolder.addCallback(this);
        // Only the track is chosen here; nothing plays until surfaceCreated calls initPlayer.
        mCurrentTrack = mVideosList.get(mPosition);

        mMediaPlayer = new MediaPlayer();
        // The preference is read once, so changing it takes effect only in the next player
        // activity.
        if(BaseActivity_dba.isSwitchNextVideo) {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!isOnStop)
                        nextTrack();
                }
            });
        }
    }

    private void updateAdapter() {
        // Passes the current index to the adapter and redraws the strip.
        mAdapter.setmPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    private void initScreenWH() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenW = size.y;
        mScreenH = size.x;
    }

    @Override
    public void onBackPressed() {
        // Back first hides the controller together with the strip, then the strip alone, and only
        // then leaves the activity.
        if (mController != null && mController.isShowing()) {
            mController.hide();
            mHorListView.setVisibility(View.GONE);
        } else if(mHorListView.getVisibility() == View.VISIBLE){
            mHorListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void initOrientation(Track currentTrack) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The album id holds the size as "width_height". Example: "1920_1080" gives w 1920 > h
            // 1080, so landscape. Equal or non-positive sizes leave the orientation as it is. An
            // empty value gives portrait. A value with no "_" or with non-numbers throws and falls
            // back to landscape.
            String wh = currentTrack.getAlbumId();

            if (TextUtils.isEmpty(wh)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                try {
                    String[] split = wh.split("_");

                    int w = Integer.valueOf(split[0]);
                    int h = Integer.valueOf(split[1]);

                    if (w > 0 && h > 0) {
                        if (w > h) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (h > w) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initPlayer(Track currentTrack) {
        // Each track gets a fresh controller, so the old repeat icon and volume are set on it
        // again.
        mController = new VideoControllerView(this, currentTrack);
        // The new track's controls show the repeat and the volume that the user set before it.
        ((ImageView) mController.findViewById(R.id.repeat)).setImageResource(isRepeat ? R.drawable.menu_repeate_hover
                : R.drawable.menu_nopeate);
        ((SeekBar) mController.findViewById(R.id.volume)).setProgress(mVolume);
        initOrientation(currentTrack);

        try {
            // Setting the data source to the local video file.
            String path = currentTrack.getPath();
            // A missing or empty path closes the player at once instead of going on to the next
            // track.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                mMediaPlayer.setDataSource(path);
                // reset() has dropped the looping of the track before.
                mMediaPlayer.setLooping(isRepeat);
                // prepare() blocks until the file is ready to play.
                mMediaPlayer.prepare();
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hide branch repeats the show branch's null check, so it can never run; a touch only
        // shows the controller.
        if (mController != null) {
            mController.show();
        } else if (mController != null && mController.isShowing()) {
            mController.hide();
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {

            // The display is attached again each time the surface is created, because a destroyed
            // surface ended the earlier playback.
            mMediaPlayer.setDisplay(surfaceHolder);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (!isOnStop)
                initPlayer(mCurrentTrack);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With no surface left the track stops; surfaceCreated plays it again on a reset player.
        stopPlay();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // The controller built by initPlayer for this track gets its control and its anchor only
        // now, once the media is ready.
        mController.setMediaPlayer(this);
        mController.setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));

        int w = mMediaPlayer.getVideoWidth();
        int h = mMediaPlayer.getVideoHeight();

        int orientation = getScreenOrientation();
        ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();

        // Note that mScreenW and mScreenH are swapped.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example with mScreenW 1920 and mScreenH 1080: a 1920x800 video gives vidpro 2.4 >
            // 1.78, so width 1920 and height (int)(800 / 1.5) = 533; a 16:9 video is not larger,
            // so it gets width 1080 and height 1920.
            float vidpro = ((float) w) / ((float) h);
            if (vidpro > (((float) mScreenW) / ((float) mScreenH))) {
                vLP.width = mScreenW;
                vLP.height = (int) ((int) (mScreenW / vidpro) / 1.5);
            } else {
                vLP.width = mScreenH;
                vLP.height = mScreenW;
            }
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Example with mScreenW 1920 and mScreenH 1080: a 1280x720 video gives ratio 0.5625
            // and 1920 * 0.5625 = 1080, which is not below 1080, so width 1080 / 0.5625 = 1920 and
            // height 1080.
            double aspectRatio = (double) h / (double) w;


            int newWidth;
            int newHeight;


            if (mScreenH > (int) (mScreenW * aspectRatio)) {

                newWidth = mScreenW;
                newHeight = (int) (mScreenW * aspectRatio);
            } else {

                newWidth = (int) (mScreenH / aspectRatio);
                newHeight = mScreenH;
            }

            vLP.width = newWidth;
            vLP.height = newHeight;
        }
        // This is the only place, apart from the controller's start, where playback begins.
        mMediaPlayer.start();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0; nothing here tracks buffering.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void seekTo(int i) {
        mMediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {
    }

    @Override
    public void setVolume(int i) {
        mVolume = i;
        // Example: 50 becomes 0.5 for both the left and right channels.
        float volume = (float) ((double) i / 100);
        mMediaPlayer.setVolume(volume, volume);
    }

    private void stopPlay() {
        // reset returns the player to the idle state, the only state in which setDataSource takes
        // a new file.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    @Override
    public void nextTrack() {
        // Example: with 3 tracks at index 2, the index becomes 3, which is not below 3, so the
        // player stops and the activity closes.
        if (++mPosition < mVideosList.size()) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters: stop first, then remove the surface callback, then release the player.
        stopPlay();
        // No surface callback may reach the player once it is released.
        mVideoHolder.removeCallback(this);
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void prevTrack() {
        // Because the list was rotated, going back from the chosen video (index 0) closes the
        // player instead of moving to the videos that came before it in the caller's list.
        if (--mPosition >= 0) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    public void showPlaylist() {
        if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            mHorListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRepeat(ImageView imageView) {
        isRepeat = !isRepeat;

        if (isRepeat) {
            imageView.setImageResource(R.drawable.menu_repeate_hover);

        } else {
            imageView.setImageResource(R.drawable.menu_nopeate);
        }

        if (mMediaPlayer != null) {
            // Applies to the playing track at once; initPlayer sets it again for later tracks.
            mMediaPlayer.setLooping(isRepeat);
        }
    }

    @Override
    public void showMenu(Track track) {
        // This changes the type on the same Track object that is kept in mVideosList.
        track.setType("media");
        startActivity(new Intent(this, XavierMenuActivity.class).putExtra(Constant.EXTRA_TRACK, track)
                .putExtra(Constant.EXTRA_IS_FAVORITE, false)
                .putExtra(Constant.EXTRA_IS_FROM_PLAYER, true));
    }

    @Override
    public void rotateScreen(ImageView imageView) {

        // Flips the requested orientation based on the current configuration, not on the last
        // request.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void toggleScreen(ImageView imageView) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the sizing from onPrepared, but takes the orientation from newConfig; the method
        // runs only when the activity handles orientation changes itself.
        int w = mMediaPlayer.getVideoWidth();
        int h = mMediaPlayer.getVideoHeight();

        int orientation = getScreenOrientation();
        ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float vidpro = ((float) w) / ((float) h);
            if (vidpro > (((float) mScreenW) / ((float) mScreenH))) {
                vLP.width = mScreenW;
                vLP.height = (int) ((int) (mScreenW / vidpro) / 1.5);
            } else {
                vLP.width = mScreenH;
                vLP.height = mScreenW;
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double aspectRatio = (double) h / (double) w;

            int newWidth;
            int newHeight;


            if (mScreenH > (int) (mScreenW * aspectRatio)) {
                newWidth = mScreenW;
                newHeight = (int) (mScreenW * aspectRatio);
            } else {

                newWidth = (int) (mScreenH / aspectRatio);
                newHeight = mScreenH;
            }

            vLP.width = newWidth;
            vLP.height = newHeight;
        }

    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void unzoom() {
    }

    @Override
    public void zoom() {
    }

    private void zoom(ViewGroup.LayoutParams vLP, int w, int h) {
        if (vLP.width <= mScreenW && vLP.height <= mScreenH) {
            vLP.width += h;
            vLP.height += w;
        }
    }

    @Override
    public void prevStep() {
        // Jumps back 10 seconds (positions are in milliseconds); near the start the target can
        // drop below 0 and is passed to seekTo as it is.
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);
    }

    @Override
    public void nextStep() {
        // Jumps forward 10 seconds, with no clamp to the duration.
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);
    }
}
