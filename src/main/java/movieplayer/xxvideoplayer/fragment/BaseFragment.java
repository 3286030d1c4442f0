/*
 * Base fragment that swaps pages inside the host activity and starts video playback from two kinds
 * of cursor: media store video rows and favorite-table rows. Both play methods branch on
 * BaseActivity_dba.isBuiltInVideoViewer. When it is set, every cursor row becomes a Track, and the
 * whole list goes to VideoPlayerActivity_dba together with the tapped position. Otherwise only the
 * current row becomes a Track, and its path is passed to MyUtils.openVideo. A caller flag decides
 * whether the tapped track is also recorded through MyUtils.addToLastView, and getLayout picks a
 * list or grid layout from BaseActivity_dba.sLayout.
 */
package movieplayer.xxvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.player_video.VideoPlayerActivity_dba;
import movieplayer.xxvideoplayer.utils.MyUtils;

public class BaseFragment extends Fragment {
    /**
     * Takes the runtime subclass's simple name, so each subclass logs under its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Replaces the contents of R.id.mainLayout with no back-stack entry, so Back does not return
     * to the old page. A null subpage is ignored, and the fragment must be attached because the
     * call goes through getActivity().
     */
    protected void changeSubPage(Fragment subpage) {
        if (subpage != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.mainLayout, subpage);
            transaction.commit();
        }
    }

    protected void playVideos(Context context, Cursor cursor, int position, boolean fromMedia) {
        // The cursor must be on the tapped row when this is called. The path is read here, before
        // the loop below moves the cursor, and it is what the external viewer opens.
        String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
        if (BaseActivity_dba.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<Track>();
            // Walks the whole cursor from its first row, so the list order matches the cursor
            // order and position indexes straight into it. The cursor is left past its last row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String fullpath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                    String _id = cursor.getString(cursor.getColumnIndex(Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
                    String album_id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
                    String bucket_display_name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                    long duration = cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION));
                    long date_added = cursor.getLong(cursor.getColumnIndex(MediaColumns.DATE_ADDED));
                    Track track = new Track();
                    // Width and height are read only on API 16 and later, and stored in the album
                    // id as "width_height", e.g. "1920_1080".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        int width = cursor.getInt(cursor.getColumnIndex(Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(Media.HEIGHT));
                        track.setAlbumId(width + "_" + height);
                    }
                    // The media store gives milliseconds, which are cut to whole seconds before
                    // formatting; e.g. 125900 ms becomes 125 s.
                    track.setDuration(MyUtils.secondsToString(duration / 1000));
                    track.setPublishedAt(MyUtils.convertDateToString(date_added));
                    track.setId(_id);
                    track.setTitle(title);
                    track.setChannelTitle(bucket_display_name);
                    track.setChannelId(album_id);
                    track.setPath(fullpath);
                    track.setType("media");
                    list.add(track);
                } while (cursor.moveToNext());

                // The player gets the full list and starts at the item given by EXTRA_POSITION.
                startActivity(new Intent(context, VideoPlayerActivity_dba.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));
                // Only the tapped track is recorded as last viewed, and only when the call comes
                // from the media list.
                Track track = list.get(position);
                if (fromMedia) {
                    MyUtils.addToLastView(context, track);
                }
            } else {
                // With an empty cursor the player still starts, with an empty list. list.get then
                // throws IndexOutOfBoundsException, which is caught, so nothing is recorded.
                startActivity(new Intent(context, VideoPlayerActivity_dba.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));
                try {
                    Track track = list.get(position);
                    if (fromMedia) {
                        MyUtils.addToLastView(context, track);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // In the external-viewer branch, only the current row becomes a Track, and only so it
            // can be recorded as last viewed; the video is opened by path.
            String album_id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
            String bucket_display_name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
            String fullpath = cursor.getString(cursor.getColumnIndex(Media.DATA));
            String _id = cursor.getString(cursor.getColumnIndex(Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
            Long duration = cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION));
            Long date_added = cursor.getLong(cursor.getColumnIndex(MediaColumns.DATE_ADDED));
            Track track = new Track();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int width = cursor.getInt(cursor.getColumnIndex(Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(Media.HEIGHT));
                track.setAlbumId(width + "_" + height);
            }
            track.setDuration(MyUtils.secondsToString(duration / 1000));
            track.setPublishedAt(MyUtils.convertDateToString(date_added));
            track.setId(_id);
            track.setTitle(title);
            track.setChannelTitle(bucket_display_name);
            track.setChannelId(album_id);
            track.setPath(fullpath);
            track.setType("media");

            if (fromMedia) {
                try {
                    MyUtils.addToLastView(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens the path read on entry, which comes from the tapped row.
            MyUtils.openVideo(getActivity(), path);
        }
    }

    /**
     * Same flow as playVideos, but over favorite-table cursors, reading the columns
     * MySql.addToPlaylist writes. Duration is already a stored string and needs no conversion.
     */
    protected void playVideosDB(Context context, Cursor cursor, int position, boolean fromFavorite) {
        if (BaseActivity_dba.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<Track>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
                    String id = cursor.getString(cursor.getColumnIndex("track_id"));
                    String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
                    String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
                    String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
                    String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
                    String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));
                    Track track = new Track();
                    // This "media" value is replaced by the row's type column a few lines down, so
                    // the player sees the stored type.
                    track.setType("media");
                    track.setId(id);
                    track.setVideo(true);
                    track.setDuration(duration);
                    track.setPath(trackPath);
                    track.setType(type);
                    track.setThumbnailURL(artwork);
                    track.setTitle(trackName);
                    track.setChannelId(channel_id);
                    track.setChannelTitle(channel_title);
                    track.setPublishedAt(publishedAt);
                    list.add(track);
                } while (cursor.moveToNext());

                startActivity(new Intent(context, VideoPlayerActivity_dba.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));
                Track track = list.get(position);
                if (fromFavorite) {
                    MyUtils.addToLastView(context, track);
                }
            } else {
                // An empty cursor takes the same path as in playVideos: an empty list is sent, and
                // the caught IndexOutOfBoundsException skips the last-view record.
                startActivity(new Intent(context, VideoPlayerActivity_dba.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));
                try {
                    Track track = list.get(position);
                    if (fromFavorite) {
                        MyUtils.addToLastView(context, track);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
            String id = cursor.getString(cursor.getColumnIndex("track_id"));
            String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
            String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
            String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
            String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
            String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

            Track track = new Track();
            track.setType("media");
            track.setId(id);
            track.setVideo(true);
            track.setDuration(duration);
            track.setPath(trackPath);
            track.setType(type);
            track.setThumbnailURL(artwork);
            track.setTitle(trackName);
            track.setChannelId(channel_id);
            track.setChannelTitle(channel_title);
            track.setPublishedAt(publishedAt);

            if (fromFavorite) {
                try {
                    MyUtils.addToLastView(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens the row's stored stream path with the external viewer.
            MyUtils.openVideo(getActivity(), trackPath);
        }
    }

    protected void playVideo(Track track) {
        // A null track is ignored.
        if (track != null) {
            MyUtils.playVideo(getActivity(), track, true);
        }
    }

    /**
     * Maps sLayout 0 to the list layout and 1, 2 and 3 to the grid layouts named 2, 3 and 4. Any
     * other value keeps the list layout set before the switch.
     */
    protected int getLayout() {
        int layout = R.layout.xv_fragment_list;
        switch (BaseActivity_dba.sLayout) {
            case 0:
                layout = R.layout.xv_fragment_list;
                break;
            case 1:
                layout = R.layout.xv_fragment_grid_2;
                break;
            case 2:
                layout = R.layout.xv_fragment_grid_3;
                break;
            case 3:
                layout = R.layout.xv_fragment_grid_4;
                break;
        }
        return layout;
    }

    /** replace the main view on the fragment subpage */
    protected void changePage(Fragment subpage) {
        // Same as changeSubPage but targets R.id.container, again with no back-stack entry.
        if (subpage != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, subpage);
            transaction.commit();
        }
    }

    /**
     * Adds subpage on top of R.id.main instead of replacing it, and records the transaction on the
     * back stack so Back removes it and shows the page underneath.
     */
    protected void addPage(Fragment subpage) {
        if (subpage != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.add(R.id.main, subpage);
            transaction.commit();
        }
    }

}
