/*
 * When the animation ends, removes the owning window's container layout from the activity's shared
 * root layout; start and repeat events are ignored.
 */
package com.dalretra.mdm.component;

import android.view.animation.Animation;

import com.dalretra.mdm.activity.MDMActivity;

final class ViewRemoveAnimationListener implements Animation.AnimationListener 
{
    private AnimatedWebViewClient owner;

    ViewRemoveAnimationListener(AnimatedWebViewClient owner)
    {
      this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
      MDMActivity.rootLayout.removeView(this.owner.window.containerLayout);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
