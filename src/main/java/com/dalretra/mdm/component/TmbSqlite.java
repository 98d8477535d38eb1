/*
 * Bridges page scripts to SQLite. createOrOpenTable must run first to build the open helper that
 * execSQL and querySQL use. execSQL reports 0 or 1 through Sqlite.cbExecSQL. querySQL turns the
 * rows into a JSON array of objects mapping column names to string values and passes it to
 * Sqlite.cbQuerySQL.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.dalretra.mdm.callback.BaseCallback;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

import org.json.JSONObject;

public class TmbSqlite extends BaseCallback {

    private TmbDBOpenHelper mTmbDBOpenHelper;

    public TmbSqlite(Context context, WebView currentWebView) {
        super(context, currentWebView);
    }

    public void createOrOpenTable(String databaseName, String createTableSQL) {
        // Only constructs the helper; the database is opened, and the table created if the file is
        // new, on the first execSQL or querySQL.
        mTmbDBOpenHelper = new TmbDBOpenHelper(context, databaseName, createTableSQL,
                currentWebView);
    }

    public void execSQL(String addRecordSQL) {
        SQLiteDatabase sqlDatabase = mTmbDBOpenHelper.getWritableDatabase();
        try {
            sqlDatabase.execSQL(addRecordSQL);
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                    + "Sqlite.cbExecSQL(0, 2, 0)", currentWebView);
        } catch (SQLException e) {
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                    + "Sqlite.cbExecSQL(0, 2, 1)", currentWebView);
        }
    }

    public void querySQL(String querySQL, String[] selectionArgs) {
        SQLiteDatabase sqlDatabase = mTmbDBOpenHelper.getReadableDatabase();
        Cursor queryCursor = sqlDatabase.rawQuery(querySQL, selectionArgs);
        StringBuffer queryResultBuffer = new StringBuffer();
        // If rawQuery returns null, no callback is sent at all.
        if (queryCursor != null) {
            queryResultBuffer.append("[");
            String value;
            while (queryCursor.moveToNext()) {
                queryResultBuffer.append("{");
                String[] columnNames = queryCursor.getColumnNames();
                for (int i = 0; i < columnNames.length; i++) {
                    // Every column is read as a string; a SQL NULL comes back null and
                    // String.valueOf turns it into the text "null".
                    value = queryCursor.getString(i);
                    queryResultBuffer.append(JSONObject.quote(columnNames[i]))
                            .append(":")
                            .append(JSONObject.quote(String.valueOf(value)))
                            .append(",");
                }
                // Drops the comma after the row's last pair, turning {"id":"1","n":"a", into
                // {"id":"1","n":"a".
                queryResultBuffer.deleteCharAt(queryResultBuffer.length() - 1);
                queryResultBuffer.append("}").append(",");
            }
            queryCursor.close();

            // 没有记录时不删除开头的 "["
            if (queryResultBuffer.charAt(queryResultBuffer.length() - 1) == ',') {
                queryResultBuffer.deleteCharAt(queryResultBuffer.length() - 1);
            }
            queryResultBuffer.append("]");
            String queryResultJS = Constants.JS_OBJECT_PREFIX
                    + "Sqlite.cbQuerySQL(0,1, '" + queryResultBuffer.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            WebViewUtil.executeJS(queryResultJS, currentWebView);
        }

    }

}
