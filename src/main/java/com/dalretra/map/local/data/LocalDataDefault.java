/*
 * Stores and reads tiles in one shared SQLite file, located at external storage plus
 * LocalDataManager.DIR and INDEX_FILE. createOrOpenDatabase opens the file once and adds the
 * T_INDEX table if it is missing; it must run before the other methods, whose failures are caught
 * and turned into false or null. insertData buffers tiles in memory and writes them in batches, so
 * a newly inserted tile is not visible to queryData or isExist until its batch is written.
 */
package com.dalretra.map.local.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalretra.map.base.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 从缓存到SD卡的数据的查询与插入
 */
public class LocalDataDefault {
	private static SQLiteDatabase sqlitedb;
	/**
	 * Pending inserts keyed by tile_id; a repeated id replaces the earlier bytes before they are
	 * written.
	 */
	private static Map<String, byte[]> addCache = new HashMap<String, byte[]>();

	// 创建或者打开数据库
	public static void createOrOpenDatabase() {
		if (sqlitedb == null) {
			sqlitedb = SQLiteDatabase.openOrCreateDatabase(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ LocalDataManager.DIR + LocalDataManager.INDEX_FILE),
					null);
		}
		// This runs on every call, so calling again after the table exists only repeats the
		// existence check.
		if (sqlitedb != null) {
			createTable();
		}
	}

	private static void createTable() {
		try {
			String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name ='T_INDEX'";
			Cursor cursor = sqlitedb.rawQuery(sql, null);
			int tableCount = 0;
			if (cursor != null) {
				cursor.moveToNext();
				tableCount = cursor.getInt(0);
			}
			cursor.close();
			if (tableCount <= 0) {
				String create_table = "CREATE TABLE T_INDEX (tile_id VARCHAR(50),tile_data BLOB,CONSTRAINT [sqlite_autoindex_T_INDEX_1] PRIMARY KEY ([tile_id]));";
				sqlitedb.execSQL(create_table);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized static boolean insertData(String tile_id,
			byte[] tile_data) {
		// Null or empty ids and null data are refused without touching the buffer.
		if (tile_id == null || tile_data == null) {
			return false;
		}
		try {
			if ("".equals(tile_id)) {
				return false;
			}
			addCache.put(tile_id, tile_data);
			// 当缓存量达到20时，进行一次Insert操作
			if (addCache.size() >= 20) {
				// 查询本地是否有足够的地方插入
				boolean isHas = Tools.isHasSpaces(10);
				// When Tools.isHasSpaces(10) reports false, the buffered tiles are still cleared
				// below, so they are dropped without being stored and the call still returns true.
				if (isHas) {
					sqlitedb.beginTransaction();
					Iterator<String> iterator = addCache.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						byte[] data = addCache.get(key);
						ContentValues values = new ContentValues();
						values.put("tile_id", key);
						values.put("tile_data", data);
						// insertOrThrow throws on failures such as an id already in the table.
						// That sends control to the catch block, where the transaction ends
						// without being marked successful, so the whole batch is rolled back and
						// the buffer is cleared.
						if ((int) sqlitedb.insertOrThrow(
								"T_INDEX", null, values) == -1) {
							System.out.println(" insertData error " );
						}
					}
					sqlitedb.setTransactionSuccessful();
					sqlitedb.endTransaction();
				}
				// 清空缓存
				addCache.clear();
			}
			// True means only that the tile was accepted or its batch was written; for example,
			// the 5th buffered tile returns true with nothing stored yet.
			return true;
		} catch (Exception e) {
			sqlitedb.endTransaction();
			addCache.clear();
			e.printStackTrace();
			return false;
		}
	}

	public static byte[] queryData(String tile_id) {
		try {
			String where = "tile_id=?";
			String[] columns = new String[] { "tile_data" };
			Cursor cursor = sqlitedb.query("T_INDEX", columns, where,
					new String[] { tile_id }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				byte[] data = cursor.getBlob(0);
				cursor.close();
				return data;
			} else {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return null;
	}

	public static boolean isExist(String tile_id) {
		boolean result = false;
		try {
			String sql = "SELECT COUNT(tile_id) FROM T_INDEX WHERE tile_id=?";
			Cursor cursor = sqlitedb.rawQuery(sql, new String[] { tile_id });
			if (cursor != null) {
				cursor.moveToNext();
				int count = cursor.getInt(0);
				cursor.close();
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static void close(Object sqlObj) {
		if (sqlObj instanceof Cursor) {
			Cursor cursor = (Cursor) sqlObj;
			if (cursor != null) {
				try {
					cursor.close();
					cursor = null;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}
				
			}
		} 
	}
}
