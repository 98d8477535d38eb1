/*
 * Applies onLoadFinished results on the main thread. The first image creates and starts the
 * gallery, later images are handed to the gallery controller, and a first-image failure shows the
 * network-error view.
 */
package com.dalretra.shoppingwidget.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Iterator;
import java.util.Map;

final class Rotate360Handler extends Handler {

    private Rotate360Activity activity;
    
    Rotate360Handler(Rotate360Activity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0:
                //初始化播放
                int index = (Integer)msg.obj;
                if(index == 0) {
                    activity.showImage(activity.imageModel.getItems().size(), (String)activity.imageModel.getItems().get(index));
                }
                else{
                	int imgSucc = 0;
                	if(activity.imgUrlStatus != null)
                	{
                    Iterator iterator = activity.imgUrlStatus.entrySet().iterator();
                    while(iterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        boolean success = (Boolean)entry.getValue();
                        //记录成功的文件数量
                        if(success)
                            imgSucc++;
                    } 
                	}
                    // The loading indicator and any status view stay visible until at least four
                    // images have succeeded, so several frames are ready before the rotation
                    // shows.
                    if(imgSucc>=4)
                    {
                        //隐藏加载提示
                    	activity.loadingGroup.setBackgroundColor(Color.TRANSPARENT);
                    	activity.loadingGroup.getChildAt(0).setVisibility(View.GONE);
                        if(activity.loadingGroup.getChildCount()>1) {
                        	activity.loadingGroup.getChildAt(1).setVisibility(View.GONE);
                        }
                    }
                    // Index 0 goes only to showImage; every later index goes to load on the
                    // controller that showImage created.
                    activity.imageController.load(index, (String)activity.imageModel.getItems().get(index));
                }
                break;
             case 1:
               activity.showNetError();
                break;
        }
    }

}
