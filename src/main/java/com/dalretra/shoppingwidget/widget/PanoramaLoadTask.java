/*
 * Downloads one panorama image in the background, decodes it and stores it in the shared image
 * cache. Then, on the UI thread, it files the bitmap into one of the activity's bitmap maps by
 * type and reports the outcome through onImageLoaded.
 */
package com.dalretra.shoppingwidget.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalretra.shoppingwidget.http.ResourceDownloader;
import com.dalretra.shoppingwidget.greendroid.util.GDUtils;

final class PanoramaLoadTask extends AsyncTask {
    
    private PanoramaActivity activity;
    private int imageType = 0;
    private String imageUrl = "";
    
    PanoramaLoadTask(PanoramaActivity activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Expects p as {type, url}. A non-numeric type throws before imageType is assigned, so it
     * stays 0 and the failure is reported as type 0; any exception or a null download yields null.
     */
    private Bitmap load(String[] p) {
        Bitmap result = null;
        try {
            imageType = Integer.valueOf(p[0]);
            imageUrl = p[1];
            ResourceDownloader net = new ResourceDownloader();
            byte[] data = net.downloadResource(activity, imageUrl);
            if(data!=null) {
                result = BitmapFactory.decodeByteArray(data, 0, data.length);
                GDUtils.getImageCache(activity).put(imageUrl, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected Object doInBackground(Object[] p) {
        return load((String[])p);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object p) {
        Bitmap bitmap = (Bitmap)p;
        if(bitmap!=null) {
            // Type 1 goes to bigImgs, 2 to smallImgs and 3 to spotImgs; any other type is not
            // stored but is still reported as a success.
            switch(imageType)
            {
                case 1:
                    activity.bigImgs.put(imageUrl, bitmap);
                    break;
                case 2:
                    activity.smallImgs.put(imageUrl, bitmap);
                    break;
                case 3:
                    activity.spotImgs.put(imageUrl, bitmap);
                    break;
            } 
            activity.onImageLoaded(imageType, true);
        }else {
            activity.onImageLoaded(imageType, false);
        }
        super.onPostExecute(p);
    }
}
