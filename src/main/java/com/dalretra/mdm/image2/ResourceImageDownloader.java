package com.dalretra.mdm.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public final class ResourceImageDownloader extends BaseImageDownloader {

	private Context appContext;

	public ResourceImageDownloader(Context context) {
		super(context);
		this.appContext = context;
	}

	@Override
	protected final InputStream getStreamFromOtherSource(String imageUri, Object extra)
			throws IOException {
		URI uri = URI.create(imageUri);
		String scheme = uri.getScheme();
		InputStream inputStream = null;
		if ("assets".equals(scheme)) {
			// The asset path is everything after the scheme prefix, taken from the full URI text.
			String filePath = uri.toString().substring(
					"assets://".length());
			inputStream = appContext.getAssets().open(filePath);
		} else if ("drawable".equals(scheme)) {
			String drawableId = uri.toString().substring(
					"drawable://".length());
			// A non-numeric id throws NumberFormatException, and the drawable must be a
			// BitmapDrawable or the cast fails.
			int id = Integer.parseInt(drawableId);
			Bitmap bitmap = ((BitmapDrawable) appContext.getResources()
					.getDrawable(id)).getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 0 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			inputStream = new ByteArrayInputStream(baos.toByteArray());
		} else {
			inputStream = super.getStreamFromOtherSource(imageUri, extra);
		}
		return inputStream;
	}

}
