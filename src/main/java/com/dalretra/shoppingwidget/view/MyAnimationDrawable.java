/*
 * Plays a sequence of bitmaps in an ImageView, stepping through an array of slots that may still
 * be empty. A Runnable on the Handler shows the next filled slot and reposts itself. Touches go to
 * a GestureDetector with MyGestureDetector, which sets the static direction flag, cancels or posts
 * the Runnable, and sends Handler messages. Those messages make runFrame play a short burst of
 * frames as an AnimationDrawable. currentIndex, imgList and TURN_RIGHT_FLAG are shared by the
 * Runnable, runFrame and the gesture code.
 */
package com.dalretra.shoppingwidget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalretra.shoppingwidget.greendroid.util.GDUtils;
import com.dalretra.shoppingwidget.util2.BitmapUtils;

import java.util.ArrayList;

public class MyAnimationDrawable {

	/**
	 * This is the slot count and the modulus for every index wrap. At zero, the % operations throw
	 * ArithmeticException.
	 */
	public int MAX_IMAGE_COUNT = 0;
	/**
	 * The Runnable overwrites this on every step.
	 */
	public int INTERVAL_TIME = 2000;

	private int currentIndex = 0;
	private boolean isRunning =false;
	public Context context;

	public static final String TAG = "MyAnimation";

	private String categoryName;
	 private  float mPreviousX ;
	private ImageView imageView;
	private ViewGroup parentGroup;
	private int rotateImgWidth;
	private int rotateImgHeight;
	// 当前一轮中跳过的空位数
	private int emptyNum;
	public static final float VALUE = 17f;
	public static final float SPEED_LOW = 1000f; // 设定临界值,低于这个值属于慢速滑翔
	public static final float SPEED_FAST = 2000f;
	/**
	 * Static, so it is shared by every instance. MyGestureDetector.onScroll writes it.
	 */
	public static  boolean TURN_RIGHT_FLAG=true;
	private Bitmap[] imgList ;

	private	GestureDetector gestureDetector;

