/*
 * Wraps one SQLite database file that holds a T_INDEX table mapping tile_id to tile_data blobs.
 * isTable checks that the table exists, isExist counts matching ids, and queryData returns a
 * tile's blob and counts each hit. The query methods catch every exception and answer null or
 * false instead.
 */
package com.dalretra.map.local.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class LocalData {

	private long accessCount = 0;
	private SQLiteDatabase sqlitedb;

	/**
	 * A null file leaves the database unopened, so later queries fail inside their try blocks and
	 * return null or false.
	 */
	public LocalData(File file) {

		if (sqlitedb == null && file != null) {
			sqlitedb = SQLiteDatabase.openOrCreateDatabase(file, null);
		}

	}

	/**
	 * @return whether the T_INDEX table exists in this database
	 */
	public boolean isTable() {
		try {
			String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name ='T_INDEX'";
			Cursor cursor = sqlitedb.rawQuery(sql, null);
			int tableCount = 0;
			if (cursor != null) {
				cursor.moveToNext();
				tableCount = cursor.getInt(0);
			}
			cursor.close();
			// The table counts as present only when the count is exactly one.
			if (tableCount == 1) {
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public byte[] queryData(String tile_id) {
		try {
			String where = "tile_id=?";
			String[] columns = new String[] { "tile_data" };
			Cursor cursor = sqlitedb.query("T_INDEX", columns, where,
					new String[] { tile_id }, null, null, null);
			// An empty result closes the cursor and falls through to the null return.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				byte[] data = cursor.getBlob(0);
				cursor.close();
				// Only successful reads raise the count that ComparatorLocalData sorts by; misses
				// and existence checks leave it unchanged.
				accessCount++;
				return data;
			} else {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public boolean isExist(String tile_id) {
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


	public void close(Object sqlObj) {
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

	/**
	 * @return the accessCount
	 */
	public long getAccessCount() {
		return accessCount;
	}

}
