/*
 * Persists bitmaps as files in an SD-card directory, each named by the MD5 of its key. put first
 * trims the oldest files when the directory or free space crosses a limit, then writes PNG or JPEG
 * and stamps the file's modified time, so eviction follows write order. get reads the file back,
 * either directly or downsampled for the screen density through shared static decode options.
 */
package com.dalretra.shoppingwidget.greendroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalretra.shoppingwidget.util2.BitmapUtils;
import com.dalretra.shoppingwidget.greendroid.util.Md5Util;
import com.dalretra.shoppingwidget.greendroid.util.SDcardFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * SD卡图片缓存
 * 
 */
public class ImageSDcardCache implements ICache {

	/** SD卡缓存路径 */
	private final String BASE_FILE_DIRECTORY = "/3dwidget/img/";
	private final String TAG = "ImageSDcardCache";
	public static int MAX_CACHE_SIZE = 30;
	/**
	 * Shared by all instances and created by the first constructor; get changes its
	 * inJustDecodeBounds and inSampleSize on each big-size load.
	 */
	private static BitmapFactory.Options sDefaultOptions;

	public ImageSDcardCache(Context context) {
		// With inScaled set, decodes are scaled from the 160 dpi baseline to the device density,
		// e.g. by 1.5 on a 240 dpi screen.
		if (sDefaultOptions == null) {
			sDefaultOptions = new BitmapFactory.Options();
			sDefaultOptions.inDither = true;
			sDefaultOptions.inScaled = true;
			sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;// 160,文件资源夹density
			sDefaultOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi; // 当前设备density
		}
	}

	/** URL 转 MD5 */
	private String convertUrlToFileNameMD5(String url) {
		return Md5Util.md5(url);
	}

	private void removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();

		if (files == null) {
			return;
		}

		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			dirSize += files[i].length();
		}

		// Trims only when the total size exceeds the cap or free SD space is below the needed
		// margin; otherwise nothing is deleted.
		if (dirSize > MAX_CACHE_SIZE * SDcardFileUtil.MB
				|| SDcardFileUtil.FREE_SD_SPACE_NEEDED_TO_CACHE > SDcardFileUtil
						.freeSpaceOnSd()) {
			// Deletes about 40% of the files plus one: 10 files give (int)(4+1) = 5, and 3 files
			// give (int)(1.2+1) = 2.
			int removeFactor = (int) ((0.4 * files.length) + 1);

			// Ascending modified time puts the oldest files first, so the loop below deletes
			// those.
			Arrays.sort(files, new FileLastModifSort(ImageSDcardCache.this));
			Log.i(TAG, "Clear some expiredcache files ");

			for (int i = 0; i < removeFactor && i < files.length; i++) {

				files[i].delete();
			}
		}
	}

	/**
	 * 修改文件的最后修改时间
	 */
	private void updateFileTime(String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		file.setLastModified(System.currentTimeMillis());
	}

	@Override
	public Bitmap get(String path, boolean loadBigSizeImage) {
		Bitmap bitmap = null;
		// The key is hashed to the same file name that put uses, so a lookup finds only what a put
		// with the same key wrote.
		path = convertUrlToFileNameMD5(path);
		path = SDcardFileUtil.getSDCardDirectory() + BASE_FILE_DIRECTORY + path;
		boolean exists = new File(path).exists();
		try {
			if (exists && !loadBigSizeImage) {
				bitmap = BitmapFactory.decodeFile(path);
			} else if (exists && loadBigSizeImage) {
				int targetDensity = sDefaultOptions.inTargetDensity;
				// This first pass reads only the image bounds into the options; inJustDecodeBounds
				// must be set back to false before the real decode, which otherwise returns no
				// bitmap.
				sDefaultOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, sDefaultOptions);
				// Low density reads the smallest size and medium and below the middle one; any
				// higher density reads the large one.
				if (targetDensity == DisplayMetrics.DENSITY_LOW) {
					// calculateInSampleSize receives the bounds from the first pass together with
					// a pixel budget, here 320*240 = 76,800.
					sDefaultOptions.inSampleSize = BitmapUtils
							.calculateInSampleSize(sDefaultOptions,
									320 * 240);
					sDefaultOptions.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path, sDefaultOptions);
				} else if (targetDensity <= DisplayMetrics.DENSITY_MEDIUM) {
					sDefaultOptions.inSampleSize = BitmapUtils
							.calculateInSampleSize(sDefaultOptions,
									480 * 320);
					sDefaultOptions.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path, sDefaultOptions);
				} else {
					sDefaultOptions.inSampleSize = BitmapUtils
							.calculateInSampleSize(sDefaultOptions,
									800 * 680);
					sDefaultOptions.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path, sDefaultOptions);
				}
			}
			// A missing file yields null, and an OutOfMemoryError or StackOverflowError during
			// decoding also leaves bitmap null.
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (StackOverflowError stackOverFlowError) {

		}
		return bitmap;
	}

	boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);

		if (!file.exists()) {
			if (file.mkdirs()) {
				return true;
			} else
				return false;

		}
		return true;
	}

	@Override
	public void put(String key, Bitmap bitmap) {
		if (bitmap == null) {
			Log.w(TAG, " trying to savenull bitmap");
			return;
		}
		// 判断sdcard上的空间
		if (!SDcardFileUtil.isSDcardAvaliable()) {
			Log.w(TAG, "Low free space onsd, do not cache");
			return;
		}
		// 判断是否是PNG文件
		boolean isPNG = false;
		// A key ending in png, in any case, is written as lossless PNG; every other key is written
		// as JPEG at quality 80.
		if (SDcardFileUtil.getSuffix(key).toLowerCase().equals("png")) {
			isPNG = true;
		}

		String filename = convertUrlToFileNameMD5(key);

		String dir = SDcardFileUtil.getSDCardDirectory()
				+ this.BASE_FILE_DIRECTORY;
		boolean success = isFolderExists(dir);

		// Trimming runs before the new file is written, so the bitmap being saved is not among the
		// deleted files.
		removeCache(dir);

		File file = new File(dir + "/" + filename);
		try {
			success = file.createNewFile();
			if (!success) {
				Log.i(TAG, filename + "File already exists");
			}
			success = file.createNewFile();

			OutputStream outStream = new FileOutputStream(file);
			if (isPNG) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			}
			outStream.flush();
			outStream.close();
			updateFileTime(dir, filename);
			Log.i(TAG, "Image saved tosd");
		} catch (FileNotFoundException e) {
			Log.w(TAG, "FileNotFoundException");
		} catch (IOException e) {

			Log.w(TAG, "IOException");
		}
	}
}
