/*
 * Moves the gallery one frame back or forward, as the shared static GalleryView.reverse flag says.
 * Frames that are null are skipped, and the frame found is shown. It works on GalleryView's fields
 * directly: currentIndex, missingCount, frames, imageView, delay and handler. Each step sits
 * between beforeFrameChange and afterFrameChange. At the end it reposts itself on the gallery's
 * handler, so the frames keep changing, and the delay gets shorter as more frames are filled.
 */
package com.dalretra.shoppingwidget.gallery;

import android.util.Log;

/**
	 * 新建一个用于在画廊中切换图片的Runnable
	 */
 final class FrameAdvancer implements Runnable
	{
		private GalleryView gallery;
		
		FrameAdvancer(GalleryView gallery) {
			super();
			this.gallery = gallery;
		}

		@Override
		public final void run()
		{
			// 判定此时切换的是上一张图片还是下一张图片
			if (GalleryView.reverse) // 切换到上一张
			{
				gallery.beforeFrameChange();
				// 让当前图片计数变量值左移一个
				gallery.currentIndex = (gallery.currentIndex - 1 + gallery.frameCount) % gallery.frameCount;
				// Adding frameCount before the modulo wraps the index, so with 10 frames index 0
				// goes back to 9. missingCount bounds the loop, so the search stops once it
				// reaches frameCount, even when every frame is null.
				while (gallery.frames[gallery.currentIndex]==null && gallery.missingCount < gallery.frameCount) 
				{
					gallery.missingCount++;
					gallery.currentIndex = (gallery.currentIndex - 1 + gallery.frameCount) % gallery.frameCount;
				}
				// 如果图片载入成功则显示图片
				if (gallery.frames[gallery.currentIndex] != null)
				{
					gallery.imageView.setAlpha(16777215);
					gallery.imageView.setBackgroundDrawable(null);
					gallery.imageView.setImageBitmap(gallery.frames[gallery.currentIndex]);
				}
			}
			else // 切换到下一张
			{
				if (GalleryView.reverse == false)
				{
					gallery.beforeFrameChange();
					// 让当前图片计数变量值右移一个
					gallery.currentIndex = (gallery.currentIndex + 1 + gallery.frameCount) % gallery.frameCount;
					while (gallery.frames[gallery.currentIndex]==null && gallery.missingCount < gallery.frameCount) 
					{
						gallery.missingCount++;
						gallery.currentIndex = (gallery.currentIndex + 1 + gallery.frameCount) % gallery.frameCount;
					}
					// 如果图片载入成功则显示图片
					if (gallery.frames[gallery.currentIndex] != null)
					{
						gallery.imageView.setAlpha(16777215);
						gallery.imageView.setBackgroundDrawable(null);
						gallery.imageView.setImageBitmap(gallery.frames[gallery.currentIndex]);
					}
				}
			}
			
			// Runs for either direction, even when no frame was shown.
			gallery.afterFrameChange();
			
			// The filled count is frameCount minus missingCount. Under 4 filled waits 1000 ms, 4
			// to 7 waits 500 ms, and 8 or more waits 200 ms. For example, 10 frames with 3 missing
			// give 7 filled and a 500 ms delay.
			Log.i("MyAnimation", "fill count----"+ (gallery.frameCount - gallery.missingCount) );
			 // 根据已填充的图片数决定切换延时
			if (gallery.frameCount - gallery.missingCount < 4)
			{
				gallery.delay=1000;
			}
			else if(gallery.frameCount - gallery.missingCount < 8)
			{
				gallery.delay=500;
			}
			else gallery.delay=200;
			// 延时后切换下一张图片
			gallery.handler.postDelayed(gallery.frameAdvancer, gallery.delay);
		}
	}
