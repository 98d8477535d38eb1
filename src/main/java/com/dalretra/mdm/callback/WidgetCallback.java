/*
 * Manages widgets stored under per-uri directories from SDCardUtil on behalf of the page:
 * installing by unzipping a package, removing, checking, reading configuration and opening them in
 * the WebView. Results go back through Widget.* JavaScript callbacks. A uri containing a ".."
 * segment is refused before any install or delete touches the file system.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.FileUtils;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.SDCardUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.zip.ZipObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WidgetCallback extends BaseCallback {

    private static final String TAG = WidgetCallback.class.getSimpleName();

    private ZipObserver zipObserver;

    public WidgetCallback(Context context, WebView webView) {
        super(context, webView);
        zipObserver = new ZipObserver(context, webView);
    }

    public void checkUpdate() {
    }

    public void getWidgetInfo(String uri) {
        String content = null;
        File f = new File(SDCardUtil.getWidgetConfDir(uri));
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // Sizes the buffer from available() and reads once; any failure leaves content null,
            // which is still passed on to FileUtils.getWidgetInfo.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            content = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileUtils.getWidgetInfo(content, currentWebView);
    }

    public void startWidget(String uri, int bounces, String reload,
            String showOptions) {
        WebViewUtil.executeJS("javascript:openwin('" + uri + "', '"
                + SDCardUtil.getWidgetIndexDir(uri) + "','10')", currentWebView);
    }

    public void removeWidget(String uri) {
        boolean removeFlag = false;
        // Status 0 means the directory was deleted; 1 covers both a failed delete and a uri
        // refused for containing "..".
        if (!hasParentReference(uri)) {
            String path = SDCardUtil.getWidgetRootDir(uri);
            removeFlag = FileUtils.deleteDirectory(path);
        }
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                + "Widget.cbRemoveWidget(0,2," + (removeFlag ? 0 : 1) + ")",
                currentWebView);
    }

    public void isWidgetInstalled(String uri) {
        File f = new File(SDCardUtil.getWidgetIndexDir(uri));
        // A widget counts as installed when its index path exists: 0 if present, 1 otherwise.
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                + "Widget.cbIsWidgetInstalled(0,2," + (f.exists() ? 0 : 1)
                + ")", currentWebView);
    }

    public void installApp(String path) {
        // path is appended directly to the external storage directory, so it needs its own leading
        // separator, for example "/app.apk".
        String filePath = Environment.getExternalStorageDirectory() + path;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(new File(filePath));
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void loadApp(String action, String type, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setDataAndType(Uri.parse(url), type);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "No proper apps to found");
        }

    }

    public void finishWidget(String widgetId) {
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.close(-1)",
                currentWebView);
    }

    public void installWidget(String uri, String ozipUrl) {
        if (hasParentReference(uri)) {
            return;
        }
        // The package URL is first normalized by StringUtil.handleBoxPath and then unpacked by
        // ZipObserver into the widget root directory.
        zipObserver.unzipFile(StringUtil.handleBoxPath(ozipUrl),
                SDCardUtil.getWidgetRootDir(uri));
    }

    private static boolean hasParentReference(String uri) {
        if (uri == null) {
            return false;
        }
        // Splits on both forward and back slashes and matches whole segments, so "a/../b" and
        // "a\..\b" are refused while "a..b" is not; a null uri counts as having no reference.
        for (String part : uri.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }
}
