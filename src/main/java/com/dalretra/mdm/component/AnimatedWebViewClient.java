/*
 * Reveals a freshly loaded local window with a move-in animation. When loading finishes, the
 * WebView is made visible, and a slide animation chosen by animationType is loaded from the anim
 * resources and attached to it.
 */
package com.dalretra.mdm.component;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.ResourcesUtil;

/**
 * 页面加载完成后播放移入动画的webViewClient
 * 
 */
final class AnimatedWebViewClient extends DefaultWebViewClient {

    final WindowStack window;
    
    private String animationType;
    private int duration;

    AnimatedWebViewClient(WindowStack window,String animationType,int duration) {
        this.window = window;
        this.animationType = animationType;
        this.duration = duration;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // openWindow creates local-page WebViews as GONE, so this is where they first appear.
        view.setVisibility(View.VISIBLE);
        //动画切换，需要将WebView显示出来
        final Animation moveinAnimation;
        // parseInt throws for a non-numeric type, and any unknown number falls to the
        // right-to-left slide.
        int style = Integer.parseInt(animationType);
        String resourceName = "";
    	 switch (style) {
         case Constants.ANI_RIGHT_TO_LEFT_MOVEIN:
         	//从右向左平移（新页面）
         	resourceName = "translate_right_to_left_movein";
          break;
      case Constants.ANI_LEFT_TO_RIGHT_MOVEIN:
      	//从左到右平移
          resourceName = "translate_left_to_right_movein";
          break;
      case Constants.ANI_TOP_TO_BOTTOM_MOVEIN:
      	//从上到下平移
          resourceName = "translate_top_to_bottom_movein";
          break;
      case Constants.ANI_BOTTOM_TO_TOP_MOVEIN:
      	//从下到上平移
          resourceName = "translate_bottom_to_top_movein";
          break;
      default:
      	//默认平移
          resourceName = "translate_right_to_left_movein";
          break;
         }
    	 // The resource name is turned into an id at runtime through ResourcesUtil.
    	 moveinAnimation = AnimationUtils.loadAnimation(window.context,
    		ResourcesUtil.getAnimResIndentifier(resourceName));
      moveinAnimation.setFillAfter(true);
      // A duration of 0 means 250 ms: 0 gives 250, while 400 stays 400. fillAfter keeps the view
      // at the animation's end position.
      moveinAnimation.setDuration(duration==0?250:duration);
      moveinAnimation.setDetachWallpaper(true);
      moveinAnimation.setAnimationListener(new ViewRemoveAnimationListener(this));
      
      view.setAnimation(moveinAnimation);
    }
    
}
