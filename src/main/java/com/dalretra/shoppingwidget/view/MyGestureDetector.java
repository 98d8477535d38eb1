/*
 * Turns touch gestures into control of MyAnimationDrawable through the Handler and Runnable it is
 * given. A fling cancels the Runnable and sends a message whose what value becomes runFrame's
 * speed. A scroll sets the shared direction flag and posts the Runnable at most once per 50 ms
 * window. A tap cancels the Runnable.
 */
package com.dalretra.shoppingwidget.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
	private long timepre;
	private final String TAG="MyGestureDetector";
	float preDisX = 0;// 上次事件中X的大小
	double pretime = 0;//上次拖动时间
    private Handler handler;
    private Runnable runnable;

    public MyGestureDetector(Handler handler,Runnable runnable){
    	this.handler=handler;
    	this.runnable = runnable;
    }
    
   
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {
    	Log.i(TAG, "Fling VloX>>>>>>>>>>>>>>>" + velocityX);
        Message msg=new Message();
      
    	// For example, a velocityX of -1500 has magnitude above 1000, so what is 2000 and runFrame
    	// plays 20 fast frames. A speed exactly equal to SPEED_LOW matches neither branch and
    	// leaves what at 0, which runFrame treats like 1000.
    	if (Math.abs(velocityX) < MyAnimationDrawable.SPEED_LOW) {
    		msg.what= 1000;
    	} else if (Math.abs(velocityX) > MyAnimationDrawable.SPEED_LOW ) {
    		msg.what = 2000;
    	}
    	// The pending step is removed before the burst message so the timed cycle does not run on
    	// top of the burst.
    	handler.removeCallbacks(runnable);
        handler.sendMessage(msg);
    	return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    		float distanceY) {
    	Log.i(TAG, "preDisX" + preDisX + "e2.getX()" + e2.getX());
    	// Only moves of more than 1.5 px from the last recorded x count. preDisX starts at 0, so
    	// the first scroll normally passes.
    	if (Math.abs(e2.getX() - preDisX) > 1.5) {
        	Message msg=new Message();
    		// In Android, distanceX is the previous x minus the current x, so a positive value
    		// means the finger moved left and the Runnable then steps to lower indexes.
    		if (distanceX > 0.5) {
    			MyAnimationDrawable.TURN_RIGHT_FLAG=true;
    			msg.what = (int)(100.0f / distanceX);
			} else if (distanceX < -0.5) {
				MyAnimationDrawable.TURN_RIGHT_FLAG=false;
				msg.what = (int)(-100.0f / distanceX);
			}
    		Log.i(TAG, "distanceX*******" + Math.abs(distanceX));
    		long nowTime =System.currentTimeMillis();
    		Log.i("detaltime>>>>>>>>>",""+Math.abs(nowTime-pretime));
    		// pretime is updated only when a post happens, so during a steady drag at most one
    		// delayed step is posted per 50 ms.
    		if (Math.abs(nowTime-pretime)>50) {
    			pretime=nowTime;
    			handler.postDelayed(runnable, 50);	
    			
    		}
    		preDisX = e2.getX();
    		
    	} else {
    		// Small moves cancel any pending step, so holding almost still halts stepping.
    		handler.removeCallbacks(runnable);
    	}
    	return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	
    	// Consumes the tap and cancels the pending step without sending a burst.
    	handler.removeCallbacks(runnable);
    	return true;
     	
    };


}
