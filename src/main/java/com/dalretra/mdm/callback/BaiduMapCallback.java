/*
 * Gathers map settings sent by page calls into one shared BaiduMapPopViewModel and launches
 * BaiduMapActivity with it. Marker, text, zoom and route calls each overwrite fields of that
 * model. callBaiduMap serializes the model into the launch Intent, so every setter must run before
 * it; later changes do not reach an activity already started. open is the exception: it starts the
 * map at a given point with a fresh model that carries only the current zoom.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.map.baidumap.BaiduMapActivity;
import com.dalretra.mdm.map.baidumap.BaiduMapPopViewModel;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.PropertiesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该JavaScript接口对象可以从JavaScript访问，能处理JavaScript端传过来的相应API调用请求。其中保存了Context和webview，作为接口与JavaScript之间的传递桥梁。但接口具体业务逻辑不在其中处理。该类中包含的方法供JavaScript端调用及回调使用。
 */
public class BaiduMapCallback extends BaseCallback {
	private static final String TAG = BaiduMapCallback.class.getSimpleName();
	/**
	 * Shared by every setter in this class; whatever it holds when callBaiduMap runs is what the
	 * activity receives.
	 */
	public BaiduMapPopViewModel model = new BaiduMapPopViewModel();
	// 地图中心（度），无兴趣点时使用
	private float centerLongitude;
	/**
	 * Both stay 0.0f until setCenter is called, and callBaiduMap sends them either way.
	 */
	private float centerLatitude;

	public BaiduMapCallback(Context context, WebView webview) {
		super(context, webview);
	}

	/**
	 * 
	 * @Title: addMark
	 * @Description: 在地图上添加标记
	 * @return void
	 */
	public void addMark(String value) {
		// 解析标记文件
		parseBaiduMapMarkerXml(value);
	}

