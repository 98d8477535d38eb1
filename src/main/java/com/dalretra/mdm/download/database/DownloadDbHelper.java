/*
 * Creates and upgrades the SQLite table that stores, for each download URL, how many bytes have
 * already been saved, so an interrupted download can resume from that offset.
 */
package com.dalretra.mdm.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "download.db";
	/**
	 * Raising this number runs onUpgrade, which drops the table and every saved position, so all
	 * partial downloads restart from byte zero.
	 */
	private static final int DB_VERSION = 2;
	public static final String FILE_DOWN = "filedown";
	public static final String URL = "url";
	public static final String POSITION = "position";

	public DownloadDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Column order matters: readers fetch the position by index 2, which comes after id and
		// url.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FILE_DOWN +
				"(id integer primary key autoincrement," + URL +
				" varchar(100)," + POSITION + " integer)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FILE_DOWN);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FILE_DOWN +
				"(id integer primary key autoincrement," + URL +
				" varchar(100)," + POSITION + " integer)");
	}

}
