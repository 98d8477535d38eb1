/*
 * Shows a Baidu map set up from a BaiduMapPopViewModel passed as the "baiduMapModel" intent extra.
 * It centers and zooms the map, marks points of interest, places one pop-up view and can start a
 * route or bus line search. onCreate adds the first point as its own overlay, then addMarkers adds
 * points from index 1 on as a second overlay, so the latitude, longitude, text and skip URL arrays
 * must share indexes. Clicking the pop-up runs the JavaScript from skipUrls for the current point
 * in the WebView on top of WindowStack, then closes the activity. currentIndex and autoAdvance are
 * public static, so code outside this class can change them between clicks.
 */
package com.dalretra.mdm.map.baidumap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BaiduMapActivity
 * @Description: 通过Intent传过来的BaiduMapPopViewModel，设置好地图中心点经纬度、兴趣点标注以及路线搜索
 */

public class BaiduMapActivity extends BaseBaiduMapActivity implements
        View.OnClickListener {

    /**
     * Inflated in onCreate and added to the map once; the three views below are its picture and
     * its two lines of text.
     */
    public View popView;
    public ImageView popLeftImage;
    public TextView popUpText;
    public TextView popDownText;

    /**
     * Clickable background of the pop-up; only this layout receives the click listener.
     */
    private RelativeLayout popLayout;
    private List overlayList = new ArrayList();
    /**
     * onCreate replaces this with the intent extra, or with a fresh model when the extra is
     * missing, so code after that point never sees null.
     */
    public BaiduMapPopViewModel popViewModel = new BaiduMapPopViewModel();
    /**
     * Index into skipUrls of the point whose JavaScript a click runs; reset to 0 in every
     * onCreate, and static, so it outlives the activity instance.
     */
    public static int currentIndex = 0;
    // 为1时，点击弹出框后兴趣点索引移到下一位
    public static int autoAdvance = 0;
    /**
     * Marker drawable bounds in pixels; markerHeight also lifts the pop-up above the marker's
     * point.
     */
    private static int markerWidth = 30;
    public static int markerHeight = 40;
    private DisplayImageOptions displayOptions;
    /**
     * Set when the system saves state; onDestroy stops the image loader only when this is true.
     */
    private boolean instanceSaved;
    public ImageLoader imageLoader;

    /**
     * 兴趣点跳转的地址列表，JS　的URL
     */
    private static String[] skipUrls;

    /**
     * 点击弹出框时，在当前WebView中执行对应的JS并关闭该界面
     */
    public void onClick(View v) {
        // skipUrls is copied from the model in addMarkers, which onCreate always calls, so it is
        // null only when the model has no skip URL array.
        if (null == skipUrls) {
            Toast.makeText(this, "请设置跳转地址!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 检查将执行的兴趣点，即索引按autoAdvance后移之后的那一个
        if (TextUtils.isEmpty(skipUrls[currentIndex + autoAdvance])) {
            Toast.makeText(this, "请设置该点的跳转地址!", Toast.LENGTH_SHORT).show();
            return;
        }
        // With autoAdvance 1 and currentIndex 0, the check above tests skipUrls[1] and the
        // increment makes the script below use skipUrls[1] too; with autoAdvance 0 both use
        // skipUrls[0].
        if (BaiduMapActivity.autoAdvance == 1) {
            // 兴趣点索引移到下一位
            currentIndex++;
        }
        LogUtil.d("BaiduMap", "百度地图兴趣点索引 index : " + currentIndex);
        // .getCurrentWebView() 获取当前的WebView
        WebView webView = WindowStack.getCurrentWebView();
        // The page URL is read only for the log line below.
        String url = webView.getUrl();
        LogUtil.d("BaiduMap", "百度地图当前页面加载地址  : " + url);
        // Each skip URL is a JavaScript snippet run in the current page, not an address to load.
        webView.loadUrl("javascript:" + skipUrls[currentIndex]);
        // The map closes right after the script is sent, which returns to that WebView.
        finish();
    }

    public BaiduMapActivity() {
        super();
        // displayImage in onCreate uses this shared loader, so the loader must already be
        // initialized with a configuration.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, which is why it comes
        // before super.onCreate. The title bar and the notification bar stay hidden unless the
        // property is exactly "true".
        if (!"true".equals(PropertiesUtil.readValue("show_title_bar")))
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (!"true".equals(PropertiesUtil.readValue("show_notification_bar")))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // mapController, mapView, search and mapManager, used below, are inherited and are not
        // assigned in this class.
        super.onCreate(savedInstanceState);
        // The static index and advance mode are reset, because an earlier instance may have
        // changed them.
        currentIndex = 0;
        autoAdvance = 0;
        // Options with a loading placeholder, memory and disk caching, and RGB_565 bitmaps.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(
                        ResourcesUtil
                                .getDrawResIndentifier("img_loading"))
                .showImageForEmptyUri(
                        ResourcesUtil
                                .getDrawResIndentifier("img_loading"))
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so it can be attached to the map later with
        // MapView.LayoutParams.
        popView = inflater.inflate(ResourcesUtil
                .getLayoutResIndentifier("baidumap_pop_layout"), null);

        popLayout = (RelativeLayout) popView.findViewById(ResourcesUtil
                .getIDResIndentifier("pop_layout"));
        popLeftImage = (ImageView) popView.findViewById(ResourcesUtil
                .getIDResIndentifier("popview_left_img"));
        popUpText = (TextView) popView.findViewById(ResourcesUtil
                .getIDResIndentifier("pop_up_text"));
        popDownText = (TextView) popView.findViewById(ResourcesUtil
                .getIDResIndentifier("pop_down_text"));
        popLeftImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // An alpha of 200 out of 255 leaves the pop-up background about 78 percent opaque.
        popLayout.getBackground().setAlpha(200);
        Bundle extras = getIntent().getExtras();

        // A missing extras bundle or key leaves popViewModel null, which takes the else branch
        // below.
        popViewModel = extras == null ? null : (BaiduMapPopViewModel) extras
                .getSerializable("baiduMapModel");
        if (popViewModel != null) {
            // 根据JS设置的级别，设置百度地图缩放级别
            int zoom = popViewModel.getZoom();
            LogUtil.d("BaiduMap", "当前百度地图缩放级别（3~18）:" + zoom);
            mapController.setZoom(zoom);
            // The default center comes from separate intent extras; it is used unless the model's
            // first latitude and longitude strings are both non-empty.
            int latitude = getCoordinateExtra("latitude");
            int longitude = getCoordinateExtra("longitude");
            Drawable mark = getResources().getDrawable(
                    ResourcesUtil
                            .getDrawResIndentifier("icon_mark_02"));
            // Each pop-up field takes element 0 of its array, which is the first point, with a
            // fallback when the array is null.
            String headUrl = popViewModel.getHeaderPicUrlArray() == null ? "file:///android_res/drawable/img_loading.jpg"
                    : popViewModel.getHeaderPicUrlArray()[0];
            String upText = popViewModel.getUpTextArray() == null ? ""
                    : popViewModel.getUpTextArray()[0];
            String downText = popViewModel.getDownTextArray() == null ? ""
                    : popViewModel.getDownTextArray()[0];
            String latitudeStr = popViewModel.getLatitudeArray() == null ? ""
                    : popViewModel.getLatitudeArray()[0];
            String longitudeStr = popViewModel.getLongitudeArray() == null ? ""
                    : popViewModel.getLongitudeArray()[0];
            String skipUrl = popViewModel.getSkipUrlArray() == null ? "" : popViewModel
                    .getSkipUrlArray()[0];
            // Both strings must be non-empty, or else the intent coordinates are kept;
            // convertLatLong turns each string into the int form that GeoPoint takes.
            if (!TextUtils.isEmpty(latitudeStr)
                    && !TextUtils.isEmpty(longitudeStr)) {
                latitude = convertLatLong(latitudeStr);
                longitude = convertLatLong(longitudeStr);
            }
            // A named center icon replaces the default icon_mark_02 for the first point only.
            if (!TextUtils.isEmpty(popViewModel.getCenterPicName())) {
                mark = getResources().getDrawable(
                        ResourcesUtil.getDrawResIndentifier(popViewModel
                                .getCenterPicName()));
            }
            String title = "";
            String snippet = "";

            // Title and snippet are taken only when both arrays exist; otherwise both stay empty.
            if (popViewModel.getTitleArray() != null
                    && popViewModel.getSnippetArray() != null) {
                title = popViewModel.getTitleArray()[0];
                snippet = popViewModel.getSnippetArray()[0];
            }

            // With no header picture array the image view is hidden, even though a placeholder URL
            // is chosen above.
            if (popViewModel.getHeaderPicUrlArray() == null) {
                popLeftImage.setVisibility(View.GONE);
            }
            GeoPoint point = new GeoPoint(latitude, longitude);
            mapController.setCenter(point);
            // Bounds must be set before the drawable is drawn as a marker: 30 by 40 pixels.
            mark.setBounds(0, 0, markerWidth, markerHeight);
            // The first point gets an overlay of its own with the center icon, separate from the
            // points that addMarkers adds.
            List overlayItems = new ArrayList();
            overlayItems.add(new MarkerItem(point, title, snippet, headUrl,
                    upText, downText, skipUrl));

            PoiOverlay poiOverlay = new PoiOverlay(mark, overlayItems, this);

            mapView.getOverlays().add(poiOverlay);
        } else {
            popViewModel = new BaiduMapPopViewModel();
        }
        // Runs in both branches; besides the markers, it loads skipUrls, which onClick needs.
        addMarkers();

        // This block reads the model again, which is now never null, to place the pop-up at the
        // first point; without coordinate arrays it falls back to the intent extras.
        boolean isVis = popViewModel.isShowPopView();
        int lat = popViewModel.getLatitudeArray() == null ? getCoordinateExtra("latitude")
                : convertLatLong(popViewModel.getLatitudeArray()[0]);
        int longi = popViewModel.getLongitudeArray() == null ? getCoordinateExtra("longitude")
                : convertLatLong(popViewModel.getLongitudeArray()[0]);
        String upText = popViewModel.getUpTextArray() == null ? ""
                : popViewModel.getUpTextArray()[0];
        String headerPicUrl = popViewModel.getHeaderPicUrlArray() == null ? "file:///android_res/drawable/img_loading.jpg"
                : popViewModel.getHeaderPicUrlArray()[0];
        // Only the upper text and the picture are filled here; popDownText is not set.
        popUpText.setText(upText);
        imageLoader.displayImage(headerPicUrl, popLeftImage);
        GeoPoint point = new GeoPoint(lat, longi);
        // The pop-up is anchored at the point and moved 0 pixels across and markerHeight pixels
        // up, so it sits above the marker.
        mapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, point, 0, -markerHeight,
                81));
        // The pop-up is added even when hidden, so showing it later only needs a change of
        // visibility.
        if (!isVis) {
            popView.setVisibility(View.GONE);
        }
        // Only the background layout, not the whole pop-up, receives clicks.
        popLayout.setOnClickListener(this);
        // 进行路线搜索
        int routeType = popViewModel.getRouteType();
        // A route type of 0 means no search. 4 looks up a bus line in a city; 1, 2 and 3 are
        // driving, transit and walking routes between the model's start and end points. Any other
        // value initializes the search but starts no query.
        if (routeType != 0) {
            // The search must be initialized with the map manager and a listener before any query
            // is made.
            search.init(mapManager, new SearchResultListener(this));
            if (4 == routeType) {
                // The bus line id is passed as the keyword of a POI search within the city.
                search.poiSearchInCity(popViewModel.getCityName(),
                        popViewModel.getBusLineId());
            } else {
                MKPlanNode start = new MKPlanNode();
                start.pt = new GeoPoint(
                        convertLatLong(popViewModel.getStartLatitude()),
                        convertLatLong(popViewModel.getStartLongitude()));
                GeoPoint ep = new GeoPoint(
                        convertLatLong(popViewModel.getEndLatitude()),
                        convertLatLong(popViewModel.getEndLongitude()));
                MKPlanNode end = new MKPlanNode();
                end.pt = ep;

                search.setDrivingPolicy(popViewModel.getRoutePolicy());
                switch (routeType) {
                    case 1:
                        // Driving and walking pass null city names; only the transit search takes
                        // the city name.
                        search.drivingSearch(null, start, null, end);
                        break;
                    case 2:
                        search.transitSearch(popViewModel.getCityName(), start,
                                end);
                        break;
                    case 3:
                        search.walkingSearch(null, start, null, end);
                        break;
                }
            }
        }
    }

    // add pois mark.
    private void addMarkers() {
        // Builds one overlay for the points from index 1 onward; all arrays are parallel and
        // indexed by point.
        String[] latitudeArray = popViewModel.getLatitudeArray();
        String[] longitudeArray = popViewModel.getLongitudeArray();
        // skipUrls is set even when there are no coordinates, so onClick can still run the entry
        // at index 0.
        skipUrls = popViewModel.getSkipUrlArray();
        Drawable mark = getResources().getDrawable(
                ResourcesUtil.getDrawResIndentifier("icon_mark_02"));

        if (null != latitudeArray && null != longitudeArray) {

            // 定义一个空数组，防止当没有在JS设置兴趣点标所需的数组值时界面崩溃
            String[] nullStrings = new String[latitudeArray.length];
            // Every missing array is replaced by the same array of nulls, sized by the number of
            // latitudes; arrays that are present must be at least that long.
            String[] titleArray = popViewModel.getTitleArray() == null ? nullStrings
                    : popViewModel.getTitleArray();
            String[] snippetArray = popViewModel.getSnippetArray() == null ? nullStrings
                    : popViewModel.getSnippetArray();
            String[] headerPicUrlArray = popViewModel.getHeaderPicUrlArray() == null ? nullStrings
                    : popViewModel.getHeaderPicUrlArray();
            String[] upTextArray = popViewModel.getUpTextArray() == null ? nullStrings
                    : popViewModel.getUpTextArray();
            String[] downTextArray = popViewModel.getDownTextArray() == null ? nullStrings
                    : popViewModel.getDownTextArray();
            String[] skipUrlArray = popViewModel.getSkipUrlArray() == null ? nullStrings
                    : popViewModel.getSkipUrlArray();
            // Both arrays are sized by the number of latitudes, so longitudeArray must be at least
            // as long.
            int latiInt[] = new int[latitudeArray.length];
            int longiInt[] = new int[latitudeArray.length];
            for (int i = 0; i < latitudeArray.length; i++) {
                latiInt[i] = convertLatLong(latitudeArray[i]);
                longiInt[i] = convertLatLong(longitudeArray[i]);
            }
            List overlayItems = new ArrayList();
            // 第一个兴趣点已在onCreate中添加，这里从第二个开始
            for (int i = 1; i < longiInt.length; i++) {
                GeoPoint ep = new GeoPoint(latiInt[i], longiInt[i]);
                overlayItems
                        .add(new MarkerItem(ep, titleArray[i], snippetArray[i],
                                headerPicUrlArray[i], upTextArray[i],
                                downTextArray[i], skipUrlArray[i]));

            }
            // A named icon for the other points replaces icon_mark_02.
            if (!TextUtils.isEmpty(popViewModel.getOtherPicName())) {
                mark = getResources().getDrawable(
                        ResourcesUtil
                                .getDrawResIndentifier(popViewModel
                                        .getOtherPicName()));
            }

            // The same 30 by 40 pixel bounds as the first point's marker.
            mark.setBounds(0, 0, markerWidth, markerHeight);

            PoiOverlay poiOverlay = new PoiOverlay(mark, overlayItems,
                    BaiduMapActivity.this);

            mapView.getOverlays().add(poiOverlay);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image loader is stopped only when state was saved first.
        if (instanceSaved) {
            imageLoader.stop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only records the flag; nothing is written to outState.
        instanceSaved = true;
    }

    /**
     * 路径搜索监听器
     */
    private class RouteSearchListener implements MKSearchListener {

        @Override
        public void onGetAddrResult(MKAddrInfo info, int result) {

        }

        /**
         * Replaces every overlay, markers included, with the bus route, then animates the map to
         * the route's start.
         */
        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
            if (result != null) {
                RouteOverlay routeOverlay = new RouteOverlay(
                        BaiduMapActivity.this, mapView);
                routeOverlay.setData(result.getBusRoute());
                mapView.getOverlays().clear();
                mapView.getOverlays().add(routeOverlay);
                mapView.invalidate();
                mapView.getController().animateTo(result.getBusRoute().getStart());
            }

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result,
                                            int iError) {
            // Draws only the first route of the first plan, on top of the existing markers.
            if (result != null) {
                RouteOverlay routeOverlay = new RouteOverlay(
                        BaiduMapActivity.this, mapView);
                routeOverlay.setData(result.getPlan(0).getRoute(0));
                mapView.getOverlays().add(routeOverlay);
                mapView.invalidate();
            }
        }

        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {

            // Picks the first POI whose type is 2, or the last POI when none matches, and searches
            // its bus line in the model's city.
            if (error != 0 || res == null) {
                Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果",
                        Toast.LENGTH_LONG).show();
            } else {
                int totalPoiNum = res.getNumPois();
                MKPoiInfo poiInfo = null;
                for (int i = 0; i < totalPoiNum; i++) {
                    poiInfo = res.getPoi(i);
                    if (2 == poiInfo.ePoiType) {
                        break;
                    }
                }
                search.busLineSearch(popViewModel.getCityName(), poiInfo.uid);
            }
        }

        @Override
        public void onGetRGCShareUrlResult(String url, int type) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result,
                                            int iError) {
            // Like driving: only the first route of the first plan, added over the markers.
            if (result != null) {
                RouteOverlay routeOverlay = new RouteOverlay(
                        BaiduMapActivity.this, mapView);
                routeOverlay.setData(result.getPlan(0).getRoute(0));
                mapView.getOverlays().add(routeOverlay);
                mapView.invalidate();
            }
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result,
                                            int iError) {

            // Only the first route of the first plan is drawn, added over the existing overlays.
            if (result != null) {
                RouteOverlay routeOverlay = new RouteOverlay(
                        BaiduMapActivity.this, mapView);
                routeOverlay.setData(result.getPlan(0).getRoute(0));
                mapView.getOverlays().add(routeOverlay);
            }
        }

    }

}
