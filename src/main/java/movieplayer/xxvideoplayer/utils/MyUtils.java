/*
 * A collection of stateless static helpers for the UI. They format sizes, durations and dates,
 * read and write per-activity and app-wide preferences, show and hide the soft keyboard, check
 * connectivity, and open a video either in the built-in player or through an external ACTION_VIEW
 * handler. openVideo checks the path, readability and that some activity can handle the intent
 * before it launches anything, and shows a toast for each failed check. addToLastView writes the
 * history row on a new thread, so the caller does not wait for the database.
 */
package movieplayer.xxvideoplayer.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import movieplayer.xxvideoplayer.BaseActivity_dba;
import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.db.MySql;
import movieplayer.xxvideoplayer.model.Track;
import movieplayer.xxvideoplayer.player_video.VideoPlayerActivity_dba;

public class MyUtils {
	/**
	 * The power of 1024 is taken from the logarithm, and the unit letter is read from the string
	 * by that power. For example, 1536 gives exp 1, so 1.5 KB; 5000000 gives exp 2 and
	 * 5000000/1048576, so 4.8 MB. Values below 1024, negatives included, print as plain bytes. The
	 * decimal separator follows the default locale.
	 */
	public static String getFileSizeString(long size) {
		String result = null;

		if (size < 1024) {
			result = size + " B";
		} else {
			int exp = (int) (Math.log(size) / Math.log(1024));
			Double current = Math.pow(1024, exp);
			Character pre = "KMGTPE".charAt(exp - 1);
			result = String.format("%.1f %sB", size / current, pre);
		}

		return result;
	}

	public static void restartApplication(Activity ctx) {
		Intent intent = ctx.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(ctx.getBaseContext().getPackageName());
		// CLEAR_TOP finishes the activities above the launcher activity when that activity is
		// already in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

    /**
     * Returns true as soon as any reported network is in the CONNECTED state. It does not test
     * whether that network actually reaches the internet.
     */
    public static boolean isConnectingToInternet(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {

                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }
                }
            }

        }
        return false;
    }
    
	/**
	 * getPreferences uses a file tied to this activity, so these values are not visible from other
	 * activities. The Global variants below use the app-wide default preferences instead. commit
	 * writes synchronously.
	 */
	public static void putPrefString(Activity ctx, String key, String value) {
		ctx.getPreferences(Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	public static void putPrefInt(Activity ctx, String key, int value) {
		ctx.getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value)
				.commit();
	}

	public static String getPrefString(Activity ctx, String key,
			String defValue) {
		return ctx.getPreferences(Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static int getPrefInt(Activity ctx, String key, int defValue) {
		return ctx.getPreferences(Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putGlobalPrefString(Context ctx, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(key, value).commit();
	}

	public static String getGlobalPrefString(Context ctx, String key,
			String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key,
				defValue);
	}

	public static void putGlobalPrefInt(Context ctx, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putInt(key, value).commit();
	}

	public static int getGlobalPrefInt(Context ctx, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
	}

	public static void putGlobalPrefBoolean(Context ctx, String key,
			boolean value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(key, value).commit();
	}

	public static boolean getGlobalPrefBoolean(Context ctx, String key,
			boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				key, defValue);
	}

	// ShadowLayer
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setShadows(int color, TextView txt) {
		// Fixed 1-pixel blur radius, offset 1 pixel right and 1 pixel down.
		float radius = 1;
		float dx = 1;
		float dy = 1;

		txt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		txt.setShadowLayer(radius, dx, dy, color);
	}

	/**
	 * The seconds are split into hours, minutes and seconds. For example, 3725 gives 1, 2 and 5,
	 * shown as 1:02:05, while 65 gives 01:05 because a zero hour is left out. Minutes and seconds
	 * are zero-padded; hours are not.
	 */
	public static String secondsToString(long seconds) {
		StringBuilder builder = new StringBuilder();

		int h = (int) seconds / 3600;
		int m = ((int) seconds - h * 3600) / 60;
		int s = (int) seconds - h * 3600 - m * 60;

		if (h > 0)
			builder.append(String.valueOf(h)).append(":");

		builder.append(m < 10 ? "0" + m : "" + m).append(":");
		builder.append(s < 10 ? "0" + s : "" + s);

		return builder.toString();
	}

	/**
	 * The value is in seconds and is scaled to milliseconds for Date. Formatting in UTC keeps the
	 * day from shifting with the device's time zone. For example, 86400 gives 1970-01-02.
	 */
	public static String convertDateToString(long value) {
		Date date = new Date(value * 1000);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	public static boolean isCanLaunchIntent(Context c, Intent checkIntent) {
		final PackageManager packageManager = c.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				checkIntent, 0);
		// True when at least one activity resolves the intent. The query is made with no flags.
		return list.size() > 0;
	}

	public static void hideKeyboard(Context ctx, EditText autocomplete) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token decides which window loses the keyboard.
		imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
	}

	public static void showKeyboard(Context ctx, EditText autocomplete) {
		InputMethodManager mgr = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not explicitly made by the user.
		mgr.showSoftInput(autocomplete, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Checks run in order: an empty path or a missing file gives not found, an unreadable file
	 * gives cannot open, and no handler gives no app. The activity starts only when all of them
	 * pass.
	 */
	public static void openVideo(Context ctx, String path) {
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(ctx, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
		} else {
			final File videoFile = new File(path);
			if (videoFile.exists()) {
				if (videoFile.canRead()) {
					final Intent intent = getVideoIntent(ctx, videoFile);
					if (isCanLaunchIntent(ctx, intent)) {
						ctx.startActivity(intent);
					} else {
						Toast.makeText(ctx, R.string.msg_no_app_to_launch_file,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, R.string.msg_cannot_open_file,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ctx, R.string.msg_file_not_found, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
    /**
     * Uri.fromFile gives a file URI. The MIME type is guessed from the name's extension, and for
     * an unknown extension it is null, so the intent carries only the URI.
     */
    private static Intent getVideoIntent(Context ctx, File videoFile) {
        final Uri videoFileUri = Uri.fromFile(videoFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(videoFileUri,
                URLConnection.guessContentTypeFromName(videoFileUri.toString()));
        return intent;
    }
	
	public static void playVideo(Activity ctx, Track track, boolean isAddToLastView) {
		// The built-in player gets a one-element list at position 0. The caller's track is itself
		// changed by setAlbumId before it is sent. Otherwise the path goes through openVideo and
		// its checks.
		if (BaseActivity_dba.isBuiltInVideoViewer) {
			final ArrayList<Track> arrayList = new ArrayList<Track>();
			track.setAlbumId("600_300");
			arrayList.add(track);
			
			ctx.startActivity(new Intent(ctx, VideoPlayerActivity_dba.class).putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList)
									.putExtra("EXTRA_POSITION", 0)
									.putExtra("EXTRA_FROM_LAST_VIEW", true));
		} else {
			MyUtils.openVideo(ctx, track.getPath());
		}
	}
	
	public static void addToLastView(final Context ctx, final Track track) { 
		// A null track is ignored. The database write runs on a new thread; errors are printed,
		// and the caller gets no completion signal.
		if (track != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MySql.addToLastView(ctx, track);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	public static String getBoldString(Context ctx, int resString) {
		// Wraps the resource text in bold tags for HTML rendering. The text is not escaped, so any
		// markup in the resource passes through.
		return "<b>" + ctx.getString(resString) + "</b>";
	}
}
