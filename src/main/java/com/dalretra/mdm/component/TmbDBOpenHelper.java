/*
 * SQLiteOpenHelper that runs a caller-supplied statement when the database file is first created.
 * It reports the outcome through Sqlite.cbCreateTable, with a last argument of 0 on success and 1
 * on SQLException. The schema version is fixed at 1.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

public class TmbDBOpenHelper extends SQLiteOpenHelper {

    private String createTableSQL;

    private WebView currentWebView;

    private static final int VERSION = 1;

    public TmbDBOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public TmbDBOpenHelper(Context context, String name, String createTableSQL,
            WebView currentWebView) {
        // onCreate runs on the first getWritableDatabase or getReadableDatabase call, not here. If
        // the database file already exists it never runs, and no create callback is sent.
        this(context, name, null, VERSION);
        this.createTableSQL = createTableSQL;
        this.currentWebView = currentWebView;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createTableSQL);
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                    + "Sqlite.cbCreateTable(0, 2, 0)", currentWebView);
        } catch (SQLException e) {
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                    + "Sqlite.cbCreateTable(0, 2, 1)", currentWebView);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
