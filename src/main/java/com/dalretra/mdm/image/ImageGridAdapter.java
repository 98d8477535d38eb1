/*
 * Grid adapter over an array of image URLs. For each cell it reuses or inflates an ImageView and
 * hands it to the hosting ImageBrowseActivity's imageLoader. The context must be that activity,
 * because getView casts it. The display options show a loading placeholder while an image is
 * fetched or when its URI is empty, cache images in memory and on disc, and decode them as
 * RGB_565.
 */
package com.dalretra.mdm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalretra.mdm.activity.ImageBrowseActivity;
import com.dalretra.mdm.util.ResourcesUtil;

public final class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private String[] urls;
	private DisplayImageOptions options;

	public ImageGridAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
		options = new DisplayImageOptions.Builder()
				.showStubImage(ResourcesUtil.getDrawResIndentifier("img_loading"))
				.showImageForEmptyUri(ResourcesUtil.getDrawResIndentifier("img_loading"))
				.cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		// There is no separate key, so the position serves as the stable id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView imageView;
		// A null view means there is no recycled cell to reuse. Otherwise the recycled ImageView
		// is rebound, and displayImage replaces the image it showed for its old position.
		if (view == null) {
			imageView = (ImageView) ((ImageBrowseActivity) context).getLayoutInflater()
					.inflate(ResourcesUtil.getLayoutResIndentifier("item_grid_image"), parent, false);
		} else {
			imageView = (ImageView) view;
		}
		((ImageBrowseActivity) context).imageLoader.displayImage(urls[position],imageView, options);
		return imageView;
	}
}
