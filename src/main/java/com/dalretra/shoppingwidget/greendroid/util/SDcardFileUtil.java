/*
 * Checks external storage state and free space, and gives a file-name suffix helper.
 * isSDcardAvaliable combines the mount state with freeSpaceOnSd against the 20 MB threshold.
 */
package com.dalretra.shoppingwidget.greendroid.util;

import android.os.Environment;
import android.os.StatFs;

public class SDcardFileUtil {
    public static int FREE_SD_SPACE_NEEDED_TO_CACHE = 20 ;

      public static int MB = 1024*1024;
/**
 * The multiplication is done in double so that large block counts do not overflow int. For
 * example, 5000 blocks of 4096 bytes is 20,480,000 bytes, which divided by 1,048,576 gives 19.53,
 * truncated to 19 MB.
 */
public static int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    public static String getSDCardDirectory() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static boolean isSDcardAvaliable() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)
                && FREE_SD_SPACE_NEEDED_TO_CACHE < freeSpaceOnSd()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getSuffix(String str) {
        // With no dot, lastIndexOf returns -1 and substring(0) returns the whole string.
        // "a.tar.gz" gives "gz".
        int pos = str.lastIndexOf(".");
        return str.substring(pos + 1);
    }
}
