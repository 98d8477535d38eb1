package com.dalretra.mdm.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.download.URLConnectionImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public final class ResourceImageDownloader extends URLConnectionImageDownloader {

	private Context appContext;

	public ResourceImageDownloader(Context context) {
		this.appContext = context;
	}

	@Override
	protected final InputStream getStreamFromOtherSource(URI uri)
			throws IOException {
		String scheme = uri.getScheme();
		InputStream inputStream = null;
		if ("assets".equals(scheme)) {
			String filePath = uri.toString().substring(
					"assets://".length());
			inputStream = appContext.getAssets().open(filePath);
		} else if ("drawable".equals(scheme)) {
			String drawableId = uri.toString().substring(
					"drawable://".length());
			int id = Integer.parseInt(drawableId);
			Bitmap bitmap = ((BitmapDrawable) appContext.getResources()
					.getDrawable(id)).getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			inputStream = new ByteArrayInputStream(baos.toByteArray());
		} else {
			inputStream = super.getStreamFromOtherSource(uri);
		}
		return inputStream;
	}

}
