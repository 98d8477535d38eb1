/*
 * Shows a toast, rotates the image at the given path in the background, measures the file, then
 * hands its size and path to the page's Camera.cbOpen callback.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.ImageUtil;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.File;

public class CameraAsyncTask extends AsyncTask<Void, Void, Long>{
    private Context context;
    private String url;

    public CameraAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(context,
                StringUtil.getStrByResourceId(ResourcesUtil.getStringResIndentifier("pic_is_compress"), context), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Long doInBackground(Void... params) {
        // The file is measured only after this call, so the reported size reflects whatever the
        // rotation leaves on disk.
        ImageUtil.rotateMatrixBitmap(url);
        File file = new File(url);
        if (file.exists()) {
            return file.length();
        }
        
        // A missing file reports size 0, so the page callback still fires.
        return 0l;
    }

    @Override
    protected void onPostExecute(Long length) {
        super.onPostExecute(length);
        String javascript = Constants.JS_OBJECT_PREFIX
                + "Camera.cbOpen(0, 0, '{\"size\":\"" + length + "\",\"path\":\""
                + url + "\"}')";
        WebViewUtil.executeJS(javascript);
    }

}
