/*
 * Shows a cube panorama described by a JSON string from the intent extra "content", loading its
 * face and hotspot images in stages. onCreate checks the JSON, derives six 512 and six 128 face
 * urls from imgPath and parses the hotspots, then loadPendingImages starts one sequential chain:
 * loadImage takes each image from the image cache or from a LoadImageTask download, and
 * onImageLoaded either requests the next missing url or moves to the next stage, hotspots before
 * small faces before big faces. Finished stages are signalled by posting message codes to handler,
 * and buildPanorama maps the bitmaps gathered in bigImgs, smallImgs and spotImgs onto the cube
 * faces and adds the hotspots. The maps, url lists and isStop are shared by all these steps;
 * onPause recycles the maps and onResume restarts the chain.
 */
package com.dalretra.shoppingwidget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.panoramagl.PLCubicPanorama;
import com.panoramagl.PLIPanorama;
import com.panoramagl.PLIView;
import com.panoramagl.PLImage;
import com.panoramagl.PLView;
import com.panoramagl.PLViewEventListener;
import com.panoramagl.enumeration.PLCubeFaceOrientation;
import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.structs.PLPosition;
import com.panoramagl.utils.PLUtils;
import com.dalretra.shoppingwidget.parser.GroupJsonParser;
import com.dalretra.shoppingwidget.parser.ItemJsonParser;
import com.dalretra.shoppingwidget.util2.BitmapUtils;
import com.dalretra.shoppingwidget.download.Net;
import com.dalretra.shoppingwidget.greendroid.util.GDUtils;
import com.dalretra.shoppingwidget.model.HotSpot2;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the PanoramaGL view activity, so getPanorama, setPanorama, reset, setBlocked,
 * getCurrentGL and getCamera come from PLView.
 */
public class PanoramaActivity extends PLView {
	private static final String TAG = "PanoramaActivity";
	Context ctx;
	private ImageView backLogo;
	/**
	 * Sentinel returned by nextMissingUrl when no image of a list is missing; callers compare
	 * against it with equals.
	 */
	private static String endMarker = "END";
	/**
	 * The only panorama type onCreate accepts; the comparison ignores case, and a JSON without
	 * "type" is accepted too.
	 */
	private static String expectedType = "1";
	private String contentJson;
	private LoadImageTask loadTask;
	private PLIPanorama panorama;
	private GL10 gl;
	/**
	 * Downloaded bitmaps keyed by url: face urls for bigImgs and smallImgs, hotspot ids for
	 * spotImgs. nextMissingUrl compares their sizes and keys with the url lists.
	 */
	HashMap smallImgs, bigImgs, spotImgs;
	/**
	 * Codes 1 to 3 double as the image type passed to loadImage, onImageLoaded and LoadImageTask;
	 * 4 and 5 are only message codes for handler.
	 */
	private int messageBigImg = 1, messageSmallImg = 2, messageSpotImg = 3, messageDefault = 4, messageError = 5;
	private boolean hasHotspots = false;
	/**
	 * True only when imgPath yielded six 128 face urls and the small stage has not failed; it
	 * decides whether small faces load before the big ones.
	 */
	private boolean smallFacesReady = false;

	private Handler handler = new PanoramaHandler(this);

	private PLCubicPanorama cubicPanorama;
	private ArrayList bigFaceUrls, smallFaceUrls, hotspots;
	private int unusedCode = 1193046;
	/**
	 * Set by onPause and onDestroy. It stops the load chain from requesting more images and makes
	 * the handler skip builds. onResume clears it and starts the chain again.
	 */
	boolean isStop = false;

	/**
	 * Same face order as the urls built by addFaceUrls and the faces set by buildPanorama.
	 */
	private String[] faceSuffixes = { "f", "b", "l", "r", "u", "d" };

