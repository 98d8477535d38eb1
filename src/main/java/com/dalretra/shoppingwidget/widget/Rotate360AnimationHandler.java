/*
 * Main-thread handler with the same message shape as Rotate360Handler but routed through other
 * activity members. For what 0, index 0 starts the first animation from the model's URL list. A
 * later index counts the successful entries in imgUrlStatus, calls setDataSucc once at least four
 * have succeeded, and then asks the activity to load that index. For what 1 it calls setNetError.
 */
package com.dalretra.shoppingwidget.widget;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.Map;

class Rotate360AnimationHandler extends Handler {
	
	final Rotate360Activity activity;
	
	Rotate360AnimationHandler(Rotate360Activity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0:
                //初始化播放
                int index = (Integer)msg.obj;
                if(index == 0)
                {
                    activity.initFirstAnimation(activity.mymodel.getImgUrls().size(),(String)activity.mymodel.getImgUrls().get(index));
                }
                else{
                	// Entries recorded as false are skipped; the count covers every URL seen so
                	// far, not just the current one.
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
                    if(imgSucc>=4)
                    {
                         activity.setDataSucc();
                    }
                    activity.loadImage(index);
                }
                break;
               case 1:
                 activity.setNetError();
                break;

        }
    }
}
