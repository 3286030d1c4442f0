/*
 * Base for track-list adapters built on an ArrayAdapter of Track, giving subclasses the app's
 * image loader, an inflater and the hosting activity. Both constructors cast the context to
 * BaseActivity_dba, so any other context throws ClassCastException. No row layout is given to
 * ArrayAdapter, so subclasses are expected to build their own row views.
 */
package movieplayer.xxvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

public class MyBaseAdapter extends ArrayAdapter<Track> {
    protected static final String TAG = "MyBaseAdapter";
    /**
     * Field initializers run in declaration order, so app must stay above mImageUtil, which reads
     * from it.
     */
    protected MyApp app = MyApp.getInstance();
    protected BaseActivity_dba ctx;
    protected MyImageUtil mImageUtil = this.app.getMyImageUtil();
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context) {
        super(context, 0);
        this.ctx = (BaseActivity_dba) context;
        this.mInflater = LayoutInflater.from(context);
    }

    public MyBaseAdapter(Context context, ArrayList<Track> tracks) {
        super(context, 0, tracks);
        this.ctx = (BaseActivity_dba) context;
        this.mInflater = LayoutInflater.from(context);
    }
}
