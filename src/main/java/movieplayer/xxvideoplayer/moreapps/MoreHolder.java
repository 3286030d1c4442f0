package movieplayer.xxvideoplayer.moreapps;

/**
 * An entry of Apis.apps_list.
 */
public class MoreHolder {
}
