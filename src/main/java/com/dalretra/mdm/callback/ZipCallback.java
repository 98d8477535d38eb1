/*
 * Unzips an archive through a ZipHelper created once per callback instance; unzip passes the
 * archive path, destination path and password straight through to it.
 */
package com.dalretra.mdm.callback;

import android.content.Context;

import com.dalretra.mdm.zip.ZipHelper;

public class ZipCallback extends BaseCallback {
	public static final String TAG = "Zip";
	private ZipHelper zipper;

	public ZipCallback(Context context) {
		super(context);
		zipper = new ZipHelper(context);
	}

	/**
	 * 解压文件
	 * 
	 * @param zipPath
	 * @param destPath
	 * @param password
	 */
	public void unzip(String zipPath, String destPath, String password) {
		zipper.unzip(zipPath, destPath, password);
	}
}
