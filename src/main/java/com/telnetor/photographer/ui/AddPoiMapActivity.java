/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a JSON extra. initView
 * sets up the map, list and location client, then runs a keyword POI search; a hit is pinned and
 * the camera flies to it, while a miss or error starts device location instead. Every finished
 * camera move, unless suppressed by refreshPOIFlag, reverse-geocodes the map centre and refills
 * the list, with any pinned place placed first. Tapping a row moves the camera and a red marker
 * there, a place chosen on the search page re-enters through onActivityResult, and the confirm
 * button packs the current poiItem into a PoiBean.
 */
package com.telnetor.photographer.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.ListAdapter;
import com.telnetor.photographer.adapter.PoiSearchAdapter;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.PoiBean;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddPoiMapActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the "sourceType" parameter, defaulting to 0 when absent.
     */
    private int sourceType = 0;
    String cityType = "inland";
    /**
     * Coordinate shared by the callbacks: the last camera target, a search-page result or the
     * first keyword hit.
     */
    private double lat;
    private double lng;
    /**
     * Last successful fix; the locate button reuses it rather than locating again when it is set.
     */
    private AMapLocation location;
    /**
     * Keyword from the "keyword" parameter: drives the first POI search, fills the search box,
     * goes to the adapter and is copied into PoiBean.keyword.
     */
    private String shopName;
    /**
     * Limits the POI search to one city and is passed to the search page; reverse geocoding
     * overwrites it with the trailing "市" stripped.
     */
    private String cityName;

    MapView mapView;
    AMap aMap;

    //定位
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    //中心图标
    private ImageView mapCenter;
    //定位按钮
    ImageView mapLocation;

    private ObjectAnimator mTransAnimator;

    //确定
    TextView rightOk;

    //搜索
    TextView search;

    /**
     * Marker at the device position, created lazily on the first fix and then only moved.
     */
    private Marker mLocationGpsMarker;
    /**
     * Red marker for a row picked from the list; hidden whenever a new reverse geocode starts.
     */
    private Marker mSelectByListMarker;
    /**
     * Overwritten after every finished camera change, so later camera moves keep the zoom the user
     * last chose; static, so all instances share it.
     */
    private static float MAP_ZOOM = 15f;

    protected PullToRefreshAdapterViewBase<ListView> mPullToRefreshListView;
    protected ListAdapter<PoiItem> adapter;

    /**
     * The same list object is handed to the adapter, so callbacks clear and refill it in place and
     * then call notifyAdapter.
     */
    private List<PoiItem> mList = new ArrayList<PoiItem>();
    /**
     * Place the confirm button returns; null makes confirm show a toast instead of finishing.
     */
    PoiItem poiItem = null;

    private GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener;
    private AMapLocationListener mAMapLocationListener;
    private PoiSearch.OnPoiSearchListener mOnPoiSearchListener;
    private PoiSearch.Query mQuery;// Poi查询条件类
    private PoiSearch mPoiSearch;// POI搜索

    //刷新List 判断标识
    private boolean refreshPOIFlag = true;

    /**
     * When set, addPoiItem goes to the top of the next reverse-geocode list and the flag is then
     * cleared, so the pinning happens once.
     */
    private boolean addPoiFlag = false;
    private PoiItem addPoiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field is already false while the base class creates
        // itself.
        isNeedLocation = false;
        super.onCreate(savedInstanceState);
        // MapView needs the activity lifecycle forwarded; each lifecycle override below passes on
        // the matching call.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location listener is unregistered and the client destroyed before the activity and
        // map go away, so no late fix reaches a dead map.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(mAMapLocationListener);
            locationClient.onDestroy();
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.cbk_poi_add_map;
    }

    public void initAdaper() {
        // The adapter is given mList itself, not a copy of its contents, which is why the
        // callbacks can rebuild the list in place.
        adapter = new PoiSearchAdapter(mContext);
        adapter.setItems(mList);
        mPullToRefreshListView.setAdapter(adapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the search page's result is handled; missing "lat"/"lng" extras fall back to 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Codes.REQ_CODE_POI_SEARCH:
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    addPoiItem = data.getParcelableExtra("poiItem");
                    // Pins the returned place so the reverse geocode started by the camera move
                    // below lists it first.
                    addPoiFlag = true;
                    Handler handler = new Handler() {
                        ;

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            moveCamera(lat, lng);
                        }
                    };

                    // The camera move runs 500 ms later on the main thread rather than at once;
                    // reaching its target fires onCameraChangeFinish, which reloads the list.
                    handler.sendEmptyMessageDelayed(0, 500);

                    break;
            }
        }
    }


    @Override
    public void initView() {

        shopName = getStringParameter("keyword");
        sourceType = getIntParameter("sourceType", 0);
        cityName = getStringParameter("cityName");
        addPoiFlag = getBooleanParameter("addPoiFlag", false);

        // Order matters below: initMaplistener must run before initLocation and doSearchQuery,
        // because both hand over listener objects that it creates and would otherwise be null.
        mapView = (MapView) UIUtils.findView(this, R.id.map_view);
        aMap = mapView.getMap();
        mPullToRefreshListView = (PullToRefreshAdapterViewBase) UIUtils.findView(this, R.id.list);
        setPageTitle("选择地址");
        rightOk = (TextView) UIUtils.findView(this, R.id.rightButton);
        rightOk.setText("确认");
        rightOk.setTextColor(getResources().getColor(R.color.text_color_black));
        rightOk.setOnClickListener(this);
        rightOk.setVisibility(View.VISIBLE);
        mapLocation = (ImageView) UIUtils.findView(this, R.id.map_location);
        mapLocation.setOnClickListener(this);

        //初始化地图
        UiSettings mUiSettings = aMap.getUiSettings();// 控制图层
        mUiSettings.setZoomControlsEnabled(false);//缩放按钮
        mUiSettings.setMyLocationButtonEnabled(false);  // 设置默认定位按钮是否显示
        mUiSettings.setScaleControlsEnabled(true);//比例尺
        mUiSettings.setTiltGesturesEnabled(false);//开启或关闭地图倾斜手势
        mUiSettings.setRotateGesturesEnabled(false);//开启或关闭地图旋转手势
        aMap.setMyLocationEnabled(false);// 是否可触发定位并显示定位层
        //显示地图中心点
        mapCenter = (ImageView) UIUtils.findView(this, R.id.map_center);

        // 搜索
        search = (TextView) UIUtils.findView(this, R.id.search);
        search.setText(shopName);
        search.setOnClickListener(this);

        initMaplistener();
        //中心点动画
        mTransAnimator = ObjectAnimator.ofFloat(mapCenter, "translationY", 0.0f, -80f, 0.0f);
        mTransAnimator.setRepeatCount(0);
        mTransAnimator.setRepeatMode(ValueAnimator.RESTART);
        mTransAnimator.setInterpolator(new LinearInterpolator());
        mTransAnimator.setDuration(800);
        // Pull-to-refresh is switched off; the list only refills from reverse geocoding.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnItemClickListener(this);
        // Loading state stays until the first successful reverse geocode shows the content view.
        showView(v_loading);
        initLocation();
        initAdaper();
        doSearchQuery(shopName, cityName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions include list headers, so the header count is subtracted to index mList.
        int index = mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
        position = position - index;
        if (mList != null) {
            // A tap on a new row selects it and suppresses the next reload; tapping the selected
            // row again, or tapping while a suppression is pending, only sets the flag back to
            // true. Example: right after a reload poiPosition is 0, so tapping row 0 changes
            // nothing.
            if (refreshPOIFlag && poiPosition != position) {
                poiItem = mList.get(position);
                poiPosition = position;
                refreshPOIFlag = false;
                ((PoiSearchAdapter) adapter).setSelectPosition(position);
                moveCamera(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                refleshSelectByListMark(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                adapter.notifyAdapter();
            } else {
                refreshPOIFlag = true;
            }
        }
    }

    /**
     * Index of the selected row; reset to 0 on each reload because the reload selects the first
     * row.
     */
    int poiPosition = 0;

    private void initMaplistener() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Fires after any camera move, whether from a drag, a list tap, a fix or a search
                // hit; only the flag decides whether the centre is reverse-geocoded.
                LatLng latLng = cameraPosition.target;
                MAP_ZOOM = cameraPosition.zoom;
                lat = latLng.latitude;
                lng = latLng.longitude;
                if (refreshPOIFlag) {
                    startTransAnimator();
                    poiPosition = 0;
                    getAddressInfoByLatLong(lat, lng);
                } else {
                    refreshPOIFlag = true;
                }
            }
        });

        mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                MyLog.e("==onRegeocodeSearched==i===" + resultCode);
                // 1000 is the service's success code; on other codes the old list stays.
                if (resultCode == 1000 && regeocodeResult != null) {
                    if (mList != null) {
                        mList.clear();
                    }
                    showView(v_content);
                    List<PoiItem> pois = fullPoiInfos(regeocodeResult.getRegeocodeAddress());
                    MyLog.e("====pois===" + pois);

                    // The pinned item goes first and any equal entry is dropped from the nearby
                    // results so it is not listed twice.
                    if (addPoiFlag && addPoiItem != null) {
                        mList.add(addPoiItem);
                        removePoi(pois, addPoiItem);
                        addPoiFlag = false;
                    }

                    mList.addAll(pois);
                    // The first row becomes the selection, so confirm works without a tap; an
                    // empty result leaves nothing selected.
                    poiItem = mList.isEmpty() ? null : mList.get(0);
                    MyLog.e("====poiItem===" + poiItem);

                    String cityAddressName = regeocodeResult.getRegeocodeAddress().getCity();
                    if (!TextUtils.isEmpty(cityAddressName)) {
                        // For example, a city of "杭州市" is stored as "杭州"; names without that
                        // suffix are kept as they are.
                        cityName = cityAddressName.endsWith("市") ? cityAddressName.substring(0, cityAddressName.length() - 1) : cityAddressName;
                    }
                    ((PoiSearchAdapter) adapter).setUserInput(shopName);
                    ((PoiSearchAdapter) adapter).setSelectPosition(0);
                    adapter.notifyAdapter();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
                MyLog.e("==onGeocodeSearched==i===" + resultCode);
            }
        };

        // Handles the keyword search started in initView.
        mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int resultCode) {
                MyLog.e("===i==" + resultCode);
                if (resultCode == 1000) {
                    MyLog.e("====result===" + result);
                    // The first hit is pinned and the camera flies to it; reaching it triggers the
                    // reverse geocode that lists the hit on top.
                    if (result != null && !result.getPois().isEmpty()) {
                        addPoiFlag = true;
                        addPoiItem = result.getPois().get(0);
                        lat = addPoiItem.getLatLonPoint().getLatitude();
                        lng = addPoiItem.getLatLonPoint().getLongitude();
                        MyLog.e("====lat===" +lat);
                        MyLog.e("====lng===" +lng);
                        animateCamera(lat, lng);
                    } else {
                        // No hit or a failed search falls back to the device location, so the map
                        // still centres somewhere useful.
                        startLocation();
                    }
                } else {
                    startLocation();
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        };

        // The client runs in continuous mode, so stopLocations is called on the first callback to
        // take just one result per start.
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                if (null != loc) {
                    try {
                        stopLocations();
                        // Error code 0 means a usable fix; anything else only shows a toast and
                        // leaves the camera where it is.
                        if (loc.getErrorCode() == 0) {
                            location = loc;
                            doWhenLocationSucess();
                        } else {
                            UIUtils.showToast(mContext, "定位失败");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        };
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.rightButton:
                MyLog.e("==poiItem==" +poiItem);
                if (poiItem == null) {
                    UIUtils.showToast(mContext, "请选择一个地点");
                    return;
                }
                // Only non-empty values are copied, so empty strings from the SDK leave the bean's
                // defaults untouched.
                PoiBean poiBean = new PoiBean();
                if (!TextUtils.isEmpty(poiItem.getAdCode())) {
                    poiBean.aMapAdCode = poiItem.getAdCode();
                }
                if (!TextUtils.isEmpty(poiItem.getAdName())) {
                    poiBean.aMapAdName = poiItem.getAdName();
                }
                if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                    poiBean.aMapAddress = poiItem.getSnippet();
                }
                if (!TextUtils.isEmpty(poiItem.getCityName())) {
                    poiBean.aMapCityName = poiItem.getCityName();
                }
                if (!TextUtils.isEmpty(poiItem.getCityCode())) {
                    poiBean.aMapCityCode = poiItem.getCityCode();
                }

                if (!TextUtils.isEmpty(poiItem.getAdName())) {
                    poiBean.aMapAdName = poiItem.getAdName();
                }
                if (!TextUtils.isEmpty(poiItem.getTitle())) {
                    poiBean.aMapPoiName = poiItem.getTitle();
                }

                if (!TextUtils.isEmpty(poiItem.getPoiId())) {
                    poiBean.aMapPoiId = poiItem.getPoiId();
                }

                if (!TextUtils.isEmpty(poiItem.getTel())) {
                    poiBean.aMapPoiTel = poiItem.getTel();
                }
                if (!TextUtils.isEmpty(poiItem.getProvinceCode())) {
                    poiBean.aMapProvinceCode = poiItem.getProvinceCode();
                }
                if (!TextUtils.isEmpty(poiItem.getProvinceName())) {
                    poiBean.aMapProvinceName = poiItem.getProvinceName();
                }
                if (!TextUtils.isEmpty(poiItem.getTypeDes())) {
                    poiBean.aMapType = poiItem.getTypeDes();
                }
                if (!TextUtils.isEmpty(poiItem.getTypeCode())) {
                    poiBean.aMapTypeCode = poiItem.getTypeCode();
                }
                if (!TextUtils.isEmpty(poiItem.getLatLonPoint().toString())) {
                    // The location is stored as the LatLonPoint's toString text.
                    poiBean.aMaplocation = poiItem.getLatLonPoint().toString();
                }

                if (!TextUtils.isEmpty(shopName)) {
                    poiBean.keyword = shopName;
                }
                Intent intent = new Intent();
                // The caller receives the bean as JSON under "poiJson" with RESULT_OK.
                String poiJson = gson.toJson(poiBean);
                intent.putExtra("poiJson", poiJson);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.search://搜索
                Intent placeSearchIntent = new Intent();
                // The current city goes to the search page; its pick comes back through
                // onActivityResult with REQ_CODE_POI_SEARCH.
                placeSearchIntent.putExtra("cityName", cityName);
                goActionPage(SchemeUtils.SEARCHADDRESS, placeSearchIntent, Codes.REQ_CODE_POI_SEARCH);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.map_location:
                // A cached fix is reused at once; otherwise a new single location round starts,
                // and its listener moves the camera.
                if (location == null) {
                    startLocation();
                } else {
                    doWhenLocationSucess();
                }
                // The list marker is hidden because the camera is about to leave the listed place.
                if (mSelectByListMarker != null) {
                    mSelectByListMarker.setVisible(false);
                }
                break;
        }
    }

    /**
     * Skips starting while a bounce is still running, so quick successive camera changes do not
     * restart it midway.
     */
    private void startTransAnimator() {
        if (mTransAnimator != null) {
            if (!mTransAnimator.isRunning()) {
                mTransAnimator.start();
            }
        }
    }

    @Override
    public void startLocation() {
        // Relies on initLocation having created the client during initView.
        locationClient.startLocation();
    }

    private void stopLocations() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    private void doWhenLocationSucess() {
        // The camera animation ends in onCameraChangeFinish, which reloads the list around the
        // fix; the marker shows the fix itself.
        animateCamera(location.getLatitude(), location.getLongitude());
        refleshLocationMark(location.getLatitude(), location.getLongitude());
    }

    /**
     * Creates and configures the client only once, so repeated calls keep the same client and
     * listener.
     */
    private void initLocation() {
        if (locationClient == null) {
            this.locationClient = new AMapLocationClient(getApplicationContext());
            this.locationOption = getDefaultOption();
            this.locationClient.setLocationListener(mAMapLocationListener);
            this.locationClient.setLocationOption(locationOption);
        }
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        // Continuous updates every 2 s with a 30 s network timeout; the listener stops the client
        // after the first callback.
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // This setter is static, so the protocol applies to every location client in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setMockEnable(true);
        return mOption;
    }

    /**
     * Both camera helpers animate to the point at the current MAP_ZOOM; moveCamera only adds a
     * callback whose methods do nothing.
     */
    private void animateCamera(double lat, double lng) {
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), MAP_ZOOM));
        }
    }

    private void moveCamera(double lat, double lng) {
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), MAP_ZOOM), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void refleshLocationMark(double lat, double lng) {
        if (mLocationGpsMarker == null) {
            // The icon is decoded and the marker added only on the first call; later calls just
            // move it.
            mLocationGpsMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cbk_poi_location_present))).draggable(true));
            mLocationGpsMarker.setToTop();
            // Anchor (0.5, 0.8) puts the point 80% down the icon, horizontally centred, onto the
            // coordinate.
            mLocationGpsMarker.setAnchor(0.5f, 0.8f);
        }
        mLocationGpsMarker.setPosition(new LatLng(lat, lng));
    }

    private void getAddressInfoByLatLong(double lat, double lng) {
        // The centre pin now marks the selection, so the list marker from an earlier tap is
        // hidden.
        if (mSelectByListMarker != null) {
            mSelectByListMarker.setVisible(false);
        }

        // A new GeocodeSearch is made per call; the result reaches
        // mOnGeocodeSearchListener.onRegeocodeSearched.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        // This searches within 3000 m of the point. The point is given as a map coordinate.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 3000f, GeocodeSearch.AMAP);

        //逆地址编码
        geocodeSearch.getFromLocationAsyn(query);
        geocodeSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
    }

    /**
     * Forward-geocodes a name within a city; its result goes to onGeocodeSearched, which only logs
     * the result code.
     */
    private void searchPoi(String locationName, String cityName) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        GeocodeQuery query = new GeocodeQuery(locationName, cityName);

        //地址编码
        geocodeSearch.getFromLocationNameAsyn(query);
        geocodeSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
    }

    private void refleshSelectByListMark(double lat, double lng) {
        if (mSelectByListMarker == null) {
            // Created lazily on the first list tap; zIndex 1 draws it above markers with a lower
            // z-index.
            mSelectByListMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cbk_poi_location_red))).draggable(true).zIndex(1.0f));
        }
        mSelectByListMarker.setPosition(new LatLng(lat, lng));
        // Made visible again because reloads and the locate button hide it.
        if (!mSelectByListMarker.isVisible()) {
            mSelectByListMarker.setVisible(true);
        }
    }

    /**
     * The second argument receives the city name from initView; results come back, at most 10 on
     * the first page, nearest first and limited to that city, through mOnPoiSearchListener.
     */
    protected void doSearchQuery(String keyWord, String cityCode) {

        mQuery = new PoiSearch.Query(keyWord, "", cityCode);
        mQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(0);//设置查询页码
        mQuery.setDistanceSort(true);
        mQuery.setCityLimit(true);
        mPoiSearch = new PoiSearch(this, mQuery);
        mPoiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
        mPoiSearch.searchPOIAsyn();
    }

    private void removePoi(List<PoiItem> list, PoiItem tempItem) {

        if (list != null && !list.isEmpty()) {
            // Removes through the iterator so the list can shrink during iteration without a
            // ConcurrentModificationException; every entry equal to tempItem by PoiItem.equals is
            // dropped.
            Iterator<PoiItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                PoiItem poiItem = iterator.next();
                if (poiItem.equals(tempItem)) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Copies the address's area code, district, city code, city and province onto each POI in
     * place, skipping empty values, and returns the same list; a null address gives null.
     */
    private List<PoiItem> fullPoiInfos(RegeocodeAddress regeocodeAddress) {

        if (regeocodeAddress == null)
            return null;
        for (PoiItem item : regeocodeAddress.getPois()) {
            if (!TextUtils.isEmpty(regeocodeAddress.getAdCode())) {
                item.setAdCode(regeocodeAddress.getAdCode());
            }

            if (!TextUtils.isEmpty(regeocodeAddress.getDistrict())) {
                item.setAdName(regeocodeAddress.getDistrict());
            }

            if (!TextUtils.isEmpty(regeocodeAddress.getCityCode())) {
                item.setCityCode(regeocodeAddress.getCityCode());
            }
            if (!TextUtils.isEmpty(regeocodeAddress.getCity())) {
                item.setCityName(regeocodeAddress.getCity());
            }
            if (!TextUtils.isEmpty(regeocodeAddress.getProvince())) {
                item.setProvinceName(regeocodeAddress.getProvince());
            }

        }

        return regeocodeAddress.getPois();
    }


}
