/*
 * Backs the player's track strip. Each row shows the track's title and a thumbnail that the app's
 * shared MyImageUtil loads from the file path. The index given to setmPosition marks the row that
 * is playing.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.model.Track;

/**
 * The player's playlist strip; the row of the track playing now is marked as selected.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {
    private int mPosition;

    public TracksListVideoAdapter(Context context, ArrayList<Track> tracks) {
        // Resource 0 is enough because getView inflates its own row layout.
        super(context, 0, tracks);
    }

    public void setmPosition(int position) {
        // Rows already on screen keep their old marking until they are bound again.
        mPosition = position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.xv_row_track_video, parent, false);
        }
        Track track = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(track.getName());
        // Set on every bind, so a recycled row that was once selected is cleared.
        row.setSelected(position == mPosition);
        MyApp.getInstance().getMyImageUtil().loadImageLocalVideo(track.getPath(),
                (ImageView) row.findViewById(R.id.thumbnail));
        return row;
    }
}