	/**
	 * Despite the name, the input is JSON of the form {"markInfo":[{...}, ...]}. Each entry must
	 * have id, longitude, latitude, imgUrl, imageWidth, imageHeight and message; skipUrl and age
	 * may be missing and then become empty strings. A missing required key or malformed text
	 * raises JSONException, which is only printed. Because the setters run after the loop, a
	 * failing entry leaves the previous model untouched.
	 */
	public void parseBaiduMapMarkerXml(String xml) {
		try {
			JSONArray jsonArray = new JSONObject(xml).getJSONArray("markInfo");

			// One array per attribute, all the same length, so index i in every array describes
			// marker i.
			String idArray[] = new String[jsonArray.length()];
			String longitudeArray[] = new String[jsonArray.length()];
			String latitudeArray[] = new String[jsonArray.length()];
			String imgUrlArray[] = new String[jsonArray.length()];
			String imageWidthArray[] = new String[jsonArray.length()];
			String imageHeightArray[] = new String[jsonArray.length()];
			String skipUrlArray[] = new String[jsonArray.length()];
			String messageArray[] = new String[jsonArray.length()];
			String ageArray[] = new String[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				idArray[i] = jsonObject.getString("id");
				longitudeArray[i] = jsonObject.getString("longitude");
				latitudeArray[i] = jsonObject.getString("latitude");
				imgUrlArray[i] = jsonObject.getString("imgUrl");
				imageWidthArray[i] = jsonObject.getString("imageWidth");
				imageHeightArray[i] = jsonObject.getString("imageHeight");
				messageArray[i] = jsonObject.getString("message");
				skipUrlArray[i] = jsonObject.optString("skipUrl");
				ageArray[i] = jsonObject.optString("age");
			}
			// The age values become the upper pop-up text and the messages the lower text; id,
			// width and height are read but not stored.
			model.setHeaderPicUrlArray(imgUrlArray);
			model.setDownTextArray(messageArray);
			model.setUpTextArray(ageArray);
			model.setLatitudeArray(latitudeArray);
			model.setLongitudeArray(longitudeArray);
			model.setSkipUrlArray(skipUrlArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setPopDownTextArray(String[] downTextArray) {
		model.setDownTextArray(downTextArray);
	}

	public void setPopUpTextArray(String[] upTextArray) {
		model.setUpTextArray(upTextArray);
	}

	public void setSkipUrl(String[] skipUrlArray) {
		model.setSkipUrlArray(skipUrlArray);
	}

	public void setHeaderPicUrlArray(String[] headerPicUrlArray) {
		model.setHeaderPicUrlArray(headerPicUrlArray);
	}

	/**
	 * 
	 * @Title: setMarkerName
	 * @Description: 设置地图标记物的背景图
	 * @return void
	 */
	public void setMarkerName(String centerPicName, String otherPicName) {
		model.setCenterPicName(centerPicName);
		model.setOtherPicName(otherPicName);
	}

	/**
	 * 
	 * @Title: setPostionArray
	 * @Description: 设置在地图上标记标记物的位置
	 * @return void
	 */
	public void setPostionArray(String[] latitudeArray, String[] longitudeArray) {
		model.setLatitudeArray(latitudeArray);
		model.setLongitudeArray(longitudeArray);
	}

	public void setSnippetArray(String[] snippetArray) {
		model.setSnippetArray(snippetArray);
	}

	public void setTitleArray(String[] titleArray) {
		model.setTitleArray(titleArray);
	}

	/**
	 * 
	 * @Title: setZoom
	 * @Description: 设置地图的缩放级别
	 * @return void
	 */
	public void setZoom(int level) {
		model.setZoom(level);
	}

	/**
	 * Same effect as setZoom.
	 */
	public void setZoomLevel(int z) {
		model.setZoom(z);
	}

	public void show() {

	}

	/**
	 * With no module_baidu_map_key property, nothing is started and the page gets no feedback.
	 */
	public void callBaiduMap() {
		// 判断是否有百度地图密钥
		if (!TextUtils.isEmpty(PropertiesUtil
				.readValue("module_baidu_map_key"))) {
			Intent intent = new Intent(context, BaiduMapActivity.class);

			Bundle bundle = new Bundle();
			// The model is serialized into the bundle here, so the activity gets a snapshot, not a
			// live link to this field.
			bundle.putSerializable("baiduMapModel", model);
			intent.putExtras(bundle);
			intent.putExtra("longitude", centerLongitude);
			intent.putExtra("latitude", centerLatitude);
			context.startActivity(intent);
		}
	}

	public void hide() {
	}
	
	
	public void getCurrentLocation() {
		
	}

	/**
	 * Only stores the point; it is sent with the next callBaiduMap.
	 */
	public void setCenter(float longitude, float latitude) {
		centerLongitude = longitude;
		centerLatitude = latitude;
	}

	/**
	 * Only longitude, latitude and the current zoom are used; the markers and route data in model
	 * are not carried over.
	 */
	public void open(String id, int top, int left, int width, int height,
			float longitude, float latitude) {
		Intent intent = new Intent(context, BaiduMapActivity.class);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		// 在该点打开：只带缩放级别的新模型，地图以该点为中心
		BaiduMapPopViewModel atPoint = new BaiduMapPopViewModel();
		atPoint.setZoom(model.getZoom());
		intent.putExtra("baiduMapModel", atPoint);
		context.startActivity(intent);
	}

	/**
	 * Changes the stored level by one step; it takes effect on the next launch, because the model
	 * is read only at launch.
	 */
	public void zoomIn() {
		model.setZoom(model.getZoom() + 1);
	}

	public void zoomOut() {
		model.setZoom(model.getZoom() - 1);
	}

	/**
	 * Expects a JSON object whose seven keys are all present. Only JSONException is caught, so a
	 * non-numeric type or routePolicy raises NumberFormatException to the caller. In that case the
	 * start and end points set just before may already be stored.
	 */
	public void showRoutePlan(String data) {
		String type = null;
		String city = null;
		String startLatitude = null;
		String startLongitude = null;
		String endLatitude = null;
		String endLongitude = null;
		String routePolicy = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			type = jsonObject.getString("type");
			city = jsonObject.getString("city");
			startLatitude = jsonObject.getString("startLatitude");
			startLongitude = jsonObject.getString("startLongitude");
			endLatitude = jsonObject.getString("endLatitude");
			endLongitude = jsonObject.getString("endLongitude");
			routePolicy = jsonObject.getString("routePolicy");

			model.setStartLatitude(startLatitude);
			model.setStartLongitude(startLongitude);
			model.setEndLatitude(endLatitude);
			model.setEndLongitude(endLongitude);
			model.setRoutePolicy(Integer.parseInt(routePolicy));

			// web端的type从0开始，模型中的路线类型从1开始
			model.setRouteType(Integer.parseInt(type) + 1);
			// An empty city keeps whatever city name the model already had.
			if (!TextUtils.isEmpty(city)) {
				model.setCityName(city);
			}

		} catch (JSONException e) {
			LogUtil.e(TAG, "showRoutePlan parse json occurs errors, " + e);
		}
	}

	// 公交线路查询
	public void busLineSearch(String city, String lineName) {
		model.setRouteType(4);		//公交线路查询
		// Unlike showRoutePlan, the city is set even when it is empty.
		model.setCityName(city);
		model.setBusLineId(lineName);
	}
}
