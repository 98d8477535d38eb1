/*
 * Shows a list of MarkerItem points on a Baidu MapView as tappable icons, each with a red title
 * beside it. The constructor turns each MarkerItem into an OverlayItem at the same index and then
 * calls populate(), which reads size() and createItem(). draw() paints the titles over the base
 * icons. onTap() fills and places the activity's popup for items that have popup content, so the
 * context must be a BaiduMapActivity.
 */
package com.dalretra.mdm.map.baidumap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi的overlay
 *
 */
public final class PoiOverlay extends ItemizedOverlay {
	/**
	 * Index i here matches poiData.get(i), and onTap reads both lists with the same index.
	 */
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable icon;
	private Context context;
	private List<MarkerItem> poiData;
	
	/**
	 * 构造函数
	 * @param marker	标识符 
	 * @param poiData	marker数据集
	 * @param ctx	上下文
	 */
	public PoiOverlay(Drawable marker, List<MarkerItem> poiData, Context ctx) {
		// Sets the marker bounds so the bottom center of the image sits on each point.
		super(ItemizedOverlay.boundCenterBottom(marker));
		this.icon = marker;
		this.context = ctx;
		this.poiData = poiData;
		
		for (MarkerItem item : poiData) {

			// Null titles and snippets become empty strings, so draw can always pass the title to
			// drawText.
			String title = item.getTitle() == null ? "" : item.getTitle();
			String snippet = item.getSnippet() == null ? "" : item.getSnippet();
			items.add(new OverlayItem(item.getPoint(), title, snippet));
		}

		// Must come after the loop, because it builds the overlay from size() and createItem(i),
		// which both read items.
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		/**
		 * boundCenterBottom将漫游图标平移的图层底部，其实就是将图层垂直方向向上移了（图层高/2）个像素
		 */
		boundCenterBottom(icon);

		/**
		 * 返回一个 Projection，用于地理坐标点和屏幕坐标点之间的相互转换
		 */
		Projection projection = mapView.getProjection();

		for (int index = size() - 1; index >= 0; index--) { // 遍历所有item

			OverlayItem overLayItem = getItem(index); // 得到给定索引的item

			String title = overLayItem.getTitle();

			/**
			 * 将经纬度变换到相对于MapView左上角的屏幕像素坐标
			 */
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			/**
			 * 设置坐标信息字体 大小 和颜色
			 */
			Paint paintText = new Paint();
			paintText.setColor(Color.RED);
			// Each title is drawn 10 pixels right of and 15 pixels above its point's pixel
			// position.
			paintText.setTextSize(20);

			/**
			 * 在图标旁边绘制相关信息
			 */
			canvas.drawText(title, point.x + 10, point.y - 15, paintText);

		}

	}

	@Override
	protected final boolean onTap(int i) {
		
		// Items with null or empty popup content do nothing, but the tap is still reported as
		// handled.
		if (!TextUtils.isEmpty(poiData.get(i).getPopContent())) {
		
			setFocus(items.get(i));
			
			// 81: 底部居中对齐
			((BaiduMapActivity) context).mapView.updateViewLayout(((BaiduMapActivity) context).popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT ,items.get(i).getPoint(), 0,-BaiduMapActivity.markerHeight, 81));
			
			// A missing picture URL falls back to the bundled loading image, and missing remarks
			// show as empty text.
			final String pictureUrl = poiData.get(i).getPictureUrl() == null ? "file:///android_res/drawable/img_loading.jpg" : poiData.get(i).getPictureUrl();
			
			final String remarkOne = poiData.get(i).getRemarkOne() == null ? "" :poiData.get(i).getRemarkOne();
			
			final String remarkTwo = poiData.get(i).getRemarkTwo() == null ? "" :poiData.get(i).getRemarkTwo();
			
			((BaiduMapActivity) context).imageLoader.displayImage(pictureUrl, ((BaiduMapActivity) context).popLeftImage);
			((BaiduMapActivity) context).popUpText.setText(remarkOne);
			
			((BaiduMapActivity) context).popDownText.setText(remarkTwo);
			((BaiduMapActivity) context).popView.setTag(i);
			((BaiduMapActivity) context).popView.setVisibility(View.VISIBLE);
			
			// autoAdvance becomes 0 when the tapped point's latitudeE6 equals the converted first
			// latitude of popViewModel, and 1 otherwise; currentIndex records the tapped index.
			if(BaseBaiduMapActivity.convertLatLong(((BaiduMapActivity) context).popViewModel.getLatitudeArray()[0])==poiData.get(i).getPoint().getLatitudeE6()){
				BaiduMapActivity.autoAdvance=0;
			}else{
				BaiduMapActivity.autoAdvance=1;
			}
			BaiduMapActivity.currentIndex=i;
		}
		return true;
	}

	@Override
	public final int size() {
		return items.size();
	}
}
