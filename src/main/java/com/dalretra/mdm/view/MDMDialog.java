/*
 * Alert dialog centred on screen that shows one message in an inflated downloading_dialog layout
 * and, when given a non-zero duration, closes itself after that many milliseconds. The
 * constructors only store message and duration and set the gravity; the view is built in onCreate,
 * so the text is set when the dialog is first shown.
 */
package com.dalretra.mdm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalretra.mdm.util.ResourcesUtil;

import java.util.Timer;

/**
 * Title: MDMDialog
 * Description: 自定义对话框
 * @category view
 */
public class MDMDialog extends AlertDialog {

	/**消息*/    
    private String message;
    /**持续时间*/
    private int duration;
    
    /**
     * 构造方法
     * @param context 上下文对象
     * @param message 消息
     */
    public MDMDialog(Context context,String message) {
        super(context);
        this.message = message;
        centerWindow();
    }

    /**
     * 构造方法
     * @param context 上下文对象
     * @param message 消息
     * @param duration 持续时间
     */
    public MDMDialog(Context context,String message,int duration) {
        super(context);
        this.message = message;
        // The duration is in milliseconds as passed to Timer.schedule; the two-argument
        // constructor leaves it at 0, which means no automatic dismissal.
        this.duration = duration;
        centerWindow();
    }
    
    /**
     * 窗口居中显示
     */
    private void centerWindow(){
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(ResourcesUtil.getLayoutResIndentifier("downloading_dialog"), null);
        TextView tip = (TextView) view.findViewById(ResourcesUtil.getIDResIndentifier("loading_bar_text"));
        //设置消息
        tip.setText(message);
        Window window = getWindow();
        // Setting the content on the window replaces the AlertDialog's own layout with the
        // inflated view.
        window.setContentView(view);
        if (duration != 0) {
            // Each onCreate starts a new Timer whose DismissTimerTask runs on the timer's thread,
            // not the UI thread; for example, a duration of 3000 dismisses the dialog about three
            // seconds after creation.
            new Timer().schedule(new DismissTimerTask(this), duration);
        }
    }
}
