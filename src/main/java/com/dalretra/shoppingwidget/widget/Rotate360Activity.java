/*
 * Shows a 360-degree rotation built from a numbered image sequence. The first and last numbers are
 * encoded in one URL, passed as JSON in the content extra. initViews expands that URL into the
 * full list and loads the first image; each result goes through onLoadFinished, which posts to
 * Rotate360Handler and picks the next index with getNextIndex. Loading therefore spreads across
 * the sequence in strides before filling the gaps. imgUrlStatus records success per URL, and its
 * size decides when the chain ends.
 */
package com.dalretra.shoppingwidget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalretra.shoppingwidget.download.Net;
import com.dalretra.shoppingwidget.util2.BitmapUtils;
import com.dalretra.shoppingwidget.util2.ScreenMetrics;
import com.dalretra.shoppingwidget.gallery.GalleryView;
import com.dalretra.shoppingwidget.greendroid.util.GDUtils;
import com.dalretra.shoppingwidget.model.ItemList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Rotate360Activity extends BaseActivity implements View.OnClickListener{

	private ImageView backLogo;
	private LinearLayout imgOuter;
	/**
	 * 图片地址的下载状态
	 */
	HashMap imgUrlStatus;
	private String content;
	private ViewGroup imageContainer;
	ItemList imageModel;
	private Context context;
	GalleryView imageController;
	private Rotate360LoadTask loadTask;
	private ImageView rotateImage = null;
	
	/**
	 * Sentinel that getNextIndex returns once every URL has a status entry, meaning there is
	 * nothing more to load.
	 */
	private static int INVALID_INDEX = -100;
	private final int initialIndex = 0;
	/**
	 * Message code that Rotate360Handler treats as a network error; onLoadFinished sends it only
	 * when the first image fails.
	 */
	private final int errorMessage = 1;
	
	/**
	 * Steps forward by a quarter of the image count, rounded up; when that passes the end it
	 * restarts at ceil(entries/4). With 8 images, and the map filled before each call, the order
	 * is 0, 2, 4, 6; then 8 is past the end with 4 entries, so 1, 3, 5, 7; after 7 the map holds 8
	 * entries and INVALID_INDEX ends the chain.
	 */
	private int getNextIndex( int currentIndex) {
		int resultIndex = INVALID_INDEX;
		int imgCount = imageModel.getItems().size();
		
		//每次只是取出总数的1/4做动画
		int nextTotal = (int)Math.ceil((double)imgCount/(double)4);
		
		if(imgUrlStatus.size()<imgCount) {
			int nextIndex = currentIndex + nextTotal;
			if(nextIndex >=imgCount) {
				nextIndex =(int)Math.ceil((double)imgUrlStatus.size()/(double)4);
			}
			resultIndex = nextIndex;
		}
		
		return resultIndex;
	}
	
	/**
	 * A cache hit is recorded as a success and reported at once, so the next load starts inside
	 * this call. A miss cancels any running task and starts a new Rotate360LoadTask with {url,
	 * index}. An OutOfMemoryError while reading the cache drops this index without recording it.
	 */
	private void loadImage(String url,int index) {
		Bitmap img = null;
		try {
			img = GDUtils.getImageCache(context).get(url, false);
		}catch(OutOfMemoryError ex) {
			return;
		}
		if(img!=null&&imgUrlStatus!=null) {
		    imgUrlStatus.put(url, true);
		    onLoadFinished(true, index);
		    img.recycle();
		}else if(img == null) {
			if(loadTask!=null) {
				loadTask.cancel(true);
			}
			loadTask = new Rotate360LoadTask(this);
			loadTask.execute(new String[] {url,String.valueOf(index)});
		}
	}


	 private Handler handler = new Rotate360Handler(this);
    
	 /**
	  * Creates and starts the gallery controller, sized to the screen, with the total image count
	  * and the first image path; Rotate360Handler calls this when image 0 arrives.
	  */
	 public final void showImage(int length,String initImgPath) {
			int phoneWidth = ScreenMetrics.getWidth(this);
			int phoneHeight = ScreenMetrics.getHeight(this);
			imageController = new GalleryView(imageContainer, this,rotateImage,length,initImgPath,phoneWidth,phoneHeight);
			imageController.start();
		}
	    
	    @Override
	    protected final int getLayoutId() {
	        return BitmapUtils.getResourceId("layout", "rotate360");
	    }

	    @Override
	    protected final void initViews() {
	    	
	    	this.context = this;

	    	imgUrlStatus = new HashMap();
	        imageModel = new ItemList();
			
			content = getIntent().getStringExtra("content");
			
			imgOuter = (LinearLayout)findViewById(BitmapUtils.getResourceId("id", "imgOuter"));
			rotateImage = (ImageView) findViewById(BitmapUtils.getResourceId("id", "rotate360image"));
			backLogo = (ImageView) findViewById(BitmapUtils.getResourceId("id", "back_logo"));
			imageContainer = (ViewGroup)findViewById(BitmapUtils.getResourceId("id", "imgOuter"));
			backLogo.setOnClickListener(this);
			String imgUrl = "";
			try {
	            // A null extra is parsed as an empty string, which makes JSONObject throw and
	            // leads to showEmpty.
	            JSONObject json = new JSONObject(content == null ? "" : content);
	            if(json.has("imgPath")){
	            	imgUrl = json.getString("imgPath");
	    			if(imgUrl!=null&&!imgUrl.equalsIgnoreCase("")) {
	    				ArrayList<String> newUrls = new ArrayList<String>();
	    				expandImageUrls(newUrls, imgUrl);
	    				imageModel.setItems(newUrls);
	    			}
	            }else{
	            	 showEmpty();
	            	 return;
	            }	            
	        } catch (JSONException e) {
	            e.printStackTrace();
	            showEmpty();
	            return;
	        }
			// Only the first image is requested here; every later load is chained from
			// onLoadFinished.
			if(imageModel !=null&&imageModel.getItems()!=null&&imageModel.getItems().size()>0) {
				//加载第一张图片
				loadImage((String)imageModel.getItems().get(0), initialIndex);
			}else{
				showEmpty();
			}
	    }

	    @Override
	    protected final void onBackKey() {
	    	// Cancels the pending download, then clears the status map, which also resets the
	    	// count getNextIndex compares against. Then it stops the gallery, detaches the first
	    	// view from imgOuter and releases the controller.
	    	if(loadTask!=null&&!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
	    	if(imgUrlStatus!=null) {
	    		imgUrlStatus.clear();
	    	}
	    	if(imageController!=null) {
	    		imageController.stop();
	    		if(imgOuter.getChildCount()>0) {
	    			imgOuter.removeViewAt(0);
	    		}
	    		imageController.release();
	    	}
	    	System.gc();
		}
	    
	    /**
	     * 按“前缀_起始序号T结束序号.扩展名”的地址展开为每张图片的地址
	     * 
	     * @param imgUrls 存放展开后的地址
	     * @param imgUrl 图片地址
	     */
	    private static void expandImageUrls(ArrayList<String> imgUrls,String imgUrl) {
			// Example: img_1T3.jpg gives base img_1T3, head img_, numbers 1 to 3 and extension
			// jpg, which adds img_1.jpg, img_2.jpg and img_3.jpg. No dot, T or underscore adds
			// nothing. A start that fails to parse skips parsing the end, so both stay 0 and a
			// single head-plus-0 URL is added; an end below the start adds none.
			if(imgUrl!=null&&!imgUrl.equals("")) {
				int lastDotIndex = imgUrl.lastIndexOf(".");
				if(lastDotIndex>=0) {
					String base = imgUrl.substring(0, lastDotIndex);
					int tPos = base.lastIndexOf("T");
					int underscorePos = base.lastIndexOf("_");
					if(tPos>=0&&underscorePos>=0) {
						String end = base.substring(tPos+1);
						String start = base.substring(underscorePos+1, tPos);
						String urlHead = base.substring(0,underscorePos+1);
						int first = 0,last = 0;
						try {
							first = Integer.parseInt(start);
							last = Integer.parseInt(end);
						}catch(NumberFormatException e) {
							
						}
						String urlEnd = imgUrl.substring(lastDotIndex+1);
						if(imgUrl!=null && urlHead!=null && urlEnd!=null) {
							int total = last-first+1;
							if(total>0) {
								int index = first;
								while(index<last+1) {
									imgUrls.add(urlHead+index+"."+urlEnd);
									index++;
								}
							}
							
						}
					}
				}
			}
		}
		
	    @Override
	    public void onClick(View view) {
	        if(view.getId() == (BitmapUtils.getResourceId("id", "back_logo"))) {
	            // The back logo finishes the activity directly, without calling onBackKey; onPause
	            // still runs its cleanup.
	            finish();
	        }
	    }
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            onBackKey();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    /**
	     * Same contract as Rotate360LoadTask but downloads through Net: params are {url, index},
	     * and the status map is updated before onLoadFinished. Out-of-memory and stack-overflow
	     * errors count as a failed load.
	     */
	    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
			String url = "";
			int index = -1;
			
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap result = null;
				try {
					url = params[0];
					index = Integer.parseInt(params[1]);
					Net net = new Net();
					byte[] data = net.downloadResource(Rotate360Activity.this, url);
					if(data!=null) {
						result = BitmapFactory.decodeByteArray(data, 0, data.length);
						GDUtils.getImageCache(Rotate360Activity.this).put(url, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}catch(OutOfMemoryError e) {
					result = null;
				} catch(StackOverflowError e) {
					result = null;
				}
				return result;
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if(result!=null && imgUrlStatus!=null) {
					imgUrlStatus.put(url, true);
					onLoadFinished(true, index);
				}else {
					if(imgUrlStatus!=null) {
						imgUrlStatus.put(url, false);
						onLoadFinished(false, index);
					}
				}
			}
	    	
	    }
	    
	    /**
	     * Synchronized on the activity. On success it posts what 0 with the index boxed in obj and
	     * chains the next load. A failed first image posts errorMessage and stops the chain; a
	     * later failure skips to the next index, so one missing frame does not stop the rest.
	     */
	    synchronized void onLoadFinished(boolean loadSucc, int index) {
			if(loadSucc) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = index;
				handler.sendMessage(msg);
				int nextIndex = getNextIndex(index);
				if(nextIndex!=INVALID_INDEX&&imageModel!=null) {
					loadImage((String)imageModel.getItems().get(nextIndex), nextIndex);
				}
				
			}else {
				//首张图片加载失败时显示网络错误，否则继续加载下一张
				if(index==initialIndex) {
					Message msg = new Message();
					msg.what = errorMessage;
					handler.sendMessage(msg);
				}else {
					int nextIndex = getNextIndex(index);
					if(nextIndex!=INVALID_INDEX&&imageModel!=null) {
						loadImage((String)imageModel.getItems().get(nextIndex), nextIndex);
					}
				}
			}
			
		}
	    
	    @Override
		protected void onPause() {
			super.onPause();
			
			// Unlike onBackKey, the gallery is only stopped here, not detached or released.
			// Loading does not resume by itself, because the chain starts only from initViews.
			if(imgUrlStatus!=null) {
				imgUrlStatus.clear();
			}

			if(loadTask!=null&&!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			
			if(imageController!=null) {
				imageController.stop();
			}
			
			
			System.gc();
		}
	    
	    
}
