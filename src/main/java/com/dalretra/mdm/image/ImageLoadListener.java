/*
 * Per-page load callback created by ImagePagerAdapter. It shows the page's progress bar while a
 * URL loads and hides it when loading ends. On failure it shows a toast chosen from the failure
 * type, replaced by a network message when NetUtils reports no network, and then puts an error
 * drawable into the image view. It uses the adapter's package-visible context for toasts, network
 * checks and resources.
 */
package com.dalretra.mdm.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalretra.mdm.util.NetUtils;
import com.dalretra.mdm.util.ResourcesUtil;

final class ImageLoadListener extends SimpleImageLoadingListener {
	private ImagePagerAdapter	adapter;
	private ProgressBar	progressBar;
	private ImageView imageView;

	ImageLoadListener(ImagePagerAdapter adapter, ProgressBar progressBar, ImageView imageView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		String message = null;
		switch (failReason.getType()) {
		case IO_ERROR:
			message = "Input/Output error";
			break;
		case OUT_OF_MEMORY:
			message = "Out Of Memory error";
			break;
		case UNKNOWN:
			message = "Unknown error";
			break;

		default:
			break;
		}
		// The network check overrides any message chosen by type, e.g. an IO_ERROR while offline
		// still shows the network message.
		if(!NetUtils.isNetworkAvailable(adapter.context)){
			message = "The network is not available!";
		}
		Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();

		progressBar.setVisibility(View.GONE);
		Drawable drawable = imageView.getDrawable();
		if(drawable!=null)
		{
			// The cast requires the current drawable to be a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			// A missing or recycled bitmap (destroyItem in ImagePagerAdapter recycles bitmaps)
			// gets the error image decoded freshly at half width and height, since inSampleSize is
			// 2. Otherwise the resource id is set directly.
			if(bitmap==null || bitmap.isRecycled())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), ResourcesUtil.getDrawResIndentifier("img_loading_error"),options);
				imageView.setImageBitmap(bitmap);
			}
			else
			{
				imageView.setImageResource(ResourcesUtil.getDrawResIndentifier("img_loading_error"));
			}
		}
		else
		{
			imageView.setImageResource(ResourcesUtil.getDrawResIndentifier("img_loading_error"));
		}
		
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// On success only the progress bar changes, because the loader has already displayed the
		// bitmap.
		progressBar.setVisibility(View.GONE);
	}
}
