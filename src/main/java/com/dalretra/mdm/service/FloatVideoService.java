/*
 * Shows a floating video player as a system overlay window. Each start command reads position,
 * size, video url and a percent value from the intent, removes the window left by the previous
 * start, and builds a new VideoRelativeLayout. The new view is added to the WindowManager at the
 * given absolute coordinates, and onDestroy removes the current view. Because videoLayout is
 * replaced on every start, only one floating window exists at a time.
 */
package com.dalretra.mdm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.dalretra.mdm.view.VideoRelativeLayout;

public class FloatVideoService extends Service {

    /**
     * Current overlay view; null until the first start command.
     */
    private VideoRelativeLayout videoLayout;
    private int xCoordinate;
    private int yCoordinate;
    private int sectionWidth;
    private int sectionHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Service类实现的抽象方法
     */
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    /**
     * 初始化Service
     */
    @Override
    public void onCreate(){
        super.onCreate();
    }

    /**
     * Service生命周期结束前的方法，释放资源
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        windowManager.removeView(videoLayout);
    }

    /**
     * 显示悬浮视频窗口
     */
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        xCoordinate = intent.getIntExtra("xCoordinate", 0);
        // The y offset comes from the extra key "yCooridnate", exactly as spelled, and defaults to
        // 0.
        yCoordinate = intent.getIntExtra("yCooridnate", 0);
        // Width and height default to 200 by 240 pixels when the caller supplies none.
        sectionWidth = intent.getIntExtra("sectionWidth", 200);
        sectionHeight = intent.getIntExtra("sectionHeight",240);
        String url = intent.getStringExtra("url");
        int percent = intent.getIntExtra("video_percent", 0);

        // a new section replaces the floating player: the old window and its player go first
        if (videoLayout != null) {
            VideoRelativeLayout.stop();
            windowManager.removeView(videoLayout);
        }
        // The percent value is passed to the player together with the url.
        videoLayout = new VideoRelativeLayout(this,url,percent);

        // Fetched again on each start; it is the same window service that removed the previous
        // view.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //设置窗口所在位置
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //设置type类型的时候一定要加上WindowManager.LayoutParams
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE leaves key input with the window underneath, so the overlay never takes
        // the keyboard or back key.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //x，y表示绝对位移
        layoutParams.x = xCoordinate;
        // With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner.
        layoutParams.y = yCoordinate;
        //设置格式
        layoutParams.format = PixelFormat.RGBA_8888;

        //设置控件大小
        layoutParams.width = sectionWidth;
        layoutParams.height = sectionHeight;
        windowManager.addView(videoLayout, layoutParams);

        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
