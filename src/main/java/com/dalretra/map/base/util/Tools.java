/*
 * Static helpers: Java serialization to and from bytes, a length-prefixed big-endian writer for
 * ints, strings and string arrays, image decoding from assets or from bytes passed through
 * PngDecoder, and checks of network, SIM, GPS and external storage. The serialization and decoding
 * helpers report failure by returning null. The write helpers declare Exception and leave failures
 * to the caller. The serial counter and screen size fields are shared mutable static state.
 */
package com.dalretra.map.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.dalretra.map.decoder.PngDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Tools {

	/**
	 * getSerialID returns the current value and then increments it, so the first call gives 0.
	 */
	public static int serialID;
	/**
	 * hh in the pattern is the 12-hour field.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 hh点mm分ss秒");

	public static int widthPixels = 320;
	public static int heightPixels = 320;

	public static int getSerialID() {
		return serialID++;
	}

	/**
	 * Any failure, such as a non-serializable object, prints the stack trace and returns null.
	 */
	public static byte[] ObjectToByte(Object obj) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);

			bytes = bo.toByteArray();

			bo.close();
			oo.close();
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}

	/**
	 * Reverses ObjectToByte; any failure returns null, the same result as a stream holding null.
	 */
	public static Object ByteToObject(byte[] bytes) {
		Object obj = null;
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
			ObjectInputStream oi = new ObjectInputStream(bi);

			obj = oi.readObject();

			bi.close();
			oi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static void writeInt(OutputStream os, int num) throws Exception {
		os.write(Tools.intToBytes(num));
	}

	/**
	 * Writes a 4-byte big-endian length, then the UTF-8 bytes: "ab" becomes 00 00 00 02 61 62. A
	 * null string writes length 0, the same bytes as an empty string.
	 */
	public static void writeString(OutputStream os, String str) throws Exception {
		if (str != null) {
			byte[] b = str.getBytes("UTF-8");

			writeByteArray(os, b);
		} else {
			writeInt(os, 0);
		}
	}

	public static void writeByteArray(OutputStream os, byte[] b) throws Exception {
		if (b != null) {
			writeInt(os, b.length);
			os.write(b);
		} else {
			writeInt(os, 0);
		}
	}

	public static void writeStringArray(OutputStream os, String[] s) throws Exception {
		if (s != null) {
			int len = s.length;
			writeInt(os, len);
			for (int i = 0; i < len; i++) {
				writeString(os, s[i]);
			}
		} else
			writeInt(os, 0);
	}

	/**
	 * Writes the row count, then the column count taken from the first row, then every cell row by
	 * row; null writes a single 0 with no column count.
	 */
	public static void writeString2Array(OutputStream os, String[][] s) throws Exception {
		if (s != null) {
			int y = s.length;
			int x = s[0].length;
			writeInt(os, y);
			writeInt(os, x);
			for (int i = 0; i < y; i++)
				for (int j = 0; j < x; j++)
					writeString(os, s[i][j]);
		} else
			writeInt(os, 0);
	}

	/**
	 * URL-encodes with UTF-8, so a space becomes + and 中 becomes %E4%B8%AD; null returns null.
	 */
	public static String convertToUTF8(String str) throws UnsupportedEncodingException {
		if (str != null)
			return URLEncoder.encode(str, "UTF-8");
		else
			return null;
	}

	/**
	 * A String or any other type yields null, as does any exception.
	 */
	public static Bitmap createImage(Object data) {
		Bitmap image = null;

		try {
			if (data instanceof byte[]) {
				byte[] b = (byte[]) data;
				b = PngDecoder.decoder(b);
				image = BitmapFactory.decodeByteArray(b, 0, b.length);
			} else if (data instanceof String) {
			}
		} catch (Exception e) {
			System.out.println("createImage error!!!");
		}
		return image;
	}

	/**
	 * Highest byte first: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four 0xFF bytes.
	 */
	public static byte[] intToBytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (num >>> (24 - i * 8));
		}
		return b;
	}

	/**
	 * Reads four bytes from offset, highest first; the 0xff mask stops sign extension, so FF FF FF
	 * FE gives -2.
	 */
	public static int bytesToInt(byte[] data, int offset) {
		int num = 0;
		for (int i = offset; i < offset + 4; i++) {
			num <<= 8;
			num |= (data[i] & 0xff);
		}
		return num;
	}

	/**
	 * Density 0 is Bitmap.DENSITY_NONE, so the image is drawn at its pixel size; a failure to open
	 * or decode returns null.
	 */
	public static Bitmap decodeAssetBitmap(Context context, String file) {
		Bitmap bmp = null;
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(file);
			bmp = BitmapFactory.decodeStream(is);
			bmp.setDensity(0);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	public static Drawable decodeAssetDrawable(Context context, String file) {
		Drawable bmp = null;
		AssetManager am = context.getAssets();

		try {
			InputStream is = am.open(file);
			bmp = NinePatchDrawable.createFromStream(is, null);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		
		return bmp;
	}

	/**
	 * Scales to exactly newWidth by newHeight, ignoring aspect ratio; an I/O failure returns null.
	 */
	public static Bitmap decodeAssetBitmap(Context context, String file, int newWidth, int newHeight) {
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(file);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			bmp.setDensity(0);
			is.close();
			return imageScale(bmp, newWidth, newHeight);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each axis scales on its own: 100x50 to 200x200 gives factors 2.0 and 4.0, with filtering on.
	 */
	private static Bitmap imageScale(Bitmap img, int dst_w, int dst_h) {
		int src_w = img.getWidth();
		int src_h = img.getHeight();
		float scale_w = ((float) dst_w) / src_w;
		float scale_h = ((float) dst_h) / src_h;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_w, scale_h);
		return Bitmap.createBitmap(img, 0, 0, src_w, src_h, matrix, true);
	}

	
	/**
	 * True only for the listed network types and the raw value 102.
	 */
	public static boolean isEnabledBase(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int mobileType = tm.getNetworkType();
		System.out.println("location-----------isenabledbase:" + mobileType);
		if (mobileType == TelephonyManager.NETWORK_TYPE_GPRS || mobileType == TelephonyManager.NETWORK_TYPE_EDGE || mobileType == TelephonyManager.NETWORK_TYPE_HSDPA || mobileType == TelephonyManager.NETWORK_TYPE_UMTS || mobileType == 102) {
			return true;
		}
		return false;
	}

	public static boolean isEnabledGps(Context context) {
		LocationManager alManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return alManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}


	/**
	 * True only when the active network is Wi-Fi; any other type or any failure, including having
	 * no active network, gives false.
	 */
	public static boolean isEnabledWifi(Context context) {
		boolean flag = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				System.out.println("--------2222222:当前为WIFI网");
				flag = true;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				System.out.println("--------2222222:当前为3G网");
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public static boolean checkSDcard() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public static String getImsiID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * A null IMSI or an unmatched prefix gives the empty string.
	 */
	public static String chinaMobile(Context context) {
		String cmwapip = "";
		String imsi = getImsiID(context);
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				cmwapip = "http://10.0.0.172:80/";
			} else if (imsi.startsWith("46001")) {
				cmwapip = "http://10.0.0.172:80/";
			} else if (imsi.startsWith("46003")) {
				cmwapip = "http://10.0.0.200:80/";
			}
		}
		return cmwapip;
	}
	
	/**
	 * True whenever the system reports any default proxy host.
	 */
	public static boolean isWap() {
		String proxyHost = android.net.Proxy.getDefaultHost();
		if (proxyHost == null) {
			return false;
		}
		return true;
	}

	/**
	 * Only SIM_STATE_READY counts; absent, locked, unknown and unlisted states give false.
	 */
	public static boolean hasSimCard(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean hasCard = false;
		switch (manager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			hasCard = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			hasCard = true;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		case TelephonyManager.SIM_STATE_UNKNOWN:
			hasCard = false;
			break;
		}

		return hasCard;
	}

	public static boolean getAvailableStore() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blocSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availaBlock = stat.getAvailableBlocks();
		long total = totalBlocks * blocSize;
		long availableSpare = availaBlock * blocSize;
		// The percentage is truncated: 95 of 1000 blocks free gives 9 and returns false, 100 of
		// 1000 gives 10 and returns true.
		if (100L * availableSpare / total < 10.0f) {
			return false;
		}
		return true;
	}

	public static boolean isHasSpaces(int sizeMb) {
		boolean result = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free space is floored to whole megabytes: 1.9 MB counts as 1, so a request for 2
			// fails; unmounted storage gives false.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			if (sizeMb <= availableSpare) {
				result = true;
			}
		}
		return result;
	}
}
