/*
 * Two bitmap helpers: one rewrites a photo file so that its pixels match its EXIF orientation, and
 * the other encodes a bitmap as PNG bytes.
 */
package com.dalretra.mdm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	/**
	 * Turns the photo upright as its EXIF orientation says and saves it again, compressed, in place.
	 */
	public static void rotateMatrixBitmap(String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			LogUtil.e(TAG, "Can not decode " + imagePath);
			return;
		}
		try {
			int degrees = 0;
			// Only the three plain rotations are handled; mirrored, missing or unknown
			// orientations leave degrees at 0.
			switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
			// Even at 0 degrees the file is rewritten as JPEG at Constants.COMPRESS_LEVEL, so an
			// upright photo is recompressed too. Bitmap.compress writes no EXIF tags.
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				// A 90-degree turn of a 4000x3000 bitmap gives a 3000x4000 one.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			FileOutputStream out = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.COMPRESS_LEVEL, out);
			out.close();
		} catch (IOException e) {
			LogUtil.e(TAG, "Can not rewrite " + imagePath + ": " + e);
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, so the bytes are taken before the pixels are freed.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
