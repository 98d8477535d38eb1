/*
 * Adds no behaviour to TmbSqlite, passing the context and WebView straight through; final, so not
 * subclassed further.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.webkit.WebView;

/** The page's Sqlite object: the methods of TmbSqlite. */
public final class SqliteCallback extends TmbSqlite {

	public SqliteCallback(Context context, WebView view) {
		super(context, view);
	}

}
