/*
 * Draws a tiled map with overlays, an info bubble and two zoom buttons, and turns touch input into
 * panning and zooming. The constructor registers the view as a task on a background TaskThread.
 * Its run() applies any pending drag offset, swaps in the latest tiles under a lock and posts
 * redraws. Touches go first to the zoom buttons, then to multi-touch zoom, then to action
 * listeners, and last to a GestureDetector whose scroll callback adds to the dx/dy drag totals.
 * The zoom buttons and the animation bitmap are created in onSizeChanged, so that must run before
 * onDraw or onTouch, which use them unchecked. Zoom changes go through setZoom, which primes the
 * ButtonZoom animation and notifies every MapListener.
 */
package com.dalretra.map.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.common.event.OnClickMPointListener;
import com.dalretra.map.base.common.view.MapBubble;
import com.dalretra.map.base.net.ApnUtil;
import com.dalretra.map.base.task.TaskManager;
import com.dalretra.map.base.ui.ImageButton;
import com.dalretra.map.base.util.Tools;
import com.dalretra.map.base.util.task.Task;
import com.dalretra.map.base.util.task.TaskThread;
import com.dalretra.map.base.view.data.MapDataManager;
import com.dalretra.map.base.view.event.MapActionListener;
import com.dalretra.map.base.view.event.MapIntentListener;
import com.dalretra.map.base.view.event.MapListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MapView extends View implements Task, View.OnTouchListener,
		ImageButton.OnZoomClickListener {

	/**
	 * Static, so it holds the context of the most recently constructed MapView.
	 */
	public static Context mContext = null;
	// Screen height and width
	public static int WIDTH = 0, HEIGHT = 0;
	/**
	 * Set by touch handling and cleared in run(): while true, run() posts a redraw instead of
	 * sleeping for 200 ms.
	 */
	public static boolean isUpdate = false;
	private Map map = Map.getInstance();
	private Matrix aniMatrix = new Matrix();
	private Canvas aniCanvas = new Canvas();
	/**
	 * Snapshot of the map's tiles that drawMap paints; run() replaces it while holding lock.
	 */
	private Vector<Tile> tiles = new Vector<Tile>();
	private Paint paint = new Paint();
	/**
	 * sx/sy is the pointer position from the latest ACTION_MOVE and px/py is the previous one.
	 * dx/dy is the drag not yet applied, which run() consumes. Example: down at x=100, move to
	 * x=130 gives dx += 100-130 = -30.
	 */
	private int sx, sy, px, py, dx, dy;
	public static final int DOUBLE_CLICK_DELAY = 200; // ms
	public static boolean isFirstTimeLocating = false;
	public static boolean isMoved = false;
	public boolean isLoadLastBrowseMap = true;
	/**
	 * One-shot guard so the tile manager and aniBitmap are created only on the first size change.
	 */
	private boolean init;
	/**
	 * Guards tiles between the task thread in run() and the UI thread in drawMap.
	 */
	private final Object lock = new Object();
	private int ani_index;
	private boolean zoomOut;
	/**
	 * Drawn in place of any tile whose src is not yet a Bitmap.
	 */
	private Bitmap blank;// blank tile image
	private static final String BLANK160_PNG = "blank160.png";
	private boolean ani;
	private int aniDX;
	private int aniDY;
	public static final int ANI_FRAME = 10;
	/**
	 * Overlay that holds the points passed to addMPoints; it is added to the overlay manager on
	 * each non-empty call.
	 */
	private ItemizedOverlay mOtherOverlay = new ItemizedOverlay(this);
	private GestureDetector mGestureDetector;

	private OverlayManager mOverlayManager;
	protected ImageButton mZoomInBtn;
	protected ImageButton mZoomOutBtn;
	private MapDataManager mDataManager;

	private static final String ZOOM_IN_PNG = "zoom_in.png";
	private static final String ZOOM_OUT_PNG = "zoom_out.png";
	private static final String ZOOM_IN_DOWN_PNG = "zoom_in_down.png";
	private static final String ZOOM_OUT_DOWN_PNG = "zoom_out_down.png";
	private static final String ZOOM_IN_DISABLE_PNG = "zoom_in_disable.png";
	private static final String ZOOM_OUT_DISABLE_PNG = "zoom_out_disable.png";

	/**
	 * The view pushes itself onto TaskThread before starting it, so run() is then called from that
	 * thread; init() afterwards wires up gesture handling and touch.
	 */
	public MapView(Context context, AttributeSet attr) {
		super(context, attr);
		MapConfig.init(context);
		mContext = context;
		blank = Tools.decodeAssetBitmap(context, BLANK160_PNG);
		ApnUtil.startApnListener(context);
		TaskManager.getInstance().init();
		TaskThread.instance.pushTask(this);
		TaskThread.instance.start();
		MultiZoom.getInstance().initData();
		init();
	}

	public MapController getController() {
		return MapController.getInstance(this);
	}

	public int getZoom() {
		return map.getZoom();
	}

	/**
	 * set zoomSize level
	 * 
	 * @param zoom
	 *            new zoom level, 3 to 13
	 **/
	public void setZoom(int zoom) {
		// Ignored when the zoom is unchanged or when either level is outside ZOOM_MIN..ZOOM_MAX.
		// ButtonZoom captures the current frame into aniCanvas before map.setZoom, so the
		// animation scales the old image. The flag is true when zooming in (5 to 6 gives true).
		int oldZoom = getZoom();
		if (zoom != oldZoom) {
			// Applies only while the current and the new zoom are within 3..13.
			if (oldZoom >= Map.ZOOM_MIN && oldZoom <= Map.ZOOM_MAX && zoom >= Map.ZOOM_MIN && zoom <= Map.ZOOM_MAX) {
				MultiZoom.getInstance().initData();
				ButtonZoom.getInstance().createCacheBg(aniCanvas);
				ButtonZoom.getInstance().setZoomFlag(map.getZoom() < zoom);
				map.setZoom(zoom);
				for (Iterator<?> t = getMapListeners().iterator(); t.hasNext();) {
					MapListener l = (MapListener) t.next();
					l.onMapZoomChange(oldZoom, zoom);
				}
			}
		}
	}

	/**
	 * set zoomSize level
	 * 
	 * @param zoom
	 *            new zoom level, 3 to 13
	 **/
	public void setZoom(int zoom, int x, int y) {
		// Same as setZoom(int), but the button-zoom animation is centered on screen point x,y
		// instead of the default.
		int oldZoom = getZoom();
		if (zoom != oldZoom) {
			if (oldZoom >= Map.ZOOM_MIN && oldZoom <= Map.ZOOM_MAX && zoom >= Map.ZOOM_MIN && zoom <= Map.ZOOM_MAX) {
				MultiZoom.getInstance().initData();
				ButtonZoom.getInstance().createCacheBg(aniCanvas);
				ButtonZoom.getInstance().setCenterX(x);
				ButtonZoom.getInstance().setCenterY(y);
				ButtonZoom.getInstance().setZoomFlag(map.getZoom() < zoom);
				map.setZoom(zoom);
				for (Iterator<?> t = getMapListeners().iterator(); t.hasNext();) {
					MapListener l = (MapListener) t.next();
					l.onMapZoomChange(oldZoom, zoom);
				}
			}
		}
	}

	/**
	 * Changes the zoom with no ButtonZoom setup, because the pinch animation has already run; it
	 * still notifies the listeners.
	 */
	public void multiTouchZoom(int zoom) {
		int oldZoom = getZoom();
		if (zoom != oldZoom) {
			if (oldZoom >= Map.ZOOM_MIN && oldZoom <= Map.ZOOM_MAX && zoom >= Map.ZOOM_MIN && zoom <= Map.ZOOM_MAX) {
				map.setZoom(zoom);
				for (Iterator<?> t = getMapListeners().iterator(); t.hasNext();) {
					MapListener l = (MapListener) t.next();
					l.onMapZoomChange(oldZoom, zoom);
				}
			}
		}
	}

	/**
	 * Resets this view's own animation fields and paints every Bitmap tile onto aniCanvas. Tiles
	 * without a bitmap are skipped, unlike drawMap, which paints blank for them.
	 */
	private void createCacheBg() {
		int count = 0;
		setAni(true);
		setAniDX(0);
		setAniDY(0);
		setAni_index(0);
		Object mTile = null;
		Vector<Tile> tiles = map.getTiles();
		if (tiles != null) {
			count = tiles.size();
		}
		for (int i = 0; i < count; i++) {
			Tile t = tiles.elementAt(i);
			if (t.src instanceof Bitmap) {
				mTile = t.src;
				aniCanvas.drawBitmap((Bitmap) mTile, t.x, t.y, paint);
			}
		}

	}

	public void locationGPS(String latitude, String longitude, int zoom) {
		map.forwardLocation(latitude, longitude, zoom);
	}

	/**
	 * Priority order is the pinch animation or its data load, then the button-zoom animation, else
	 * the static tiles. Overlays, the bubble and the buttons are drawn on top in every case.
	 */
	public void onDraw(Canvas canvas) {
		if (MultiZoom.getInstance().isAniRunOrLoadData()) {
			MultiZoom.getInstance().onDraw(canvas, this, blank, aniBitmap,
					WIDTH, HEIGHT);
			drawOther(canvas);
		} else if (ButtonZoom.getInstance().isAni()) {
			ButtonZoom.getInstance().onDraw(canvas, this, blank, aniBitmap,
					WIDTH, HEIGHT);
			drawOther(canvas);
		} else {
			drawMap(canvas);
			drawOther(canvas);
		}
	}

	public boolean run() {
		try {
			// The pending drag is applied before reading tiles, so map.getTiles reflects the new
			// position.
			if (dx != 0 || dy != 0) {
				move(dx, dy);
				dx = 0;
				dy = 0;
			}

			synchronized (lock) {
				Vector<Tile> tiles = map.getTiles();
				// An empty or null tile list keeps the previous snapshot on screen.
				if (tiles != null && !tiles.isEmpty()) {
					if (this.tiles != null && !this.tiles.isEmpty()) {
						this.tiles.clear();
					}
					this.tiles = tiles;
					this.postInvalidate();
				}
			}

			// While an animation runs, the loop redraws with no sleep; when idle, it polls every
			// 200 ms.
			if (isUpdate || ButtonZoom.getInstance().isAni()
					|| MultiZoom.getInstance().isAniRunOrLoadData()) {
				this.postInvalidate();
				isUpdate = false;
			} else {
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void drawMap(Canvas canvas) {
		synchronized (lock) {
			if (tiles != null && !tiles.isEmpty()) {
				int s = tiles.size();
				for (int i = 0; i < s; i++) {
					Tile tile = tiles.elementAt(i);
					if (null != tile) {
						if (tile.src instanceof Bitmap) {
							canvas.drawBitmap((Bitmap) tile.src, tile.x, tile.y,
									paint);
						} else {
							canvas.drawBitmap(blank, tile.x, tile.y, paint);
						}
					}
				}
			}
		}
	}

	/**
	 * Draw order puts overlays below the bubble and the zoom buttons on top of everything.
	 */
	private void drawOther(Canvas canvas) {
		OverlayManager.getInstance().onDraw(canvas);
		MapBubble.getInstance().onMapDrawn(canvas);
		mZoomOutBtn.onDraw(canvas);
		mZoomInBtn.onDraw(canvas);
	}

	/**
	 * Feeds the same pan offset to both zoom animators so their frames follow the drag.
	 */
	private void move(int dx, int dy) {
		map.move(dx, dy);
		ButtonZoom.getInstance().setAniDX(dx);
		ButtonZoom.getInstance().setAniDY(dy);
		MultiZoom.getInstance().setAniDX(dx);
		MultiZoom.getInstance().setAniDY(dy);
	}

	private Bitmap aniBitmap;

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The static sizes are set first because initZoom places the buttons from WIDTH and
		// HEIGHT; the buttons are built only once, so later resizes do not move them.
		WIDTH = w;
		HEIGHT = h;
		Tools.widthPixels = w;
		Tools.heightPixels = h;
		initZoom(getContext());
		mDataManager.isConfigChanged(w, h);
		map.resize(w, h);
		if (!init) {
			init = true;
			map.setTileManager(new FileTileManager());

			// aniBitmap is sized to the first reported size only.
			aniBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			aniCanvas.setBitmap(aniBitmap);
		}

		// One-shot restore of the last viewed position; addMPoints clears the flag so its own
		// centering is kept.
		if (isLoadLastBrowseMap) {
			isLoadLastBrowseMap = false;
			map.loadLastBrowseMap(mDataManager.getMZoom(),
					mDataManager.getMCenterX(), mDataManager.getMCenterY());
			dealZoomButtons();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public ArrayList<?> getMapIntentListeners() {
		return mOverlayManager.getMapIntentListeners();
	}

	public ArrayList<?> getMapActionListeners() {
		return mOverlayManager.getMapActionListeners();
	}

	public ArrayList<?> getMapListeners() {
		return mOverlayManager.getMapListeners();
	}

	/**
	 * Always reports false.
	 */
	public boolean isMoving() {
		return false;
	}

	/**
	 * Forwards the raw scroll distances to every MapListener.
	 */
	private void doMoveByPixel(float distanceX, float distanceY, boolean isMoved) {
		for (Iterator<?> t = getMapListeners().iterator(); t.hasNext();) {
			MapListener l = (MapListener) t.next();
			l.onMapMoved(distanceX, distanceY);
		}
	}

	private void init() {
		mDataManager = MapDataManager.getInstance();
		mDataManager.setMapView(this);
		mOverlayManager = OverlayManager.getInstance();
		MapSimpleGesture l = new MapSimpleGesture();
		mGestureDetector = new GestureDetector(l);
		setOnTouchListener(this);
		setFocusable(true);
		setClickable(true);
		setLongClickable(true);

	}

	/**
	 * Add an Overlay to Map
	 * 
	 * @param overlay
	 */
	public void addOverlay(Overlay overlay) {
		mOverlayManager.addOverlay(overlay);
	}

	public void onIntent(Intent intent) {
		// The listener list is fetched again on each pass; the first listener that throws stops
		// delivery to the rest.
		for (int i = 0, count = getMapIntentListeners().size(); i < count; i++) {
			try {
				MapIntentListener listener = (MapIntentListener) getMapIntentListeners()
						.get(i);
				listener.onIntent(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Each stage that consumes the event sets isUpdate and returns true, so later stages never see
	 * it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (mZoomInBtn.onTouchEvent(event) || mZoomOutBtn.onTouchEvent(event)) {
			isUpdate = true;
			return true;
		}

		// multi-touch zoom: pointer count is read by reflection
		if (MultiZoom.getInstance().isMultiTouch()) {
			Class<? extends MotionEvent> motionEventClass = event.getClass();
			try {
				// Reads the pointer count by reflection; any failure falls through to single-touch
				// handling.
				Method m = motionEventClass.getDeclaredMethod("getPointerCount");
				Integer point = (Integer) m.invoke(event, (Object[]) null);
				if (point > 1) {
					ButtonZoom.getInstance().initData();
					MultiZoom.getInstance().startAnimation(event, aniCanvas);
					isUpdate = true;
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (Iterator<?> t = getMapActionListeners().iterator(); t.hasNext();) {
			MapActionListener l = (MapActionListener) t.next();
			if (l.onOriginalTouchEvent(event)) {
				isUpdate = true;
				return true;
			}
		}

		if (MotionEvent.ACTION_UP == event.getAction()) {
			// On release after a pinch, the gesture's result is applied as ±1 or ±2 levels.
			// multiTouchZoom ignores a result that lands outside ZOOM_MIN..ZOOM_MAX.
			if (MultiZoom.getInstance().isAniRun()) {
				MultiZoom.getInstance().loadMapData();
				MultiZoom.getInstance().stopAnimation();
				int zoomMultiFlag = MultiZoom.getInstance()
						.getZoomInOrZoomOut();
				switch (zoomMultiFlag) {
				case MultiZoom.ZOOM_OUT_1:
					multiTouchZoom(getZoom() - 1);
					break;
				case MultiZoom.ZOOM_OUT_2:
					multiTouchZoom(getZoom() - 2);
					break;
				case MultiZoom.ZOOM_IN_1:
					multiTouchZoom(getZoom() + 1);
					break;
				case MultiZoom.ZOOM_IN_2:
					multiTouchZoom(getZoom() + 2);
					break;
				default:
					break;
				}
				dealZoomButtons();
				isUpdate = true;
				return mGestureDetector.onTouchEvent(event);
			}

			// click bubble
			if (MapBubble.getInstance().onUpFromMap(event)) {
				isUpdate = true;
				return mGestureDetector.onTouchEvent(event);
			}

			// Stops at the first listener that handles the up event, but unlike the stages above,
			// it still goes on to the gesture detector.
			for (Iterator<?> t = getMapActionListeners().iterator(); t
					.hasNext();) {
				MapActionListener l = (MapActionListener) t.next();
				if (l.onUpFromMap(event)) {
					break;
				}

			}

		}
		// Records the position before the detector runs, so onScroll computes its delta from this
		// event.
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			sx = (int) event.getX();
			sy = (int) event.getY();
		}
		isUpdate = true;
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Id 0 is zoom in and id 1 is zoom out, matching the ids set in initZoom; the button states
	 * are refreshed even when the level is already at a limit.
	 */
	public void onZoomClick(int zoomId) {
		int zoom = 0;
		switch (zoomId) {
		case 0:
			// zoom in by one level
			zoom = getZoom() + 1;
			if (Map.ZOOM_MIN <= zoom && zoom <= Map.ZOOM_MAX) {
				setZoom(zoom);
			}
			dealZoomButtons();
			break;
		case 1:
			// zoom out by one level
			zoom = getZoom() - 1;
			if (Map.ZOOM_MIN <= zoom && zoom <= Map.ZOOM_MAX) {
				setZoom(zoom);
			}
			dealZoomButtons();
			break;
		}
	}

	class MapSimpleGesture extends GestureDetector.SimpleOnGestureListener {

		/**
		 * When neither the bubble nor any listener takes the tap, the map zooms in one level
		 * around the tapped point.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			if (MapBubble.getInstance().onDoubleTapMap(e)) {
				return true;
			}
			for (Iterator<?> t = getMapActionListeners().iterator(); t
					.hasNext();) {
				MapActionListener l = (MapActionListener) t.next();
				if (l.onDoubleTapMap(e)) {
					return true;
				}

			}

			int oZoom = getZoom();
			int nZoom = oZoom + 1;
			int centerX = (int) e.getX();
			int centerY = (int) e.getY();
			singleOutZoom(oZoom, nZoom, centerX, centerY);
			dealZoomButtons();
			return super.onDoubleTap(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// During a pinch, the drag still accumulates but no listener is told of the movement.
			if (MultiZoom.getInstance().isAniRunOrLoadData()) {
				dx += px - sx;
				dy += py - sy;
				px = sx;
				py = sy;
				return true;
			}

			// for bubble event
			if (MapBubble.getInstance()
					.onScrollMap(e1, e2, distanceX, distanceY)) {
				return true;
			}

			for (Iterator<?> t = getMapActionListeners().iterator(); t
					.hasNext();) {
				MapActionListener l = (MapActionListener) t.next();
				if (l.onScrollMap(e1, e2, distanceX, distanceY)) {
					return true;
				}
			}
			// isMoved is set only when the first location fix is pending.
			if (isFirstTimeLocating)
				isMoved = true;
			else
				isMoved = false;
			doMoveByPixel(distanceX, distanceY, true);
			dx += px - sx;
			dy += py - sy;
			px = sx;
			py = sy;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * Sets the px/py baseline for the drag; if the bubble or a listener takes the down event,
		 * the baseline is left stale.
		 */
		public boolean onDown(MotionEvent e) {
			if (MapBubble.getInstance().onTouchMap(e)) {
				return true;
			}
			for (Iterator<?> t = getMapActionListeners().iterator(); t
					.hasNext();) {
				MapActionListener l = (MapActionListener) t.next();
				if (l.onTouchMap(e)) {
					return true;
				}

			}

			px = (int) e.getX();
			py = (int) e.getY();
			return super.onDown(e);
		}

		/**
		 * Every listener receives a long press not taken by the bubble; none can stop the others.
		 */
		public void onLongPress(MotionEvent e) {
			if (!MapBubble.getInstance().onLongPressMap(e)) {
				for (Iterator<?> t = getMapActionListeners().iterator(); t
						.hasNext();) {
					MapActionListener l = (MapActionListener) t.next();
					l.onLongPressMap(e);
				}
				super.onLongPress(e);
			}
		}

		/**
		 * Only the listeners see flings; the map itself does not move on a fling.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			for (Iterator<?> t = getMapActionListeners().iterator(); t
					.hasNext();) {
				MapActionListener l = (MapActionListener) t.next();
				if (l.onFlingMap(e1, e2, velocityX, velocityY)) {
					return true;
				}

			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (Iterator<?> t = getMapActionListeners().iterator(); t
					.hasNext();) {
				MapActionListener l = (MapActionListener) t.next();
				if (l.onSingleTapMap(e)) {
					return true;
				}

			}
			return super.onSingleTapConfirmed(e);
		}

	}

	/**
	 * Both buttons are re-enabled first, then disabled at the limits: at ZOOM_MAX zoom-in is off,
	 * and at ZOOM_MIN zoom-out is off.
	 */
	void dealZoomButtons() {
		mZoomOutBtn.setEnabled(true);
		mZoomInBtn.setEnabled(true);
		if (map.getZoom() >= Map.ZOOM_MAX) {
			mZoomInBtn.setEnabled(false);
		}
		if (map.getZoom() <= Map.ZOOM_MIN) {
			mZoomOutBtn.setEnabled(false);
		}
	}

	public void initZoom(Context ctx) {
		if (mZoomInBtn == null) {
			mZoomInBtn = new ImageButton(ctx);
			mZoomInBtn.setId(0);
			// Wide screens use the bitmaps at their own size with a 70 px margin; narrower ones
			// scale them to 45x46. Example: 480x800 puts zoom-in at (410,580) and zoom-out at
			// (410,660).
			if (WIDTH >= 480) {
				mZoomInBtn.setXY(WIDTH - 70, HEIGHT - 220);
				mZoomInBtn.setOnClickListener(this);
				mZoomInBtn.setBitmap(Tools.decodeAssetBitmap(ctx,
						ZOOM_IN_PNG), Tools.decodeAssetBitmap(ctx,
						ZOOM_IN_DOWN_PNG), Tools.decodeAssetBitmap(ctx,
						ZOOM_IN_DISABLE_PNG));
			} else {
				// Example: 320x480 puts zoom-in at (270,300) and zoom-out below it at (270,360).
				mZoomInBtn.setXY(WIDTH - 50, HEIGHT - 180);
				mZoomInBtn.setOnClickListener(this);
				mZoomInBtn.setBitmap(Tools.decodeAssetBitmap(ctx,
						ZOOM_IN_PNG, 45, 46), Tools.decodeAssetBitmap(ctx,
						ZOOM_IN_DOWN_PNG, 45, 46), Tools.decodeAssetBitmap(
						ctx, ZOOM_IN_DISABLE_PNG, 45, 46));

			}
		}
		if (mZoomOutBtn == null) {
			mZoomOutBtn = new ImageButton(ctx);
			mZoomOutBtn.setId(1);
			if (WIDTH >= 480) {
				mZoomOutBtn.setXY(WIDTH - 70, HEIGHT - 140);
				mZoomOutBtn.setOnClickListener(this);
				mZoomOutBtn.setBitmap(Tools.decodeAssetBitmap(ctx,
						ZOOM_OUT_PNG), Tools.decodeAssetBitmap(ctx,
						ZOOM_OUT_DOWN_PNG), Tools.decodeAssetBitmap(ctx,
						ZOOM_OUT_DISABLE_PNG));
			} else {
				mZoomOutBtn.setXY(WIDTH - 50, HEIGHT - 120);
				mZoomOutBtn.setOnClickListener(this);
				mZoomOutBtn.setBitmap(Tools.decodeAssetBitmap(ctx,
						ZOOM_OUT_PNG, 45, 46), Tools.decodeAssetBitmap(ctx,
						ZOOM_OUT_DOWN_PNG, 45, 46), Tools.decodeAssetBitmap(
						ctx, ZOOM_OUT_DISABLE_PNG, 45, 46));

			}
		}

	}

	/**
	 * A null or empty list is ignored; otherwise the map is centered on the first point at the
	 * current zoom.
	 */
	public void addMPoints(List<MPoint> mpoints, OnClickMPointListener listener) {
		if (null != mpoints && !mpoints.isEmpty()) {
			isLoadLastBrowseMap = false;
			int zoom = map.getZoom();
			MPoint mpoint = mpoints.get(0);
			map.otherBrowserMap(zoom, mpoint.getOffsetX(zoom),
					mpoint.getOffsetY(zoom));
			addOverlay(mOtherOverlay);
			mOtherOverlay.addMPoints(mpoints, listener);
		}
	}

	public void clearAllMPoint() {
		mOtherOverlay.clearAllMPoint();
	}

	public void clearMPointById(String indexId) {
		mOtherOverlay.clearMPointById(indexId);
	}

	/**
	 * Takes the tapped point's offset from the origin at the current zoom and divides it by the
	 * integer scale ratio between the two levels. It then moves the origin by that amount plus a
	 * quarter more before zooming. If the ratio is 2 and dx is 200, dx becomes 100 and the origin
	 * moves by 100 + 25 = 125.
	 */
	private void singleOutZoom(int currentZoom, int newZoom, int x, int y) {
		if (newZoom >= Map.ZOOM_MIN && newZoom <= Map.ZOOM_MAX) {
			MPoint mp = map.getMPointByXY(x, y);
			int dx = mp.getOffsetX(currentZoom) - map.getOriginDX();
			int dy = mp.getOffsetY(currentZoom) - map.getOriginDY();
			dx = dx / (Map.SCALE[currentZoom] / Map.SCALE[newZoom]);
			dy = dy / (Map.SCALE[currentZoom] / Map.SCALE[newZoom]);
			map.setOriginXY(map.getOriginDX() + dx + dx / 4, map.getOriginDY()
					+ dy + dy / 4);
			setZoom(newZoom);

		}
	}

	public void setAni_index(int ani_index) {
		this.ani_index = ani_index;
	}

	public int getAni_index() {
		return ani_index;
	}

	public void setAniMatrix(Matrix aniMatrix) {
		this.aniMatrix = aniMatrix;
	}

	public Matrix getAniMatrix() {
		return aniMatrix;
	}

	public void setZoomOut(boolean zoomOut) {
		this.zoomOut = zoomOut;
	}

	public boolean isZoomOut() {
		return zoomOut;
	}

	public void setAni(boolean ani) {
		this.ani = ani;
	}

	public boolean isAni() {
		return ani;
	}

	public void setAniDX(int aniDX) {
		this.aniDX = aniDX;
	}

	public int getAniDX() {
		return aniDX;
	}

	public void setAniDY(int aniDY) {
		this.aniDY = aniDY;
	}

	public int getAniDY() {
		return aniDY;
	}

	/**
	 * Last ACTION_MOVE position recorded in onTouch.
	 */
	public int getSx() {
		return sx;
	}

	public int getSy() {
		return sy;

	}

}