	// Adds the urls of the six cube faces of the given size
	private static void addFaceUrls(final ArrayList list, final String baseUrl, final int size) {
		// A null or empty base leaves the list empty, and onCreate then rejects the content
		// because it needs six big urls.
		if (baseUrl == null || baseUrl.equals("")) {
			return;
		}

		int pos = baseUrl.lastIndexOf(".");
		String base = baseUrl.substring(0, pos);
		String extension = baseUrl.substring(pos + 1);

		if (baseUrl == null || base == null || extension == null) {
			return;
		}
		list.add(base + "_f_" + size + "X" + size + "." + extension);
		list.add(base + "_b_" + size + "X" + size + "." + extension);
		list.add(base + "_l_" + size + "X" + size + "." + extension);
		list.add(base + "_r_" + size + "X" + size + "." + extension);
		list.add(base + "_u_" + size + "X" + size + "." + extension);
		list.add(base + "_d_" + size + "X" + size + "." + extension);
	}

	// Returns the first url of the given type whose image is not loaded yet, or endMarker when none is missing
	private String nextMissingUrl(int type) {
		int size;

		String url = "";

		HashMap imgs = null;
		switch (type) {

		case 1:

			size = bigFaceUrls.size();
			imgs = bigImgs;
			// A map already as large as the list counts as complete without checking keys;
			// otherwise the first entry with no key is returned, e.g. with f and b loaded the l
			// url comes back.
			if (imgs.size() < size) {
				url = endMarker;
				for (int i = 0; i < size; i++) {
					if (!imgs.containsKey(bigFaceUrls.get(i))) {
						url = (String) bigFaceUrls.get(i);
						break;
					}
				}
			} else {
				url = endMarker;
			}
			break;
		case 2:

			size = smallFaceUrls.size();
			imgs = smallImgs;
			if (imgs.size() < size) {
				url = endMarker;
				for (int i = 0; i < size; i++) {
					if (!imgs.containsKey(smallFaceUrls.get(i))) {
						url = (String) smallFaceUrls.get(i);
						break;
					}
				}
			} else {
				url = endMarker;
			}
			break;
		case 3:

			// Hotspot images are keyed by the spot id, which also serves as its download url. If
			// two spots share an id the map stays smaller than the list yet every id is found, so
			// the preset endMarker is returned.
			size = hotspots.size();
			imgs = spotImgs;
			if (imgs.size() < size) {
				url = endMarker;
				for (int i = 0; i < size; i++) {
					if (!imgs.containsKey(((HotSpot2) hotspots.get(i)).getId())) {
						url = ((HotSpot2) hotspots.get(i)).getId();
						break;
					}
				}
			} else {
				url = endMarker;
			}
			break;
		}

		return url;
	}

	/**
	 * True when every url is already in the image cache; an empty list gives true. onImageLoaded
	 * uses it to go straight to the big faces when they can all be served without downloads.
	 */
	private boolean allCached(ArrayList urls) {
		boolean allCached = true;
		for (int i = 0; i < urls.size(); i++) {
			if (GDUtils.getImageCache(ctx).get((String) urls.get(i), false) == null) {
				allCached = false;
				break;
			}
		}
		return allCached;
	}