	/**
	 * Slot 0 comes from the image cache. The other count-1 slots start empty and are filled later
	 * through addImgWithIdx. The view is resized to fit maxWidth by maxHeight only when slot 0 was
	 * found in the cache.
	 */
	public MyAnimationDrawable(ViewGroup parentview, Context context, ImageView imgview, int count,String url,int maxWidth,int maxHeight) {
        this.parentGroup=parentview;
		this.imageView = imgview;
		this.context = context;
		MAX_IMAGE_COUNT = count;
		imgList = new Bitmap[MAX_IMAGE_COUNT];
		Bitmap img = GDUtils.getImageCache(context).get(url, false);
		if(img!=null){
			imgList[0]=img;
			//调整图片的大小
			rotateImgHeight = img.getHeight();
			rotateImgWidth = img.getWidth();

			// The larger ratio wins, which keeps the aspect ratio and fits the image in the box,
			// scaling up as well as down. For example, 300x400 into 210x170 gives ratios 1.43 and
			// 2.35, so the height becomes 170 and the width 300/2.35 = 127.
			float tempW = (float) (rotateImgWidth * 1.0 / maxWidth);
			float tempH = (float) (rotateImgHeight * 1.0 / maxHeight);
			if (tempH > tempW) {
				tempW = (float) (rotateImgWidth / tempH);
				rotateImgWidth = (int) tempW;
				rotateImgHeight = maxHeight;
			} else {
				tempH = rotateImgHeight / tempW;
				rotateImgHeight = (int) tempH;
				rotateImgWidth = maxWidth;
			}	
			ViewGroup.LayoutParams params = imageView
					.getLayoutParams();
			 params.width = rotateImgWidth;
			 params.height = rotateImgHeight;
			 imageView.setLayoutParams(params);
		}
		// Both the parent and the image forward touches, so a drag that starts beside the image
		// also reaches the detector.
		parentGroup.setOnTouchListener(new ImageViewOnTouchListener());
		imageView.setOnTouchListener(new ImageViewOnTouchListener());
		gestureDetector =new GestureDetector(new MyGestureDetector(handler, runnable));
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Every slot is filled at once from the list. No parent listener is set and no resizing is
	 * done.
	 */
	public MyAnimationDrawable(Context context, ImageView imageView, ArrayList<Bitmap> imgList) {
		this.imageView = imageView;
		this.context = context;
		this.imgList = imgList.toArray(new Bitmap[imgList.size()]);
		MAX_IMAGE_COUNT = this.imgList.length;
		this.imageView.setOnTouchListener(new ImageViewOnTouchListener());
		gestureDetector =new GestureDetector(new MyGestureDetector(handler, runnable));
		gestureDetector.setIsLongpressEnabled(false);
	}

    public void showFirst(){
    	if(imgList[0]!=null){
    		imageView.setImageBitmap(imgList[0]);
    	}
    }

	public void addImgWithIdx( int index,String url) {
		Bitmap img = GDUtils.getImageCache(context).get(url, false);
		// A bitmap missing from the cache, or an index past the array, leaves the slot as it was.
		if(img!=null&&imgList!=null&&imgList.length>index){
		imgList[index] = img;
		}
		// More than 4 slots starts the cycle once, guarded by isRunning. Fewer than 4 stops it.
		// Exactly 4 changes nothing.
		if(imgList.length>4&&!isRunning){
		startAnimation();
		Log.i(TAG, "startAnimation--------");
		}else if(imgList.length<4){
			stopAnimation();
		}
	}

	/**
	 * what carries the speed value that MyGestureDetector puts in each message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			runFrame(msg.what);
		}
	};

	public void startAnimation() {
		// The first step waits a fixed 2000 ms. Later steps use INTERVAL_TIME.
		handler.postDelayed(runnable, 2000);
	
		isRunning = true;
	}

	/**
	 * 停止
	 */
	public void stopAnimation() {
		handler.removeCallbacks(runnable);
		isRunning = false;
	}

	/**
	 * Steps one frame, toward lower indexes when TURN_RIGHT_FLAG is set, otherwise higher,
	 * skipping empty slots. With every slot empty the skip stops after one round and nothing shows.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (TURN_RIGHT_FLAG) {
				emptyNum=0;
				// Adding MAX_IMAGE_COUNT before % keeps the index non-negative, so 0 wraps to
				// MAX_IMAGE_COUNT-1. For example, with 10 slots it becomes 9.
				currentIndex =((currentIndex - 1 + MAX_IMAGE_COUNT) % MAX_IMAGE_COUNT);
				while(imgList[currentIndex] ==null&&emptyNum<MAX_IMAGE_COUNT){
				emptyNum++;
				currentIndex =((currentIndex - 1 + MAX_IMAGE_COUNT) % MAX_IMAGE_COUNT);
				}
				if (imgList[currentIndex] != null) {		
					imageView.setAlpha(0x00FFFFFF);
					imageView.setBackgroundDrawable(null);
					imageView.setImageBitmap(imgList[currentIndex]);
					
			}
			} else if (!TURN_RIGHT_FLAG) {
				emptyNum=0;
				currentIndex =(currentIndex + 1 + MAX_IMAGE_COUNT) % MAX_IMAGE_COUNT;
				while(imgList[currentIndex] ==null&&emptyNum<MAX_IMAGE_COUNT){
				emptyNum++;
				currentIndex =(currentIndex + 1 + MAX_IMAGE_COUNT) % MAX_IMAGE_COUNT;
				}
				if (imgList[currentIndex] != null) {		
					imageView.setAlpha(0x00FFFFFF);
					imageView.setBackgroundDrawable(null);
				imageView.setImageBitmap(imgList[currentIndex]);
				}
			}
			isRunning = true;
			Log.i(TAG, "fill count----"+(MAX_IMAGE_COUNT-emptyNum));
			
			// With MAX_IMAGE_COUNT 10, skipping 7 consecutive empties gives 3 and a 1000 ms delay.
			// Skipping none gives 10 and 200 ms.
			if(MAX_IMAGE_COUNT-emptyNum<4){
				INTERVAL_TIME =1000;
			}else if(MAX_IMAGE_COUNT-emptyNum<8){
				INTERVAL_TIME =500;
			}else{
					INTERVAL_TIME =200;
			}
			// The Runnable always reposts itself, so only removeCallbacks, through stopAnimation
			// or the gesture code, ends the cycle.
			handler.postDelayed(runnable, INTERVAL_TIME);
		}
	};
	
	public Drawable getCurrentDrawable(){
		return imageView.getDrawable();
	}
	
	public int getImgIdFromName(String imgName){
		
		return context.getResources().getIdentifier(imgName,  "drawable", context.getPackageName());
	}
	
	/**
	 * Recycles every bitmap and drops the array. The Runnable and runFrame index imgList without a
	 * null check, so the cycle must be stopped before this is called.
	 */
	public void clean(){
		if(imgList != null){
			if(imgList.length > 0){
				for(int i=0; i<imgList.length; i++){
					if(imgList[i] != null){
						imgList[i].recycle();
					}
				}
			}
		}
		Log.i(TAG, "clean --");
		 imgList = null;
	}

	/**
	 * A speed of 2000 plays 20 frames of 10 ms. Any other value plays 10 frames of 20 ms. Frames
	 * are taken from currentIndex upward when turning left and downward otherwise.
	 */
	public void runFrame(int speed) {
		AnimationDrawable anim = new AnimationDrawable();
		int animFrameCount=10;
		int duration= 20;
		if (speed == 2000) {
			animFrameCount=20;
			duration= 10;
		}	
		if(!TURN_RIGHT_FLAG){
			for(int i=0; i<=animFrameCount; i++){		
				// Adding MAX_IMAGE_COUNT*3 keeps the dividend positive while i is subtracted. For
				// example, with 36 slots, index 2 and i 5 give (2-5+108)%36 = 33.
				int index = (currentIndex + i+MAX_IMAGE_COUNT*3) % MAX_IMAGE_COUNT;
				// This filter leaves out slot 0, the last slot and empty slots, so the burst can
				// have fewer frames than animFrameCount.
				if(index>0&&imgList.length>index+1&&this.imgList[index]!=null){
				Log.i(TAG, "imgList"+i);
				
				Drawable drawable = BitmapUtils
						.toDrawable(this.imgList[index]);
				anim.addFrame(drawable, duration);
				}
			}
		}else{			
			for(int i=0; i<animFrameCount; i++){			
				int index = (currentIndex - i+MAX_IMAGE_COUNT*3) % MAX_IMAGE_COUNT;
				if(index>0&&imgList.length>index+1&&this.imgList[index]!=null){
					Log.i(TAG, "imgList"+i);
					
					Drawable drawable = BitmapUtils
							.toDrawable(this.imgList[index]);
					anim.addFrame(drawable, duration);
				}
			}
		}
		
		anim.setOneShot(true);
		// Alpha 0 hides the foreground bitmap so the background AnimationDrawable shows. The
		// Runnable's next step clears the background and sets a bitmap again.
		this.imageView.setAlpha(0);
		imageView.setBackgroundDrawable(anim);
		anim.start();
		// For example, with 36 slots, index 30 and 10 frames, this gives (30+9+36)%36 = 3.
		currentIndex =(currentIndex+animFrameCount-1 + MAX_IMAGE_COUNT) % MAX_IMAGE_COUNT;
	}


	/**
	 * Every event goes to the detector, and returning true claims the whole gesture so later move
	 * and up events arrive. Lifting the finger stops the timed cycle.
	 */
	class ImageViewOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
							gestureDetector.onTouchEvent(event);
							if (event.getAction() == MotionEvent.ACTION_UP
						             ) {
									stopAnimation();

						        }

							return true;
		}
		
		
	}
}
