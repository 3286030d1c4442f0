/*
 * Draws the player's control panel as a full-size child of an anchor view and passes each button
 * press and seek-bar move to a MediaPlayerControl, which does the playing. Both setMediaPlayer and
 * setAnchorView must be called before show does anything. While the panel is up, mUpdate refreshes
 * the seek bar, the two times and the play/pause word once a second. mHide takes the panel off
 * after SHOW_TIMEOUT unless a click or a finished seek-bar drag restarts that timer. show and hide
 * add and remove the panel from the anchor and keep mShowing in step with that.
 */
package movieplayer.xxvideoplayer.player_video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyUtils;

/**
 * The player's controls over its anchor view: play and pause, the seek bar with the time, next
 * and previous track, 10 s steps, volume, repeat, the playlist strip, the track menu, rotate, zoom
 * and full screen. Shown for a few seconds at a time.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds the panel stays up after the last call to show; a click while showing and the
     * end of a seek-bar drag each start this wait again.
     */
    private static final int SHOW_TIMEOUT = 3000;
    /**
     * Each id must exist in R.layout.xv_media_controller, because the constructor calls
     * setOnClickListener on findViewById of each one, and a missing id would throw there; onClick
     * has a case for every entry.
     */
    private static final int[] BUTTONS = {R.id.pause, R.id.prev, R.id.next, R.id.rew, R.id.ffwd, R.id.repeat,
            R.id.playlist, R.id.menu, R.id.rotate, R.id.fullscreen, R.id.zoom};

    public interface MediaPlayerControl {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();

        boolean isFullScreen();

        void toggleFullScreen();

        void setVolume(int volume);

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView imageView);

        void showMenu(Track track);

        void rotateScreen(ImageView imageView);

        void toggleScreen(ImageView imageView);

        void unzoom();

        void zoom();

        void prevStep();

        void nextStep();
    }

    /**
     * The track this panel was made for: the constructor sets its name as the title once, and the
     * menu button passes it to showMenu.
     */
    private final Track mTrack;
    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private boolean mShowing;
    /**
     * Zoom state kept only here and flipped on each zoom press; it starts false for every new
     * panel, so its first zoom press calls zoom.
     */
    private boolean mZoomed;
    private final Button mPause;
    private final SeekBar mProgress;
    private final TextView mCurrentTime, mEndTime;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Posts itself again only while mShowing holds, so the loop stops by itself after hide; hide
     * and onDetachedFromWindow also cancel a pending run.
     */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LayoutInflater.from(context).inflate(R.layout.xv_media_controller, this, true);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        mPause = (Button) findViewById(R.id.pause);
        mProgress = (SeekBar) findViewById(R.id.progress);
        mProgress.setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.volume)).setOnSeekBarChangeListener(this);
        mCurrentTime = (TextView) findViewById(R.id.timeCurrent);
        mEndTime = (TextView) findViewById(R.id.timeEnd);
        ((TextView) findViewById(R.id.controllerTitle)).setText(track.getName());
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * The first call attaches the panel and starts the refresh loop. Every call, whether the panel
     * was showing or not, moves the hide deadline to SHOW_TIMEOUT from now.
     */
    public void show() {
        if (mPlayer == null || mAnchor == null) {
            return;
        }
        if (!mShowing) {
            // The player makes a controller for each track: the one of the track before goes.
            for (int i = mAnchor.getChildCount() - 1; i >= 0; i--) {
                // Walks from the last child down, because a hide that takes a child off the anchor
                // only shifts the indexes of the children after it.
                if (mAnchor.getChildAt(i) instanceof VideoControllerView) {
                    ((VideoControllerView) mAnchor.getChildAt(i)).hide();
                }
            }
            mAnchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mShowing = true;
            post(mUpdate);
        }
        // Removing the pending hide first keeps a single timeout queued, so repeated calls push
        // the deadline back instead of stacking hides.
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIMEOUT);
    }

    /**
     * When the panel is not showing, this only cancels pending callbacks, so a second call, or a
     * call before show, changes nothing more.
     */
    public void hide() {
        if (mShowing) {
            mAnchor.removeView(this);
            mShowing = false;
        }
        removeCallbacks(mHide);
        removeCallbacks(mUpdate);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once the player's window is gone its player may be released: no more updates.
        removeCallbacks(mUpdate);
        super.onDetachedFromWindow();
    }

    /**
     * Maps the position onto the 0 to 1000 scale that this class uses for the seek bar: at 30000
     * of 120000 ms it sets 1000 * 30000 / 120000 = 250. The long keeps 1000 * position from
     * overflowing int past 2147483 ms, about 35 minutes. With a duration of 0 or less the bar
     * keeps its old value, but both time texts are still written.
     */
    private void updateProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
        mEndTime.setText(MyUtils.secondsToString(duration / 1000));
        mPause.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                break;
            // Hides this panel before the track changes; with mShowing then false, the refresh and
            // show at the end of the method are skipped.
            case R.id.prev:
                hide();
                mPlayer.prevTrack();
                break;
            case R.id.next:
                hide();
                mPlayer.nextTrack();
                break;
            case R.id.rew:
                mPlayer.prevStep();
                break;
            case R.id.ffwd:
                mPlayer.nextStep();
                break;
            case R.id.repeat:
                mPlayer.setRepeat((ImageView) v);
                break;
            case R.id.playlist:
                mPlayer.showPlaylist();
                break;
            case R.id.menu:
                mPlayer.showMenu(mTrack);
                break;
            case R.id.rotate:
                mPlayer.rotateScreen((ImageView) v);
                break;
            case R.id.fullscreen:
                mPlayer.toggleFullScreen();
                mPlayer.toggleScreen((ImageView) v);
                break;
            case R.id.zoom:
                if (mZoomed) {
                    mPlayer.unzoom();
                } else {
                    mPlayer.zoom();
                }
                mZoomed = !mZoomed;
                break;
            default:
                break;
        }
        // After any click that leaves the panel up, shows the new state at once and restarts the
        // hide timeout, so the panel stays while the user keeps pressing.
        if (mShowing) {
            updateProgress();
            show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes that come from setProgress in updateProgress; without this, every
        // refresh would seek the player to where it already is.
        if (!fromUser) {
            return;
        }
        if (seekBar.getId() == R.id.volume) {
            mPlayer.setVolume(progress);
        } else {
            // The inverse of updateProgress: with a duration of 120000 ms, progress 250 seeks to
            // 120000 * 250 / 1000 = 30000 ms, and the long cast keeps duration * progress in
            // range.
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
            updateProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the hide timeout while either bar is being dragged, so the panel cannot go away
        // under the finger.
        removeCallbacks(mHide);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        show();
    }
}