	private void showNoData() {
		Toast.makeText(ctx, "暂无数据", Toast.LENGTH_SHORT).show();
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;
		contentJson = getIntent().getStringExtra("content");
		bigImgs = new HashMap();
		smallImgs = new HashMap();
		spotImgs = new HashMap();

		// Code 4 is posted first, before any parsing, so it is sent even when the content is
		// rejected below.
		Message message = new Message();
		message.what = messageDefault;
		handler.sendMessage(message);

		JSONObject jsonObject = null;
		try {
			// A missing extra becomes an empty string, which JSONObject rejects with a
			// JSONException, ending in the no-data toast.
			jsonObject = new JSONObject(contentJson == null ? "" : contentJson);
			Log.i("JSONData", jsonObject.toString());
			if (jsonObject.has("type")) {
				if (jsonObject.getString("type") != null) {
					// A wrong type shows its own toast and returns before any url list is built,
					// so no images are loaded.
					if (!jsonObject.getString("type").equalsIgnoreCase(expectedType)) {
						Toast.makeText(ctx, "全景类型不正确,请重新上传", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			String imgPath = null;
			if (jsonObject.has("imgPath")) {
				imgPath = jsonObject.getString("imgPath");
				if (imgPath == null || imgPath.equalsIgnoreCase("")) {
					showNoData();
					return;
				}
			} else {
				showNoData();
				return;
			}
			bigFaceUrls = new ArrayList();
			smallFaceUrls = new ArrayList();
			addFaceUrls(bigFaceUrls, imgPath, 512);
			addFaceUrls(smallFaceUrls, imgPath, 128);

			// Six big urls are required; the small ones are optional and only set smallFacesReady.
			if (bigFaceUrls == null || bigFaceUrls.size() != 6) {
				showNoData();
				return;
			}

			if (smallFaceUrls != null && smallFaceUrls.size() == 6) {
				smallFacesReady = true;
			} else {
				smallFacesReady = false;
			}

			// hasHotspots becomes true only for a non-empty parsed list, so later code can index
			// hotspots whenever it is set.
			if (jsonObject.has("hotspots")) {
				if (jsonObject.getJSONArray("hotspots") != null) {
					Log.i("Spots", "Parser");
					GroupJsonParser parser = new GroupJsonParser(new ItemJsonParser());
					hotspots = parser.parseGroup(jsonObject.getJSONArray("hotspots"));
					if (hotspots != null && hotspots.size() > 0) {
						hasHotspots = true;
					} else {
						hasHotspots = false;
					}
				}
			}

			// Starts the load chain; it is reached only when every check above passed.
			loadPendingImages();

		} catch (JSONException e) {

			e.printStackTrace();
			showNoData();
			return;
		}

	}

	// Loads hotspot images first, then the small faces, then the big faces
	private void loadPendingImages() {
		// Each branch loads only the first url of one stage; onImageLoaded walks the rest of that
		// stage and moves on. With no hotspots and smallFacesReady false the small stage is
		// skipped.
		if (!hasHotspots || hotspots == null) {
			if (!hasHotspots) {
				if (smallFacesReady && smallFaceUrls != null) {
					loadImage(2, (String) smallFaceUrls.get(0));
				} else if (!smallFacesReady && bigFaceUrls != null) {
					if (bigFaceUrls != null && bigFaceUrls.size() > 0) {
						loadImage(1, (String) bigFaceUrls.get(0));
					}
				}
			}
		} else {
			loadImage(3, ((HotSpot2) hotspots.get(0)).getId());
		}
	}

	// Image types: 1 big faces, 2 small faces, 3 hotspot images

	private void loadImage(int type, String url) {
		// A null or empty url is reported as a failure of that stage, so onImageLoaded takes its
		// failure branch.
		if (url == null || url.equalsIgnoreCase("")) {
			onImageLoaded(type, false);
		} else {
			if (url != null) {
				String[] urls = new String[2];
				// A cached bitmap is stored and reported at once within this call, so a fully
				// cached stage runs through onImageLoaded recursively without any task.
				Bitmap bitmap = GDUtils.getImageCache(ctx).get(url, false);
				if (type == messageBigImg) {
					if (bitmap != null) {
						bigImgs.put(url, bitmap);
						onImageLoaded(type, true);
					}

					if (bitmap == null) {
						// Only one download runs at a time; the previous task is cancelled, and
						// AsyncTask then skips its onPostExecute, so a stale result never advances
						// the chain.
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						// The task receives the type as text plus the url; doInBackground parses
						// them back.
						urls[0] = String.valueOf(type);
						urls[1] = url;
						loadTask = new LoadImageTask();
						loadTask.execute(urls);
					}
				}
				if (type == messageSmallImg) {
					if (bitmap != null) {
						smallImgs.put(url, bitmap);
						onImageLoaded(type, true);
					}

					if (bitmap == null) {
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						urls[0] = String.valueOf(type);
						urls[1] = url;
						loadTask = new LoadImageTask();
						loadTask.execute(urls);
					}
				}
				if (type == messageSpotImg) {
					if (bitmap != null) {
						spotImgs.put(url, bitmap);
						onImageLoaded(type, true);
					}

					if (bitmap == null) {
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						urls[0] = String.valueOf(type);
						urls[1] = url;
						loadTask = new LoadImageTask();
						loadTask.execute(urls);
					}
				}
			}
		}
	}

	/**
	 * Decides the next step after one image of the given type loaded or failed; it shares the
	 * activity lock with buildPanorama.
	 */
	synchronized void onImageLoaded(int type, boolean succeeded) {
		String url;
		switch (type) {
		case 1:
			if (succeeded) {
				url = nextMissingUrl(type);

				// Once isStop is set no more urls are requested, but code 1 is still posted after
				// 1500 ms; onResume removes that pending message.
				if (!url.equals(endMarker) && !isStop) {
					loadImage(type, url);
				} else {
					Message message = new Message();
					message.what = messageBigImg;
					handler.sendMessageDelayed(message, 1500);
				}
			} else {
				// A failed big face posts code 5 and ends the chain.
				Message message = new Message();
				message.what = messageError;
				handler.sendMessage(message);
			}
			break;
		case 2:
			if (succeeded) {
				url = nextMissingUrl(type);
				if (!url.equals(endMarker) && !isStop) {
					loadImage(type, url);
				} else {
					// With all small faces loaded, code 2 is posted after 1000 ms and the big
					// stage starts; when all big faces are already cached, code 2 is skipped since
					// the big faces can then be taken from the cache at once.
					if (bigFaceUrls != null && bigFaceUrls.size() > 0) {
						if (allCached(bigFaceUrls)) {
							loadImage(1, (String) bigFaceUrls.get(0));
						} else {
							Message message = new Message();
							message.what = messageSmallImg;
							handler.sendMessageDelayed(message, 1000);
							loadImage(1, (String) bigFaceUrls.get(0));
						}
					} else {
						Message message = new Message();
						message.what = messageSmallImg;
						handler.sendMessageDelayed(message, 1000);
					}
				}
			} else {
				// A failed small face turns the small stage off and restarts through
				// loadPendingImages, which now ends at the big faces, running the hotspot stage
				// again first when there are hotspots.
				smallFacesReady = false;
				loadPendingImages();
			}
			break;
		case 3:
			if (succeeded) {
				url = nextMissingUrl(type);
				if (url != null && !url.equals(endMarker) && !isStop) {
					loadImage(type, url);
				} else {
					// After the hotspot images, the big faces come next if all are cached,
					// otherwise the small faces when smallFacesReady, else the big faces.
					if (bigFaceUrls != null && bigFaceUrls.size() > 0 && allCached(bigFaceUrls)) {
						loadImage(1, (String) bigFaceUrls.get(0));
					} else {
						if (smallFacesReady) {
							if (smallFaceUrls != null && smallFaceUrls.size() > 0) {
								loadImage(2, (String) smallFaceUrls.get(0));
							}
						} else {
							if (!smallFacesReady && bigFaceUrls != null && bigFaceUrls.size() > 0) {
								loadImage(1, (String) bigFaceUrls.get(0));
							}
						}
					}

				}
			} else {
				// A failed hotspot image disables hotspots, so addHotspots adds none, and loading
				// resumes with the faces.
				hasHotspots = false;
				loadPendingImages();
			}
			break;
		}
	}

	/**
	 * Downloads one image off the main thread; type and url are stored by doInBackground and read
	 * by onPostExecute on the main thread.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		int type = 0;
		String url = "";

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Stores the bitmap in the map of its type before reporting, so nextMissingUrl sees it
			// as loaded.
			if (bitmap != null) {
				switch (type) {
				case 1:
					bigImgs.put(url, bitmap);
					break;
				case 2:
					smallImgs.put(url, bitmap);
					break;
				case 3:
					spotImgs.put(url, bitmap);
					break;
				}
				onImageLoaded(type, true);
			} else {
				onImageLoaded(type, false);
			}
			super.onPostExecute(bitmap);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Any exception, including a type that does not parse, leaves bitmap null, so
				// onPostExecute reports failure.
				type = Integer.valueOf(params[0]);
				url = params[1];
				Net net = new Net();
				byte[] data = net.downloadResource(PanoramaActivity.this, url);
				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Decoded bitmaps go into the shared image cache, which loadImage and
					// allCached look up.
					GDUtils.getImageCache(PanoramaActivity.this).put(url, bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	// Builds the panorama: 1 from the big faces, 2 from the small faces, 4 from the default resources
	final synchronized void buildPanorama(int type) {
		Log.i(TAG, "LOADPANORAMA IMG" + System.currentTimeMillis());
		// Takes the GL context current at call time; every face below is set with it.
		gl = getCurrentGL();

		// cubicPanorama is created once and reused; it becomes the view's panorama only on the
		// first build that reaches setPanorama.
		if (cubicPanorama == null)
			cubicPanorama = new PLCubicPanorama();

		switch (type) {
		case 1:
			setBlocked(true);
			// When the view already shows a panorama its six faces are replaced in place;
			// otherwise cubicPanorama is filled, the view reset and the cube set. Faces follow url
			// order f, b, l, r, u, d.
			if (getPanorama() != null) {
				// All six big bitmaps are required; otherwise the no-data toast is shown and the
				// method returns without setting faces.
				if (bigImgs != null && bigImgs.size() == 6) {
					((PLCubicPanorama) getPanorama()).setImage(gl,
							PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(0)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationFront);

					((PLCubicPanorama) getPanorama()).setImage(gl,
							PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(1)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationBack);
					((PLCubicPanorama) getPanorama()).setImage(gl,
							PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(2)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
					((PLCubicPanorama) getPanorama()).setImage(gl,
							PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(3)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationRight);
					((PLCubicPanorama) getPanorama()).setImage(gl,
							PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(4)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationUp);
					((PLCubicPanorama) getPanorama()).setImage(gl,
							PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(5)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationDown);
				} else {
					showNoData();
					return;
				}
			} else {
				if (bigImgs != null && bigImgs.size() == 6) {
					cubicPanorama.setImage(gl, PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(0)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationFront);
					cubicPanorama.setImage(gl, PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(1)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationBack);
					cubicPanorama.setImage(gl, PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(2)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
					cubicPanorama.setImage(gl, PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(3)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationRight);
					cubicPanorama.setImage(gl, PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(4)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationUp);
					cubicPanorama.setImage(gl, PLImage.imageWithBitmap((Bitmap) bigImgs.get(bigFaceUrls.get(5)), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationDown);

					panorama = cubicPanorama;
					if (panorama != null) {
						if (bigImgs != null && bigImgs.size() > 0) {
							reset();
							setPanorama(panorama);
						}
					}
				} else {
					showNoData();
					return;
				}
			}
			// Hotspots are re-added on every build; once the big faces are set, the small bitmaps
			// are recycled and their map cleared.
			addHotspots();
			setBlocked(false);
			if (smallImgs != null && smallImgs.size() > 0) {
				BitmapUtils.recycleBitmaps(smallImgs);
			}
			smallImgs.clear();
			break;
		case 2:
			setBlocked(true);
			if (getPanorama() != null) {
				// The small build needs six small urls and six bitmaps; any shortfall returns
				// silently, with no toast.
				if (smallFaceUrls != null && smallFaceUrls.size() == 6) {
					if (smallImgs != null && smallImgs.size() == 6) {
						((PLCubicPanorama) getPanorama()).setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(0)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationFront);
						((PLCubicPanorama) getPanorama()).setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(1)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationBack);
						((PLCubicPanorama) getPanorama()).setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(2)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
						((PLCubicPanorama) getPanorama()).setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(3)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationRight);
						((PLCubicPanorama) getPanorama()).setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(4)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationUp);
						((PLCubicPanorama) getPanorama()).setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(5)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationDown);
					} else {
						return;
					}
				} else {
					return;
				}

			} else {
				if (smallFaceUrls != null && smallFaceUrls.size() == 6) {
					if (smallImgs != null && smallImgs.size() == 6) {
						cubicPanorama.setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(0)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationFront);
						cubicPanorama.setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(1)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationBack);
						cubicPanorama.setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(2)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
						cubicPanorama.setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(3)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationRight);
						cubicPanorama.setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(4)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationUp);
						cubicPanorama.setImage(gl,
								PLImage.imageWithBitmap((Bitmap) smallImgs.get(smallFaceUrls.get(5)), false),
								PLCubeFaceOrientation.PLCubeFaceOrientationDown);
						panorama = cubicPanorama;
						if (panorama != null) {
							if (smallImgs != null && smallImgs.size() > 0) {
								reset();
								setPanorama(panorama);
							}
						}
					} else {
						return;
					}
				} else {
					return;
				}

			}
			// Small bitmaps are kept here; only the big build recycles them.
			addHotspots();
			setBlocked(false);
			break;
		case 4:
			setBlocked(true);
			if (getPanorama() != null) {

				// Five faces use the raw resource default_0 and the down face uses foot; if either
				// resource id is 0 the build is skipped. Each face decodes its own bitmap.
				if (BitmapUtils.getResourceId("raw", "default_0") != 0 && BitmapUtils.getResourceId("raw", "foot") != 0) {
					((PLCubicPanorama) getPanorama()).setImage(
							gl,
							PLImage.imageWithBitmap(
									PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationFront);
					((PLCubicPanorama) getPanorama()).setImage(
							gl,
							PLImage.imageWithBitmap(
									PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationBack);
					((PLCubicPanorama) getPanorama()).setImage(
							gl,
							PLImage.imageWithBitmap(
									PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
					((PLCubicPanorama) getPanorama()).setImage(
							gl,
							PLImage.imageWithBitmap(
									PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationRight);

					((PLCubicPanorama) getPanorama()).setImage(
							gl,
							PLImage.imageWithBitmap(
									PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationUp);
					((PLCubicPanorama) getPanorama()).setImage(
							gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "foot")),
									false), PLCubeFaceOrientation.PLCubeFaceOrientationDown);
				} else {
					return;
				}

			} else {

				if (BitmapUtils.getResourceId("raw", "default_0") != 0 && BitmapUtils.getResourceId("raw", "foot") != 0) {
					cubicPanorama.setImage(gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationFront);
					cubicPanorama.setImage(gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationBack);
					cubicPanorama.setImage(gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
					cubicPanorama.setImage(gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationRight);
					cubicPanorama.setImage(gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "default_0")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationUp);
					cubicPanorama.setImage(gl,
							PLImage.imageWithBitmap(PLUtils.getBitmap(this, BitmapUtils.getResourceId("raw", "foot")), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationDown);
					panorama = cubicPanorama;
					if (panorama != null) {
						reset();
						setPanorama(panorama);
					}
				} else {
					return;
				}

			}
			addHotspots();
			setBlocked(false);
			break;
		}

		// Reached only by builds that did not return early; each such build installs a new
		// listener forwarding the tapped hotspot's identifier to onSpotClick.
		this.setListener(new PLViewEventListener() {

			@Override
			public void onDidClickHotspot(PLIView pView, PLHotspot hotspot, CGPoint screenPoint, PLPosition scene3DPoint) {
				onSpotClick(hotspot.getIdentifier());
			}
		});

	}

	/**
	 * Receives the identifier given to each PLHotspot in addHotspots, which is the spot's
	 * getImgUrlSelected value parsed as a long.
	 */
	public void onSpotClick(long identifier) {
	}

	private void addHotspots() {
		// Works on the panorama field, which the first build that sets the cube assigns; builds
		// that replace faces in place keep using it.
		if (hasHotspots) {
			if (panorama != null) {
				// Every build adds the spots, so those of the build before are removed first.
				panorama.removeAllHotspots();
				for (int i = 0; i < hotspots.size(); i++) {
					HotSpot2 spot = (HotSpot2) hotspots.get(i);
					if (spot.getId() != null && !spot.getId().equalsIgnoreCase("") && spotImgs != null) {
						if (spotImgs.size() > 0) {
							Bitmap bitmap = (Bitmap) spotImgs.get(spot.getId());
							// Each hotspot gets its own immutable ARGB_8888 copy, so recycling
							// spotImgs in onPause leaves the bitmaps the panorama holds alone.
							bitmap = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
							if (bitmap != null) {
								// getImgUrlSelected must hold a decimal long, which becomes the
								// hotspot identifier; getAlpha and getTheta give its two angles,
								// and 0.08 is its width and height.
								PLHotspot hotspot = new PLHotspot(Long.parseLong(spot.getImgUrlSelected()),
										PLImage.imageWithBitmap(bitmap, false), (float) spot.getAlpha(), (float) spot.getTheta(), 0.08f,
										0.08f);
								panorama.addHotspot(hotspot);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the chain and any pending download before the bitmaps are recycled, so no result
		// lands in a cleared map.
		isStop = true;
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
		}
		if (panorama != null) {
			panorama = null;
		}
		if (cubicPanorama != null) {
			cubicPanorama = null;
		}

		if (bigImgs != null) {
			BitmapUtils.recycleBitmaps(bigImgs);
		}
		bigImgs.clear();

		if (smallImgs != null) {
			BitmapUtils.recycleBitmaps(smallImgs);
		}
		smallImgs.clear();

		if (spotImgs != null) {
			BitmapUtils.recycleBitmaps(spotImgs);
		}
		spotImgs.clear();
		if (hotspots != null) {
			hotspots.clear();
		}

		// Asks the runtime to collect the released bitmaps; the request is only a hint.
		System.gc();

	}

	@Override
	protected void onGLContextCreated(GL10 gl) {
		super.onGLContextCreated(gl);

		// The overlay is added only once the GL context exists; its layout and ids are looked up
		// by name through BitmapUtils.
		View view = getLayoutInflater().inflate(BitmapUtils.getResourceId("layout", "panorama"), null);
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		ZoomControls zoomCtrls = (ZoomControls) view.findViewById(BitmapUtils.getResourceId("id", "zoomControls"));
		backLogo = (ImageView) findViewById(BitmapUtils.getResourceId("id", "back_logo"));
		zoomCtrls.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each zoom button steps the camera of the view.
				getCamera().zoomIn(true);
			}
		});

		zoomCtrls.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getCamera().zoomOut(true);
			}
		});

		backLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back logo closes the activity.
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets isStop so onImageLoaded stops requesting and onResume knows to reload; the url
		// lists and hotspots are kept for that reload.
		isStop = true;
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
		}

		// All three maps are emptied, so after resume nextMissingUrl finds every image missing and
		// loadImage refills them, from the cache where possible.
		if (bigImgs != null) {
			BitmapUtils.recycleBitmaps(bigImgs);
		}
		bigImgs.clear();

		if (smallImgs != null) {
			BitmapUtils.recycleBitmaps(smallImgs);
		}
		smallImgs.clear();

		if (spotImgs != null) {
			BitmapUtils.recycleBitmaps(spotImgs);
		}
		spotImgs.clear();

		System.gc();

	}

	@Override
	protected void onResume() {
		// At first start isStop is false, so nothing happens here; onCreate has already started
		// the chain.
		super.onResume();
		// After a pause the images it recycled load again: the default cube shows at once in
		// place of the recycled faces, a build still pending from before is dropped, and the
		// chain starts again.
		if (isStop) {
			isStop = false;
			handler.removeMessages(messageBigImg);
			handler.sendEmptyMessage(messageDefault);
			loadPendingImages();
		}
	}

}
