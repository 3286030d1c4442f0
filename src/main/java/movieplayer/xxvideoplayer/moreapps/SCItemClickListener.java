/*
 * Callback that receives the String id of a clicked item.
 */
package movieplayer.xxvideoplayer.moreapps;

public interface SCItemClickListener {
    void onSCItemClick(String id);
}
