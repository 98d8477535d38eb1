/*
 * ViewPager adapter that builds one page per image URL. Each page is inflated from a layout
 * holding an image view and a progress bar. The URL is loaded through ImageBrowseActivity's
 * imageLoader, with an ImageLoadListener that drives the progress bar and the error image, so the
 * context must be that activity. destroyItem recycles a page's bitmap before removing the view,
 * and no pager state is saved.
 */
package com.dalretra.mdm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dalretra.mdm.activity.ImageBrowseActivity;
import com.dalretra.mdm.util.ResourcesUtil;

public final class ImagePagerAdapter extends PagerAdapter {
	Context context;
	private String[] urls;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
		// Each load resets the view before loading, caches on disc only, subsamples by a
		// whole-number factor (IN_SAMPLE_INT), decodes as RGB_565 and fades in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(ResourcesUtil.getDrawResIndentifier("img_loading"))
				.resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key, so a page matches its key when
		// they are equal.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// The page is inflated with a null parent; the ViewPager supplies layout parameters when
		// the page is added at index 0.
		View itemView = LayoutInflater.from(context)
				.inflate(ResourcesUtil.getLayoutResIndentifier("item_pager_image"), null);
		ImageView imageView = ((ImageView)itemView.findViewById(ResourcesUtil.getIDResIndentifier("image")));
		ProgressBar progressBar = ((ProgressBar)itemView.findViewById(ResourcesUtil.getIDResIndentifier("loading")));
		((ImageBrowseActivity) context).imageLoader.displayImage(urls[position],
				imageView, options, new ImageLoadListener(this, progressBar, imageView));
		((ViewPager) view).addView(itemView, 0);

		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		ImageView imageView = (ImageView)view.findViewById(ResourcesUtil.getIDResIndentifier("image"));
		Drawable drawable = imageView.getDrawable();
		// Recycling frees the decoded pixels as the page leaves the pager. The ImageLoadListener
		// failure path checks for a recycled bitmap for this reason.
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		((ViewPager) container).removeView(view);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no adapter state is kept for the pager to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
