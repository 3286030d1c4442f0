/*
 * Starts the app with three videos, taps the second and drives the player activity: moving between
 * tracks, screen orientation by video size, repeat and volume carried to the next track, the
 * controls' word layout, losing the surface, the playlist strip, the player menu and a missing
 * file. Device.makeSurfaces is run after each player is built and again when the surface is
 * brought back. controls() touches the screen and reads the title and the play button's word,
 * which is how most tests see which track is current and whether it plays.
 */
package movieplayer.xxvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Device;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.player_video.VideoPlayerActivity_dba;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity player;

    @Before
    public void playTheSecondOfThree() throws Exception {
        // The orientation test expects Dog at 1920x1080 to turn the screen landscape, Sea, which
        // has no size, to leave it, and Cat at 480x640 to turn it portrait.
        Videos.scan(folder.getRoot(), "Home/Cat@480x640", "Home/Dog@1920x1080", "Home/Sea");
        MainActivity app = Videos.start();
        AbsListView list = Videos.list(app.findViewById(R.id.container));
        // Row 1 is Dog, as the rows are listed Cat, Dog, Sea.
        list.performItemClick(list.getChildAt(1), 1, 0);
        player = Videos.next(app);
        Device.makeSurfaces(player.getWindow().getDecorView());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** What the controls show after a touch on the screen: the title, then the play button's word. */
    private List<String> controls() {
        touch(player.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 5, 5);
        Videos.idle();
        // The first text in the surface container is taken to be the controller's title, which
        // VideoControllerView sets from the track name.
        List<String> texts = Device.texts(player.findViewById(R.id.videoSurfaceContainer));
        return asList(texts.get(0), ((android.widget.Button) player.findViewById(R.id.pause)).getText().toString());
    }

    private void press(int control) {
        player.findViewById(control).performClick();
        Videos.idle();
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndPastTheEndThePlayerCloses() {
        // Pausing turns the word to Play, and the next track starts playing again with Pause; the
        // test expects Sea and then Cat after Dog, and a next press on Cat finishes the activity.
        assertEquals(asList("Dog", "Pause"), controls());
        press(R.id.pause);
        assertEquals(asList("Dog", "Play"), controls());
        press(R.id.next);
        assertEquals(asList("Sea", "Pause"), controls());
        press(R.id.prev);
        assertEquals("Dog", controls().get(0));
        press(R.id.next);
        // The result is not used here; the call only brings the controls up so that the next press
        // finds its button in the window.
        controls();
        press(R.id.next);
        assertEquals("Cat", controls().get(0));
        press(R.id.next);
        assertTrue(player.isFinishing());
    }

    @Test
    public void eachVideoTurnsThePlayerToItsShape() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        controls();
        press(R.id.next);
        assertEquals("a size not known leaves it", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                player.getRequestedOrientation());
        controls();
        press(R.id.next);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void atItsEndAVideoRepeatsOrTheNextPlaysAndTheNextKeepsRepeatAndVolume() {
        controls();
        // With repeat on, 61 seconds of looper time are expected to run past the end of Dog, and
        // Dog is still the current track afterward.
        press(R.id.repeat);
        assertEquals(R.drawable.menu_repeate_hover,
                shadowOf(((ImageView) player.findViewById(R.id.repeat)).getDrawable()).getCreatedFromResId());
        SeekBar volume = (SeekBar) player.findViewById(R.id.volume);
        volume.setProgress(30);
        // setProgress alone does not reach the player; the listener gets fromUser true by hand,
        // because onProgressChanged ignores other changes.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 30, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Dog", controls().get(0));

        press(R.id.next);
        // Sea keeps the repeat image and the volume of 30 and repeats too; once repeat is pressed
        // again, running past the end moves on to Cat.
        assertEquals("Sea", controls().get(0));
        assertEquals(R.drawable.menu_repeate_hover,
                shadowOf(((ImageView) player.findViewById(R.id.repeat)).getDrawable()).getCreatedFromResId());
        assertEquals(30, ((SeekBar) player.findViewById(R.id.volume)).getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Sea", controls().get(0));
        press(R.id.repeat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Cat", controls().get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachControlsWordStandsOnOneLine() {
        controls();
        for (int id : new int[] {R.id.prev, R.id.rew, R.id.pause, R.id.ffwd, R.id.next, R.id.playlist, R.id.menu,
                R.id.zoom}) {
            assertEquals(1, ((android.widget.Button) player.findViewById(id)).getLineCount());
        }
    }

    @Test
    public void withItsSurfaceGoneTheVideoStopsAndWithItBackItPlays() {
        controls();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // Iterates over a copy, because a callback may change the holder's callback list while the
        // loop runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        assertFalse(((VideoPlayerActivity_dba) player).isPlaying());
        Device.makeSurfaces(player.getWindow().getDecorView());
        assertEquals(asList("Dog", "Pause"), controls());
        // No toast is expected, so getting the surface back must not report an error as it resumes
        // playing.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnThePlaylistSwitchesTheVideo() {
        controls();
        press(R.id.playlist);
        View strip = player.findViewById(R.id.hlv);
        // HorizontalListView keeps one child per item in order, so child 2 is the third item,
        // which the test takes to be Cat.
        View cat = ((android.view.ViewGroup) strip).getChildAt(2);
        touch(strip, MotionEvent.ACTION_DOWN, cat.getLeft() + 5, 5);
        // A down and an up at the same x form a single tap, which the strip's gesture detector
        // turns into a click on the child under that x; the strip must then hide and Cat play.
        touch(strip, MotionEvent.ACTION_UP, cat.getLeft() + 5, 5);
        Videos.idle();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(asList("Cat", "Pause"), controls());
    }

    @Test
    public void thePlayerMenuActsOnThePlayingVideo() throws Exception {
        controls();
        press(R.id.menu);
        Activity menu = Videos.next(player);
        Videos.click(menu, R.id.linfavourite);
        Activity picker = Videos.next(menu);
        ((EditText) picker.findViewById(R.id.newPlaylist)).setText("Pets");
        Videos.click(picker, R.id.createPlaylist);
        assertEquals(asList("Dog@Pets"), MySqlTest.favorites(null));
    }

    @Test
    public void aMissingFileSaysFileNotFound() {
        Track gone = MySqlTest.track("9", "Gone");
        ArrayList<Track> tracks = new ArrayList<>(asList(gone));
        // Starts a player directly with one track whose path, /videos/Gone.mp4, is not on disk;
        // once its surfaces exist it must toast file_not_found and finish.
        Activity player = Robolectric.buildActivity(VideoPlayerActivity_dba.class, new Intent()
                .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)).setup().get();
        Device.makeSurfaces(player.getWindow().getDecorView());
        assertEquals(player.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
