/*
 * Turns gestures on the gallery into control of a frame-advancing Runnable, through a Handler the
 * caller supplies. A scroll sets the static GalleryView.reverse direction and posts the Runnable,
 * at most once per 50 ms. A fling cancels the pending Runnable and sends a message whose what code
 * reflects the fling speed. A single tap only cancels the Runnable.
 */
package com.dalretra.shoppingwidget.gallery;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener
{
		private final String tag="MyGestureDetector";
		private Handler handler;
		private Runnable advanceTask;
		/**
		 * Both start at 0, so the first scroll usually passes both checks.
		 */
		private float lastX=0;
		private double lastScrollTime=0;
		private static final int SWIPE_THRESHOLD_VELOCITY = 1000;
		
		public GalleryGestureListener(Handler handler, Runnable advanceTask) {
			this.handler = handler;
			this.advanceTask = advanceTask;
		}

		@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			
			
			Log.i(tag, "Fling VloX>>>>>>>>>>>>>>>"+velocityX);
			
			Message message=new Message();
			// Under 1000 px/s, what is 1000, and over it what is 2000; a velocity of exactly 1000
			// leaves what at 0.
			if(Math.abs(velocityX)<SWIPE_THRESHOLD_VELOCITY)
			{
				message.what=1000;
			}
			else 
				if(Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY)
			{
				message.what=2000;
			}
			
			// Drops any pending advance before the handler reacts to the fling message.
			handler.removeCallbacks(advanceTask);
			handler.sendMessage(message);
				return true;   
		}
		
		/**
		 * 利用lastX和e2.getX()的差判定手势的方向,
		 * 然后通过设置GalleryView.reverse是否为true来控制开始向左还是向右切换图片,
		 * 再将执行切换的Runnable发给Handler（在不小于50ms的不定时间间隔内）
		 */
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			Log.i(tag, "preDisX"+lastX+"e2.getX()"+e2.getX());
			// Only a horizontal move of more than 1.5 px since the last recorded x counts, and
			// smaller moves cancel the pending advance. distanceX is the previous x minus the
			// current x, so a finger moving left gives a positive value and sets reverse.
			if(Math.abs(e2.getX()-lastX)>1.5)
			{
				if(distanceX>0.5)
				{
					GalleryView.reverse=true;
				}else 
					if(distanceX<-0.5)
					{
						GalleryView.reverse=false;
					}

				Log.i(tag, "distanceX"+"*******"+Math.abs(distanceX));

				long time=System.currentTimeMillis();
				Log.i("detaltime>>>>>>>>>", Math.abs(time-lastScrollTime)+"");
				// Throttles posting: with scroll events 30 ms and 70 ms after the last post, the
				// first is skipped and the second posts.
				if(Math.abs(time-lastScrollTime)>50)
				{
					lastScrollTime=time;
					handler.postDelayed(advanceTask, 50);
				}
				lastX=e2.getX();	
			}
			else handler.removeCallbacks(advanceTask);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		/**
		 * 实现SimpleOnGestureListener类的对单击事件的某个方法,在其中关闭画廊此时的切换线程
		 */
		@Override
		public final boolean onSingleTapUp(MotionEvent e)
		{
			// 关闭切换图线程
			handler.removeCallbacks(advanceTask);
			
			return true;
		}
		
}
