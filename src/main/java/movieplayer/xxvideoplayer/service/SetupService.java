/*
 * Runs a maintenance pass on the IntentService worker thread. It creates missing video cover
 * thumbnails in the private covers directory, reloads the app's favorites map from the provider,
 * and empties the recently viewed list once it holds more than sViewedVideoMaxItems rows. The
 * static sIsRunning flag is set for the duration of a pass and cleared at its end and in
 * onDestroy. onHandleIntent skips the work while the flag is set, and isRunning lets other code
 * poll it. Thumbnails that cannot be generated go into the failure map shared with MyImageUtil, so
 * both skip them afterwards.
 */
package movieplayer.xxvideoplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import movieplayer.xxvideoplayer.app.MyApp;
import movieplayer.xxvideoplayer.db.MyProvider;
import movieplayer.xxvideoplayer.utils.MyImageUtil;

public class SetupService extends IntentService {

	private static final String	TAG	= "SetupService";

	/**
	 * максимальное количество записей в последних просмотренных видео
	 */
	public static final int sViewedVideoMaxItems = 100;

	/**
	 * Static, so it is shared by every instance and read through isRunning(). It is true only
	 * while onHandleIntent does its work, and onDestroy resets it so a torn-down service does not
	 * leave it set.
	 */
	private static AtomicBoolean	sIsRunning = new AtomicBoolean();

	/**
	 * Same private covers directory that MyImageUtil opens, so covers written here are the files
	 * loadImageLocal finds.
	 */
	private File					mCacheDir;

	private MyImageUtil				mMyImageUtil;

	SetupService					ctx;
	/**
	 * Value stored for failed keys. ConcurrentHashMap rejects null values, so the map is used as a
	 * set holding this one object.
	 */
	private Object					mObject	= new Object();

	/**
	 * Same map instance MyImageUtil holds, because getmFailedImage returns its field. A failure
	 * recorded here also stops loadImageLocal from trying that cover.
	 */
	private ConcurrentHashMap<String, Object> mFailedImage;

	public SetupService(){
		super("SetupService");
	}

	public SetupService(String name){
		super("SetupService");
	}

	@Override
	public void onDestroy(){
		sIsRunning.set(false);
		super.onDestroy();
	}

	@Override
	public void onCreate(){
		super.onCreate();
		// Fields are filled here rather than in a constructor because a Service's Context is
		// usable only once it is attached, and onCreate runs before any onHandleIntent.
		ctx = this;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		mFailedImage = mMyImageUtil.getmFailedImage();
		mCacheDir = getDir("covers", MODE_PRIVATE);
	}

	@Override
	protected void onHandleIntent(Intent intent){

		// Each of the three steps below has its own catch, so a failure in one does not stop the
		// later ones, and the flag is still cleared afterwards.
		if (!sIsRunning.get()){
			sIsRunning.set(true);
			try{
				// создаём недостающие эскизы видео в кеше
				initThumbsVideo();
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				// инициализировать избранное в мапу
				Cursor c = getContentResolver().query(MyProvider.FAVORITE_URI, new String[] {"track_id", "type"},
						null, null, null);

				// If the query returned null, clearing here leaves the map empty. If the query
				// threw, this line is never reached and the old map stays as it was.
				MyApp app = MyApp.getInstance();
				app.clearFavoriteMap();
				if ((c != null) && (c.moveToFirst())){
					do{
						app.addToFavoriteMap(c.getString(c.getColumnIndex("track_id")), c.getString(c
								.getColumnIndex("type")));
					} while (c.moveToNext());
				}
				if (c != null){
					c.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			try{
				// очистить последние видео если их больше sViewedVideoMaxItems
				ContentResolver cr = getContentResolver();
				// Only the row count is needed, so just _id is projected.
				Cursor c = cr.query(MyProvider.LAST_VIEW_URI, new String[] {"_id"}, null, null, null);
				if (c != null){
					// When there are more than sViewedVideoMaxItems rows, the whole list is
					// deleted, not just the oldest rows. For example, 101 rows leave 0.
					if (c.getCount() > sViewedVideoMaxItems){
						cr.delete(MyProvider.LAST_VIEW_URI, null, null);
					}
					c.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			sIsRunning.set(false);
		}

	}

	/**
	 * создать отсутствующие картинки видео файлов
	 */
	private void initThumbsVideo(){
		// The MediaStore _data column holds the file path. It is both the thumbnail source and the
		// key hashed into the cover file name.
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null,
				null, null);

		if ((cursor != null) && (cursor.moveToFirst())){
			do{
				// The try sits inside the loop, so a bad row skips only that video.
				try{
					String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
					initThumbVideo(videoPath);
				} catch (Exception e){
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null){
			cursor.close();
		}
	}

	/**
	 * @param videoPath
	 * переданому пути к видео файлу найти для него картинку или создать если не существует
	 */
	private void initThumbVideo(String videoPath){
		// хешируем путь, чтобы сформировать имя для создаваемой картинки
		String path = MyImageUtil.getVideoFilename(videoPath);
		// A known failure is skipped without touching disk. Otherwise an existing cover file is
		// reused, so each pass only generates covers for videos that have none yet.
		if (mFailedImage.containsKey(path)){
			Log.i("initThumb()", "fail");
		} else{
			File file = new File(mCacheDir, path);
			if (file.exists()){
				Log.i("initThumb()", "exist");
			} else{
				// создаём эскиз видеофайла
				Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
				if (bmpThumb == null){
					// запоминаем неудачу, чтобы не пытаться снова
					mFailedImage.put(path, mObject);
				} else{
					// сохраняем созданное изображение в кеш
					Log.i("initThumb()", "cahce data\n" + file.getAbsolutePath());
					cacheData(bmpThumb, file);
				}
			}
		}
	}

	/**
	 * Encodes the whole bitmap to PNG in memory, then writes the bytes to the file. PNG is
	 * lossless, so the quality value has no effect. Errors are printed and not rethrown, so the
	 * caller cannot tell whether the file was written.
	 */
	public static void cacheData(Bitmap bmp, File file){
		int quality = 100;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bmp.compress(Bitmap.CompressFormat.PNG, quality, bos);
		byte[] bitmapdata = bos.toByteArray();
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(file);
			try{
				fos.write(bitmapdata);
			} catch (Exception e){
				e.printStackTrace();
			} finally{
				if (fos != null){
					try{
						fos.flush();
						fos.close();
					} catch (IOException e){
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			if (fos != null){
				try{
					fos.flush();
				} catch (IOException e1){
					e1.printStackTrace();
				}
				try{
					fos.close();
				} catch (IOException e1){
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resolves against the app's files directory, not the covers directory used by the rest of
	 * this class.
	 */
	public File getFileInternal(String fileName){
		return getBaseContext().getFileStreamPath(fileName);
	}

	/**
	 * Returns null when the file is missing or cannot be decoded. It decodes with the shared
	 * options that MyImageUtil's constructor configures.
	 */
	public static Bitmap retrieveData(File file){
		Bitmap bm = null;
		if (file.exists()){
			bm = BitmapFactory.decodeFile(file.getAbsolutePath(), MyImageUtil.sBitmapOptionsCache);
		}
		return bm;
	}

	public static boolean isRunning(){
		return sIsRunning.get();
	}
}
