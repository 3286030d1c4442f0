/*
 * Keeps the more-apps service settings as mutable statics: host URL, ids, API key, link strings,
 * and a shared MoreHolder list that all callers see.
 */
package movieplayer.xxvideoplayer.moreapps;

import java.util.ArrayList;

public class Apis {
    public static String Host = "http://moreapps.example/diversity/service/app_link/";
    public static String GLOB_ID = "2";
    public static String DEVICE_ID = "";
    public static String APIKEY = "YOUR_API_KEY";
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
}
