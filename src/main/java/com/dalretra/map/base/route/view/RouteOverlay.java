/*
 * Draws a bus route on the map as a polyline with station icons, marks the first and last stations
 * with start and end icons, and lets the user step through or tap stations to show a text bubble.
 * onIntent fills the point lists from the first route in RouteManager when the status extra is
 * BUS_ROUTE, and hides and clears them otherwise. The index curStationID is shared by toNext,
 * toPrevious, touch handling and drawBubble: the stepping methods change it and pass that station
 * to PointMove, and drawBubble reads it to pick the station whose bubble it renders.
 */
package com.dalretra.map.base.route.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.common.view.MapBubble;
import com.dalretra.map.base.common.view.TextBubbleRenderer;
import com.dalretra.map.base.route.data.PointMove;
import com.dalretra.map.base.route.data.Route;
import com.dalretra.map.base.route.data.RouteManager;
import com.dalretra.map.base.util.Tools;
import com.dalretra.map.base.view.MapView;
import com.dalretra.map.base.view.Overlay;
import com.dalretra.map.base.view.OverlayManager;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {

	// 各缩放级别的线宽
	private static final int[] pSizes = new int[] { 2, 2, 4, 4, 4, 5, 5, 6, 6,
			7, 7, 7, 8, 8 };

	// 画笔
	private Paint paint = null;

	// 路线
	private ArrayList<MPoint> routes = new ArrayList<MPoint>();

	// 站点
	private ArrayList<MPoint> stations = new ArrayList<MPoint>();

	// 触屏点
	private Bitmap mBmp = null;

	// 站点点
	private Bitmap mStation = null;

	// 起点
	private Bitmap mFrom = null;
	
	// 终点
	private Bitmap mTo = null;

	// 地图
	private Map map = Map.getInstance();

	// 起点
	private boolean isFrom = false;

	// 终点
	private boolean isTo = false;
    
	// 上下文
	private Context context = null;
	
	// 当前点
	private MPoint curStation = null;
	
	// 当前点ID
	private int curStationID = 0;
	

	public RouteOverlay(MapView mapView) {
		super(mapView);

		initialization();
	}

	/**
	 * 初始化
	 */
	private void initialization() {
        // Each resource is built only while still null, so repeated calls reuse what exists.
        context = getContext();

		// 画笔
		if (paint == null) {
			paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
		}

		// 触屏点
		if (mBmp == null) {
			mBmp = Tools.decodeAssetBitmap(context, "longtouch_mark.png");
		}

		// 站点点
		if (mStation == null) {
			mStation = Tools.decodeAssetBitmap(context, "station.png");
		}

		// 起点
		if (mFrom == null) {
			mFrom = Tools.decodeAssetBitmap(context, "start.png");
		}

		// 终点
		if (mTo == null) {
			mTo = Tools.decodeAssetBitmap(context, "end.png");
		}
	}

	/**
	 * 动作
	 */
	@Override
	public void onIntent(Intent intent) {
		super.onIntent(intent);

		// Any other status, or none, hides the overlay and drops the route data, so the next
		// BUS_ROUTE intent starts from the first station.
		String flag = intent.getStringExtra(Configs.STATUS_KEY);
		if ((flag != null) && (flag.equals(Configs.BUS_ROUTE))) {
			initData();
			
			setVisible(true);
			MapBubble.getInstance().reset(this, true);
		} else {
			setVisible(false);
			
			// 数据清理
			curStationID = 0;
			curStation = null;
			routes.clear();
			stations.clear();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Only the route at index 0 is shown; with no routes the current lists stay as they were.
		int size = RouteManager.getInstance().getSize();
		if (size > 0) {
			Route route = RouteManager.getInstance().getRoute(0);
			if (route != null) {
				// 路线
				initRoute(route);
				// 站点
				initStation(route);
			}
		}
	}

	/**
	 * 路线
	 */
	private void initRoute(Route r) {
		// Rebuilds the polyline points, skipping nulls and any point equal to one already added,
		// so a point revisited later in the route appears only at its first position.
		if ((r != null) && (routes != null)) {
			if (!routes.isEmpty()) {
				routes.clear();
			}

			ArrayList<MPoint> mp = r.getRoutes();
			if (mp != null) {
				int size = mp.size();
				for (int i = 0; i < size; i++) {
					MPoint p = mp.get(i);
					if ((p != null) && (!routes.contains(p))) {
						routes.add(p);
					}
				}
			}
		}
	}

	/**
	 * 站点
	 */
	private void initStation(Route r) {
		if ((r != null) && (stations != null)) {
			if (!stations.isEmpty()) {
				stations.clear();
			}

			ArrayList<MPoint> mp = r.getStations();
			if (mp != null) {
				int size = mp.size();
				for (int i = 0; i < size; i++) {
					MPoint p = mp.get(i);
					if ((p != null) && (!stations.contains(p))) {
						// Stations get the pin bitmap here, but drawStation swaps in the station
						// bitmap on every frame.
						p.setPointBmp(mBmp, 1);
						stations.add(p);
					}
				}

				// Loading a route always starts at the first station and passes it to
				// setStationXY.
				curStationID = 0;
				setStationXY(stations, 0);
			}
		}
	}
	
	/**
	 * 设置站点XY
	 * @param points
	 */
	private void setStationXY(ArrayList<MPoint> points, int index) {
		// Out-of-range indexes, including any index on an empty list, do nothing.
		if (index >= 0 && index <= points.size() - 1) {
			
			// 泡泡
			MapBubble.getInstance().reset(this, true);
			MapBubble.getInstance().setVisible(true);
			OverlayManager.getInstance().bringToTop(this);
			
			// 地图移动
			int zoom = map.getZoom();
			MPoint mp = points.get(index);
			int x = mp.getOffsetX(zoom);
			int y = mp.getOffsetY(zoom);
			// Hands the station's offsets at the current zoom and its name to PointMove.
			PointMove.newPoint(x, y, mp.getName(), false);
		}
	}

	/**
	 * 地图绘制
	 */
	@Override
	public void onMapDrawn(Canvas canvas) {
		super.onMapDrawn(canvas);

		// Start and end icons go last so they cover the station icons drawn at the same points.
		if (isVisible()) {
			// 路线
			drawRoute(canvas);
			// 站点
			drawStation(canvas);
			// 起终点
			drawStartEnd(canvas);
		}
	}

	/**
	 * 路线
	 */
	private void drawRoute(Canvas canvas) {
		if (routes != null) {
			int size = routes.size();
			if (size >= 2) {
				for (int i = 0; i < size; i++) {
					MPoint start = routes.get(i);
					MPoint end = null;
					if (i + 1 < size) {
						end = routes.get(i + 1);
					}
					
					if ((start != null) && (end != null)) {
						// 画线
						if (paint != null) {
							// 线宽
							paint.setStrokeWidth(pSizes[map.getZoom()]);
							
							// 画线
							canvas.drawLine(start.getX() + start.getWidth() / 2   , start.getY() + start.getHeight(),
									        end.getX() + end.getWidth() / 2, end.getY() + end.getHeight(), paint);
						}

						// 画点
						if (i + 1 != size - 1) {
							end.setPointBmp(null, 1);
							end.drawPoint(canvas, null);
						}
					}
				}
			}
		}
	}

	/**
	 * 站点
	 */
	private void drawStation(Canvas canvas) {
		if (stations != null) {
			int size = stations.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					MPoint p = stations.get(i);
					// 画站
					p.setPointBmp(mStation, 0);
					p.drawPoint(canvas, null);
				}
			}
		}
	}

	/**
	 * 起终点
	 */
	private void drawStartEnd(Canvas canvas) {
		if (stations != null) {
			int size = stations.size();
			if (size > 0) {
				// 终点
				int last = size - 1;
				// The end icon needs at least two stations; a single station gets only the start
				// icon.
				if (last > 0) {
				    MPoint end = stations.get(last);
				    if (end != null) {
						end.setPointBmp(mTo, 1);
						end.drawPoint(canvas, null);
				    }
				}
				
				// 起点
				MPoint start = stations.get(0);
			    if (start != null) {
					start.setPointBmp(mFrom, 1);
					start.drawPoint(canvas, null);
			    }
			}
		}
	}

	/**
	 * 是否起点激活
	 * 
	 * @return
	 */
	public boolean isFromEnabled() {
		return isFrom;
	}

	/**
	 * 是否终点激活
	 * 
	 * @return
	 */
	public boolean isToEnabled() {
		return isTo;
	}

	/**
	 * 下一站
	 */
	public void toNext() {
		if (stations != null) {
			int size = stations.size();
			if (size > 0) {
				// Steps forward one station; from the second-to-last on it lands on the last. With
				// 5 stations the index goes 0, 1, 2, 3, 4 and then stays at 4.
				if (curStationID >= 0 && curStationID < size - 2) {
					isFrom = true;
					curStationID++;					
				} else {
					if (curStationID >= size - 2) {
						curStationID = size -1;
						isFrom = true;
						isTo = false;
					}
				}
				
				// 站点定位
				setStationXY(stations, curStationID);
			}
		}
	}

	/**
	 * 上一站
	 */
	public void toPrevious() {
		if (stations != null) {
			int size = stations.size();
			if (size > 0) {
				// Steps back one station; from index 1 or 0 it lands on the first, so 3, 2, 1, 0
				// and then stays at 0.
				if (curStationID > 1) {
					curStationID--;
					isTo = true;
				} else {
					if (curStationID <= 1) {
						curStationID = 0;
						isFrom = false;
						isTo = true;
					}
				}
				
				// 站点定位
				setStationXY(stations, curStationID);
			}
		}
	}

	@Override
	public void onMapZoomChange(int oldZoom, int newZoom) {

	}

	@Override
	public RectF drawBubble(Canvas canvas, boolean flag) {
		RectF rect = null;
		
		if (stations != null) {
			int size = stations.size();
			// Returns null, drawing nothing, when there are no stations or the index is out of
			// range; otherwise the rectangle the bubble renderer reports.
			if (size > 0 && curStationID >= 0 && curStationID < size) {
				MPoint p = stations.get(curStationID);
				if (p != null) {
					// 站位-起点、终点
					if (curStationID == 0 || curStationID == size -1) {
					    TextBubbleRenderer bubble = TextBubbleRenderer.getInstance(context);
					    rect = bubble.drawBubble(canvas, p, null, flag);
					} else {
						// 大头针
						p.setPointBmp(mBmp, 1);
						p.drawPoint(canvas, null);
						 
						// 普通点
					    TextBubbleRenderer bubble = TextBubbleRenderer.getInstance(context);
					    rect = bubble.drawBubble(canvas, p, null, flag);
					}
			    }
			}
		}
		
		return rect;
	}

	@Override
	public void onClickBubble() {

	}

	@Override
	public boolean onUpFromMap(MotionEvent event) {

		boolean result = false;
		if (isVisible()) {
			// 等待是否进行泡泡
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 顺序点击站点
			if (stations != null) {
				int size = stations.size();
				if (size > 0) {
					// Stations are tested in list order and the first one whose icon contains the
					// tap wins; a tap on no station returns false.
					for (int i = 0; i < size; i++) {
						MPoint p = stations.get(i);
						if (p.isClick(x, y)) {
							curStationID = i;
							
							// 当前显示泡泡即可
							if (!(MapBubble.getInstance().getUser() instanceof RouteOverlay)) {
								curStation = p;

								MapBubble.getInstance().reset(this, true);
								
								result = true;
								break;
							}
							
							// 判断是否在显示泡泡中
							if (curStation != null && curStation.equals(p)) {
								// 显示泡泡
								if (MapBubble.getInstance().isVisible()) {
									MapBubble.getInstance().setVisible(false);
								} else {
									MapBubble.getInstance().setVisible(true);
								}
							} else {
								// 重新显示泡泡
								MapBubble.getInstance().setVisible(true);
							}
							
							curStation = p;
							result = true;
							break;
						}
					}
				}
			}
		}

		return result;
	}
}
