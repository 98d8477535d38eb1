/*
 * Runs on the thread that created it and turns message codes into panorama builds or a failure
 * toast on the PanoramaActivity.
 */
package com.dalretra.shoppingwidget.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PanoramaHandler extends Handler {

    private PanoramaActivity activity;
    
    PanoramaHandler(PanoramaActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 1 and 2 build only when their bitmap map is non-empty and the activity is not
        // stopped; code 4 checks only the stop flag; code 5 shows a short download-failure toast;
        // any other code is ignored.
        switch(msg.what) {
            case 1:
                if(activity.bigImgs.size()>0&&!activity.isStop) {
                    activity.buildPanorama(1);
                }
                //build big panorama image
                break;
            case 2:
                if(activity.smallImgs.size()>0&&!activity.isStop) {
                    activity.buildPanorama(2);
                }
                //build small panorama image
                break;
            case 4: 
                if(!activity.isStop) {
                    activity.buildPanorama(4);
                }
                break;
            case 5: 
                Toast.makeText(activity.ctx, "图片下载失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
