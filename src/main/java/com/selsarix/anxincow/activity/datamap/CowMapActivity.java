/*
 * Shows map markers for one kind of site, picked by the "type" extra ("farm", "slaughter" or
 * "trade"), which also picks the title, the POST endpoint and which map id is passed on. initMap
 * sets up the map view, a geocoder, and the load and click callbacks; the server response becomes
 * clustered items in addOverlay. Tapping a marker that carries site data swaps its icon and docks
 * a bottom panel inside the map. Tapping the map, moving the map or tapping another marker undoes
 * this through showBottomView(..., false). The title's right button opens CityDataActivity with
 * code 101, and the returned city is geocoded to move the map there.
 */
package com.selsarix.anxincow.activity.datamap;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CowMapInfo;
import com.selsarix.anxincow.model.CowMapModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.baidumap.ClusterManager;
import com.selsarix.anxincow.widget.baidumap.CustomClusterItem;
import com.selsarix.library.util.DensityUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CowMapActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener,BaiduMap.OnMarkerClickListener,OnGetGeoCoderResultListener {

    private String mType;
    private BaiduMap mBaiduMap;
    private ClusterManager<CustomClusterItem> mClusterManager;
    private TextView mTvRight;
    private GeoCoder mSearch;
    private MapStatus mMapStatus;//地图状态
    private TextView mTvCowTitle;
    private TextView mTvCowPhone;
    private View mRlBottom;
    /**
     * This is the marker whose panel is showing, or null. mCowInfo holds that marker's data, and
     * the two are set and cleared together.
     */
    private Marker mMarker;
    private CowMapInfo mCowInfo;
    private BitmapDescriptor mMarkIcon;
    private BitmapDescriptor mMarkedIcon;
    private MapView mMapView;
    /**
     * onMapLoaded and addClusterManager both read this, so the zoom to level 11 happens once
     * markers exist, whichever comes first: the map load or the response.
     */
    private int mIsMapOver=0;//0：初始状态；1：地图已加载；2：已添加标记并调整至11级别
    private String mProvinceName;
    private String mCityName;
    /**
     * 100dp in pixels. It is used both as the panel height and as the map's bottom padding while
     * the panel shows.
     */
    private int mBottomPadding;

    @Override
    public void beforeViewData() {
        mType = getIntent().getStringExtra("type");
        // These are the default province and city. They appear on the right title button and are
        // sent to the city picker until a new city is chosen.
        mProvinceName = "河南省";
        mCityName = "南阳市";
        mBottomPadding = DensityUtils.dp2px(AnxincowApp.getContext(),100);
        mMarkIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.city_mark_icon);
        mMarkedIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.city_marked_icon);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_map_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.title_middle_text);

        // Any other type leaves the title as the layout sets it, and requestNetData then sends
        // nothing.
        if ("farm".equals(mType)) {
            textView.setText("牛场");
        } else if ("slaughter".equals(mType)) {
            textView.setText("屠宰加工厂");
        } else if ("trade".equals(mType)) {
            textView.setText("交易市场");
        }
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mTvRight.setOnClickListener(this);
        setIcon(mTvRight);
        mTvRight.setText(mCityName);
        initMap();

        // The panel is inflated with no parent. It is attached inside the MapView only while a
        // marker is selected.
        mRlBottom = getLayoutInflater().inflate(R.layout.map_bottom_layout, null);
        mTvCowTitle = (TextView) mRlBottom.findViewById(R.id.tv_title);
        mTvCowPhone = (TextView) mRlBottom.findViewById(R.id.tv_phone);

        mRlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Both checks pass only while a panel is showing. The map id comes from the getter
                // that matches the same type switch as the title.
                if(mMarker != null && mCowInfo!=null){
                    Intent intent  = new Intent(CowMapActivity.this,FarmDetailActivity.class);
                    if("farm".equals(mType)){
                        intent.putExtra("mapId",mCowInfo.getFarmMapId());
                    }else if("slaughter".equals(mType)){
                        intent.putExtra("mapId",mCowInfo.getSlaughterMapId());
                    }else if("trade".equals(mType)){
                        intent.putExtra("mapId",mCowInfo.getTradeMapId());
                    }
                    intent.putExtra("type",mType);
                    startActivity(intent);
                }

            }
        });
    }


    /**
     * 初始化地图
     */
    private void initMap() {

        mMapView = (MapView) findViewById(R.id.mv_layout);
        //百度地图的logo在右下方
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        //去掉百度logo
        View child = mMapView.getChildAt(1);
        // The view at child index 1 is hidden only if it is an ImageView; otherwise this step does
        // nothing.
        if (child != null
                && (child instanceof ImageView )) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMaxAndMinZoomLevel(21,4);//最大、最小缩放级别
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setCompassEnabled(false);//指南针
        settings.setRotateGesturesEnabled(false);//旋转
        settings.setOverlookingGesturesEnabled(false);//俯视
        // The map starts at zoom 12 on a fixed coordinate. Adding the markers later brings it to
        // zoom 11.
        mMapStatus = new MapStatus.Builder()
                .target(new LatLng(33.011419, 112.542840))
                .zoom(12)
                .build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
         mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        //设置地图加载完成的回调
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // If the markers were added before the map finished loading, the state is already
                // 2, so the zoom to 11 is replayed here. The state is then set to 1 in both cases.
                if(mIsMapOver == 2){
                    mMapStatus = new MapStatus.Builder()
                            .zoom(11)
                            .build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                }
                mIsMapOver = 1;
            }
        });

        //标记窗口的点击事件
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // A tap on the map closes the selected marker's panel. Tapped POIs are left
                // unhandled by returning false.
                if (mMarker != null) {
                    showBottomView(mMarker,false);

                }
            }
            // 地图内 Poi 被点击
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * 地理编码结果：将地图移动到所选城市
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Only an error-free result with a location moves the map. The new status is built fresh
        // with just the target.
        if(result!=null&&result.error == SearchResult.ERRORNO.NO_ERROR){
            LatLng LatLng = result.getLocation();
            //以该位置为中心
            if(LatLng!=null){
                mMapStatus = new MapStatus.Builder()
                        .target(LatLng)
                        .build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            }
        }
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    }
    @Override
    public boolean onMarkerClick(Marker marker) {

        // The previous selection is closed first, which restores its icon before the new marker is
        // marked. Returning true marks the click as handled.
        if (mMarker != null) {
            showBottomView(mMarker,false);
        }
        showBottomView(marker, true);

        return true;
    }

    private void showBottomView(Marker marker, boolean isShow) {
        // A marker with no extra bundle carries no site info. Instead it zooms the map in one
        // level (for example 11 becomes 12) and closes any open panel.
        if (isShow) {

            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo != null) {

                mCowInfo = (CowMapInfo) extraInfo.get("info");
                marker.setIcon(mMarkedIcon);
                // The bottom padding equals the panel height, so the map's usable area ends above
                // the panel.
                mBaiduMap.setViewPadding(0,0,0,mBottomPadding);

                mTvCowTitle.setText(mCowInfo.getName());
                mTvCowPhone.setText("联系电话：" + mCowInfo.getContactMobile());

                MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
                builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
                builder.width(mMapView.getWidth());
                builder.height(mBottomPadding);
                // The panel is placed with absolute layout at the map's bottom-left corner. It is
                // as wide as the map and mBottomPadding tall.
                builder.point(new Point(0, mMapView.getHeight()));
                builder.align(MapViewLayoutParams.ALIGN_LEFT, MapViewLayoutParams.ALIGN_BOTTOM);
                // Removing first keeps the panel from being added while it still has a parent,
                // which Android rejects with an exception. Removing a view that is not attached
                // does nothing.
                mMapView.removeView(mRlBottom);
                mMapView.addView(mRlBottom, builder.build());
                mMarker = marker;
            } else {
                float zoom = mBaiduMap.getMapStatus().zoom;
                mMapStatus = new MapStatus.Builder()
                        .zoom(zoom + 1)
                        .build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                if (mMarker != null) {
                    showBottomView(mMarker,false);
                }
            }
        } else {
            // This branch undoes every change of the show branch: the icon, padding, texts, the
            // two references and the panel.
            marker.setIcon(mMarkIcon);
            mBaiduMap.setViewPadding(0,0,0,0);
            mTvCowTitle.setText("");
            mTvCowPhone.setText("");
            mMarker = null;
            mCowInfo = null;
            mMapView.removeView(mRlBottom);
        }
    }
    private void setIcon(TextView tv) {
        // The city label is capped at five ems on one line with an ending ellipsis, and a down
        // arrow sits to its right. The drawable's top edge is offset by 2dp.
        tv.setMaxEms(5);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        Drawable drawable = getResources().getDrawable(R.mipmap.map_arrow_down_icon);
        drawable.setBounds(0, DensityUtils.dp2px(AnxincowApp.getContext(),2), drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(AnxincowApp.getContext(),4));
    }

    @Override
    public void requestNetData() {

        // All three requests send a null body with request id 0. An unknown type sends nothing, so
        // the map stays without markers.
        if ("farm".equals(mType)) {
            SimpleRequest.requestPost("/v1/farmMap/farmPosition", null, 0, this);
        } else if ("slaughter".equals(mType)) {
            SimpleRequest.requestPost("/v1/slaughterMap/positions", null, 0, this);
        } else if ("trade".equals(mType)) {
            SimpleRequest.requestPost("/v1/tradeMap/positions", null, 0, this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // The current province and city are passed so the picker can mark them. The choice
                // comes back in onActivityResult under code 101.
                Intent intent = new Intent(this,CityDataActivity.class);
                intent.putExtra("province",mProvinceName);
                intent.putExtra("city",mCityName);
                intent.putExtra("type",mType);
                startActivityForResult(intent,101);
                break;
            default:
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Overlays and cluster items are cleared, then the geocoder and both icons are released.
        // MapView.onDestroy runs last, just before super.onDestroy.
        mBaiduMap.clear();
        if(mClusterManager != null){
            mClusterManager.clearItems();
        }
        mMarker = null;
        mSearch.destroy();
        mSearch = null;
        mBaiduMap = null;
        mClusterManager = null;
        mMarkIcon.recycle();
        mMarkedIcon.recycle();
        mMarkIcon = null;
        mMarkedIcon = null;

        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart(String tag, int requestId) {
    }

    @Override
    public void onSuccess(String result, int requestId) {
        //将请求到的数据转换成对象
        CowMapModel data = JsonUtil.fromJson(result, CowMapModel.class);
        if (data != null) {
            // A null or empty list adds nothing, so the map stays at its starting view.
            List<CowMapInfo> list = data.getData().getList();
            if (list != null && list.size() > 0) {
                addOverlay(list);
            }
        }
    }
    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {

    }
    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {

    }
    @Override
    public void onFinish(int requestId) {
    }
    /**
     * 添加地图覆盖物
     */
    private void addOverlay(List<CowMapInfo> data) {

        // Earlier overlays are removed, and each response replaces any previous ClusterManager
        // with a new one.
        mBaiduMap.clear();
        List<CustomClusterItem> items = new ArrayList<CustomClusterItem>();
        CustomClusterItem custom = null;
        for (CowMapInfo info : data) {
            // Lat and lng go through Double.valueOf. The whole info object rides in the bundle
            // under "info", which showBottomView reads back.
            LatLng latLng = new LatLng(Double.valueOf(info.getLat()), Double.valueOf(info.getLng()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            custom = new CustomClusterItem(latLng, mMarkIcon, bundle);
            items.add(custom);

        }
        mClusterManager = new ClusterManager<CustomClusterItem>(this, mBaiduMap);
        mClusterManager.addItems(items);
        addClusterManager();


    }
    private void addClusterManager() {
        // Map status changes go to the cluster manager. Its listener, set below, closes the panel
        // on any status change, so panning or zooming deselects the marker.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

        // States 0 and 1 trigger the zoom to 11 here. For example, if the response comes before
        // the map loads, state 0 animates and becomes 2, and onMapLoaded then replays the zoom.
        if(mIsMapOver==0||mIsMapOver==1){
            mMapStatus = new MapStatus.Builder()
                    .zoom(11)
                    .build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        }
        mIsMapOver = 2;
        mClusterManager.setOnMapStatusChangeListener(new ClusterManager.ClusterStatusChangeListener() {
            @Override
            public void onMapStatusChange(final MapStatus mapStatus) {
                if (mMarker != null) {
                    showBottomView(mMarker,false);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the request code and a non-null Intent are checked. The open panel is closed, the
        // returned province, city and type replace the current values, and the geocoder is asked
        // with the province as city and the city as address. Its answer arrives in
        // onGetGeoCodeResult.
        if(requestCode == 101 && data != null){
            if(mMarker!=null){
                showBottomView(mMarker,false);
            }
            mProvinceName = data.getStringExtra("province");
            mCityName = data.getStringExtra("city");
            mType = data.getStringExtra("type");
            mTvRight.setText(mCityName);
            mSearch.geocode(new GeoCodeOption().city(mProvinceName).address(mCityName));
        }
    }
}
