/*
 * Base activity that sets up a full-screen window that keeps the screen on, inflates the subclass
 * layout, and can swap an empty-data or network-error view into a shared loading container.
 * onCreate sets the window features, loads the layout from getLayoutId, finds loading_group,
 * prebuilds the empty and net_error views, and only then calls initViews, so subclasses can call
 * showEmpty or showNetError from initViews. The back key goes to the subclass's onBackKey before
 * the default handling runs.
 */
package com.dalretra.shoppingwidget.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.shoppingwidget.util2.BitmapUtils;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends Activity {

    private TextView emptyText;
    private ProgressBar emptyProgress;
    private View emptyView;
    private View netErrorView;
    /**
     * Container whose first child is hidden and whose second slot holds the status view being
     * shown; every layout returned by getLayoutId must contain it.
     */
    LinearLayout loadingGroup;    
    
    /**
     * Hides the first child and replaces any existing second child, so repeated calls keep at most
     * two children and switching between the empty and error views needs no extra cleanup.
     */
    private void showView(View view) {
        loadingGroup.getChildAt(0).setVisibility(View.GONE);
        if(loadingGroup.getChildCount()>1) {
            loadingGroup.removeViewAt(1);
        }
        loadingGroup.addView(view);
    }
    
    /**
     * 显示网络错误提示
     */
    public final void showNetError() {
        showView(netErrorView);
    }
    
    
    /**
     * 数据为空时显示提示
     */
    protected final void showEmpty() {
        showView(emptyView);
    }
    
    /**
     * 获取布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化views
     */
    protected abstract void initViews();
    
    /**
     * 返回键的处理
     */
    protected abstract void onBackKey();
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because Android rejects window features
        // once the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON
                                , WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());
        loadingGroup = (LinearLayout) findViewById(BitmapUtils.getResourceId("id", "loading_group"));
        emptyProgress = (ProgressBar)findViewById(BitmapUtils.getResourceId("id", "emptyProgress"));
        emptyText = (TextView)findViewById(BitmapUtils.getResourceId("id", "empty_text"));
        // Inflated without a parent, so the layout params are set by hand to make the view fill
        // the container once it is added.
        emptyView = LayoutInflater.from(this).inflate(BitmapUtils.getResourceId("layout", "empty"), null);
        emptyView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        netErrorView = LayoutInflater.from(this).inflate(BitmapUtils.getResourceId("layout", "net_error"), null);
        netErrorView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("BaseActivity","onDestroy");
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts and held-key repeats are ignored; the event still reaches
        // the default handling afterwards, which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackKey();
        }

        return super.onKeyDown(keyCode, event);
    }

}
