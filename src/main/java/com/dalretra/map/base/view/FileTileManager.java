/*
 * TileManager that stores and loads tile bytes through the LocalDataManager singleton when
 * external storage is mounted. The constructor records the storage root and checks it is readable
 * and writable. saveTileData and getTileData start a new thread per call, gated by
 * MapConfig.isSDcardEnable. Loaded bytes are decoded to a Bitmap, placed in tile.src, and handed
 * to the listener on that worker thread.
 */
package com.dalretra.map.base.view;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.TileCallBackListener;
import com.dalretra.map.base.TileManager;
import com.dalretra.map.base.util.Tools;
import com.dalretra.map.local.data.LocalDataManager;

import java.io.File;

public class FileTileManager implements TileManager {
	private static char separatorStr = '/';
	/**
	 * Static, so each construction overwrites the path for all instances.
	 */
	private static String mapDir;
	private boolean sdExist = false;


	private LocalDataManager dataManager = null;

	public FileTileManager() {
		sdExist = android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (sdExist) {
			File sdRoot = Environment.getExternalStorageDirectory();

			mapDir = sdRoot.getAbsolutePath();
			mapDir += separatorStr;
			if (checkFileDirCanReadAndWrite(mapDir) && dataManager == null) {
				dataManager = LocalDataManager.getInstance();
			}
		}
	}

	/**
	 * Any exception, such as a security failure on the checks, is printed and yields false.
	 */
	private static boolean checkFileDirCanReadAndWrite(String fileDir) {
		boolean okFlag = false;
		try {
			File fc = new File(fileDir);
			if (fc.canRead() && fc.canWrite()) {
				okFlag = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return okFlag;
	}

	@Override
	public synchronized void saveTileData(final Tile tile) {
		if (MapConfig.isSDcardEnable && tile != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						LocalDataManager.getInstance().addData(tile.zoom,
								tile.cx, tile.cy, (byte[]) tile.src);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.start();
		}
	}

	@Override
	public synchronized void getTileData(
			final TileCallBackListener listener, final Tile tile) {
		if (MapConfig.isSDcardEnable && tile != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						if (isTileDataExist(tile)) {
							byte[] data = LocalDataManager.getInstance().getData(tile.zoom,
									tile.cx, tile.cy);
							if (data != null) {
								Bitmap bitmap = Tools.createImage(data);
								if (bitmap != null) {
									tile.src = bitmap;
									listener.setBackTileData(tile);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.start();
		}
	}

	@Override
	public boolean isTileDataExist(Tile tile) {
		// A null tile counts as absent.
		return tile != null ? LocalDataManager.getInstance().isHas(tile.zoom,
				tile.cx, tile.cy) : false;
	}

}
