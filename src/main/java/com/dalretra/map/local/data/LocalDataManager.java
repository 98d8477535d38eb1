/*
 * Front door for tile lookups. The single instance builds a key from zoom and tile coordinates,
 * then checks an in-memory map, then each city database found at startup, then the shared default
 * database from LocalDataDefault. Construction creates the storage folder, opens the default
 * database and scans for city folders, so that work happens when the class is first used. Tiles
 * read from disk stay in memory until cleanCaches, and addData sends new tiles both to memory and
 * to LocalDataDefault's buffered insert.
 */
package com.dalretra.map.local.data;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDataManager {

	public static final String DIR = "/TNavCity";

	public static final String INDEX_FILE = "/index.db";

	private static List<LocalData> localDataList = new ArrayList<LocalData>();

	private static final String[] CITYARRAY = new String[] { "ShenZhen",
			"DongGuan", "GuangZhou", "BeiJing", "DaLian", "ChongQing",
			"FuZhou", "ShangHai", "XiaMen", "XiAn", "NanJing" };

	private static final LocalDataManager instance = new LocalDataManager();

	private static Map<String, byte[]> caches = new HashMap<String, byte[]>();

	private LocalDataManager() {
		super();
		initLocalDataFile();
	}

	public static LocalDataManager getInstance() {
		return instance;
	}
	
	public synchronized void cleanCaches(){
		if (caches != null)
			caches.clear();
	}


	/**
	 * Shifts x and y down by one and joins the parts as zoom, x, '#', y, with no separator between
	 * zoom and x: z=8, x=5, y=3 gives "84#2".
	 */
	private String buildKey(int z, int x, int y) {
		StringBuffer key = new StringBuffer();
		key.append(z);
		key.append(x);
		key.append("#");
		key.append(y);
		return key.toString().trim();
	}

	private void initLocalDataFile() {
		try {

			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ DIR;
			File parent = new File(dir);
			if (!parent.exists()) {
				parent.mkdirs();
			}

			LocalDataDefault.createOrOpenDatabase();
			initLocalData(parent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds only subfolders named in CITYARRAY whose index.db has a T_INDEX table, in the order
	 * listFiles returns them; that order sets the search order in getData and isHas.
	 */
	private void initLocalData(File file) {
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				for (int j = 0; j < CITYARRAY.length; j++) {
					if (CITYARRAY[j].equals(files[i].getName())) {
						String path = files[i].getAbsoluteFile() + INDEX_FILE;
						File indexFile = new File(path);
						if (indexFile.exists()) {
							LocalData localdata = new LocalData(indexFile);
							if (localdata.isTable()) {
								localDataList.add(localdata);
								break;
							}
						}
					}
				}
			}
		}
	}

	public synchronized boolean addData(int z, int x, int y, byte[] data)
			throws Exception {
		String tile_id = buildKey(z, x - 1, y - 1);
		if (caches != null && !caches.containsKey(tile_id)) {
			caches.put(tile_id, data);
		}
		return LocalDataDefault.insertData(tile_id, data);
	}

	public synchronized byte[] getData(int z, int x, int y) throws Exception {
		String key = buildKey(z, x - 1, y - 1);
		byte[] data = null;
		if (caches != null && caches.containsKey(key)) {
			data = caches.get(key);
		} else {
			for (int i = 0; i < localDataList.size(); i++) {
				LocalData localData = localDataList.get(i);
				if((data = localData.queryData(key)) != null){
						caches.put(key, data);
					return data;
				}
			}
			data = LocalDataDefault.queryData(key);
			if (data != null) {
				caches.put(key, data);
			}
		}
		return data;
	}

	public synchronized boolean isHas(int z, int x, int y) {
		String key = buildKey(z, x - 1, y - 1);
		boolean exist = false;
		if (caches != null && caches.containsKey(key)) {
			exist = true;
		} else {
			for (int i = 0; i < localDataList.size(); i++) {
				LocalData localData = localDataList.get(i);
				exist = localData.isExist(key);
				if (exist) {
					break;
				}
			}
			// isHas only checks presence and, unlike getData, never adds anything to the memory
			// map.
			exist = exist == false ? LocalDataDefault
					.isExist(key) : exist;
		}
		return exist;

	} 
}
