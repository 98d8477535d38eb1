/*
 * Extracts every entry of the archive at srcPath under destPath on an AsyncTask worker, then
 * reports back on the main thread. Observers must be added before unzip is called, because the
 * result is announced once, in onPostExecute. The Context passed to the constructor is not kept.
 */
package com.dalretra.mdm.zip;

import android.content.Context;
import android.os.AsyncTask;

import com.dalretra.mdm.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a file into a folder in the background, then tells its observers whether it worked
 * (a Boolean).
 */
public class UnZipper extends Observable {
	public static final String TAG = "UnZipper";

	private final String srcPath;
	private final String destPath;
	AsyncTask<Void, Void, Boolean> task;

	public UnZipper(Context context, String srcPath, String destPath) {
		this.srcPath = srcPath;
		this.destPath = destPath;
	}

	public void unzip() {
		task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					unzipAll();
					return true;
				} catch (IOException e) {
					LogUtil.e(TAG, "解压文件失败:" + e);
					// Only IOException is turned into false; any other exception is not caught
					// here.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// setChanged is needed first, otherwise notifyObservers sends nothing.
				setChanged();
				notifyObservers(result);
			}
		};
		task.execute();
	}

	private void unzipAll() throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(srcPath));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				// Entry names are joined to destPath as they stand, so an entry "a/b.txt" is
				// written to destPath/a/b.txt.
				File file = new File(destPath, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because a file entry can come before its
				// directory entry, or have no directory entry at all.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// read on a ZipInputStream returns -1 at the end of the current entry, not the
					// whole archive, so each file gets only its own bytes.
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
