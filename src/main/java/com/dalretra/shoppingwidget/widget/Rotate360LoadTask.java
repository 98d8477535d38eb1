/*
 * Downloads one rotation frame off the main thread, decodes it and puts it in the shared image
 * cache. Then, on the main thread, it records the URL's outcome in imgUrlStatus and reports it to
 * onLoadFinished, which chains the next load.
 */
package com.dalretra.shoppingwidget.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalretra.shoppingwidget.http.ResourceDownloader;
import com.dalretra.shoppingwidget.greendroid.util.GDUtils;

final class Rotate360LoadTask extends AsyncTask {

    private Rotate360Activity activity;
    private String imageUrl = "";
    private int imageIndex = -1;
    
    Rotate360LoadTask(Rotate360Activity activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Expects p as {url, index}. Any exception, an out-of-memory or stack-overflow error, or a
     * null download yields null, which is treated as a failed load.
     */
    private Bitmap loadImage(String[] p) {
        Bitmap result = null;
        try {
            imageUrl = p[0];
            imageIndex = Integer.parseInt(p[1]);
            ResourceDownloader net = new ResourceDownloader();
            byte[] data = net.downloadResource(activity, imageUrl);
            if(data!=null) {
                result = BitmapFactory.decodeByteArray(data, 0, data.length);
                GDUtils.getImageCache(activity).put(imageUrl, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }catch(OutOfMemoryError e) {
            result = null;
        } catch(StackOverflowError e) {
            result = null;
        }
        return result;
    }
    
    @Override
    protected Object doInBackground(Object[] p) {
        return loadImage((String[])p);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap imgBitmap = (Bitmap)result;
        super.onPostExecute(imgBitmap);
        // The status entry is written before onLoadFinished because getNextIndex stops based on
        // the map's size; if the map is null, nothing is reported and the chain ends.
        if(imgBitmap!=null && activity.imgUrlStatus!=null) {
            activity.imgUrlStatus.put(imageUrl, true);
            activity.onLoadFinished(true, imageIndex);
        }else {
            if(activity.imgUrlStatus!=null) {
                activity.imgUrlStatus.put(imageUrl, false);
                activity.onLoadFinished(false, imageIndex);
            }
        }
    }
}
