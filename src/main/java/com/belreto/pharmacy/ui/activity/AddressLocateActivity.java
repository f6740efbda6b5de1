/*
 * Map screen that lets the user pick a place from nearby or keyword-searched POIs and returns it
 * as a UserAddressEntity. onCreate builds the views and the adapter, then requests coarse location
 * permission. Once permission is granted, the presenter loads location type codes, which arrive in
 * onLocationTypesLoaded. locateThenSearch then centres the camera on the device and searchByText
 * queries around that centre, selecting the first result automatically. A typed keyword goes
 * through searchInCity instead. Both paths reset the adapter to page 1 and call searchPoi, which
 * keeps the query in a field so load-more can fetch further pages with it. Tapping a row moves the
 * single marker and pans the camera; the complete button returns the selected POI with RESULT_OK.
 */
package com.belreto.pharmacy.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.ui.adapter.OnDataEmptyForFirstPageListener;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.permission.PermissionDialogUtil;
import com.company.common.utils.permission.PermissonDialogCallback;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.bean.AddressPoiBean;
import com.belreto.pharmacy.mvp.contract.AddressLocateContract;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.network.bean.response.CodeListResponse;
import com.belreto.pharmacy.support.network.bean.response.UserAddressEntity;
import com.belreto.pharmacy.support.ui.adapter.PharmacyQuickAdapter;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyEditText;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyImageView;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.utils.location.LocationSubscriber;
import com.belreto.pharmacy.utils.location.RxLocation;

import java.util.ArrayList;
import java.util.List;

public class AddressLocateActivity extends PharmacyActivity<AddressLocateContract.Presenter> implements AddressLocateContract.View {
    /**
     * Assigned in onCreate only after the adapter has been created; the camera getters and
     * convertItem read it.
     */
    MapView mapView;
    private ImageView backButton;
    private PharmacyEditText searchInput;
    private PharmacyRecyclerView resultList;
    private PharmacyQuickAdapter<AddressPoiBean> adapter;

    private String keyword;
    /**
     * Holds the query from the latest searchPoi call; the load-more listener updates its page
     * number and runs it again.
     */
    private PoiSearch.Query query;

    /**
     * The camera target, not the device location, is the centre used by searchByText.
     */
    private double getCameraLatitude() {
        return mapView.getMap().getCameraPosition().target.latitude;
    }

    private double getCameraLongitude() {
        return mapView.getMap().getCameraPosition().target.longitude;
    }

    /**
     * Clears the list and restarts at page 1, then searches the keyword with no type filter and
     * city limiting on. autoSelectFirst is false, so the user must tap a row.
     */
    private void searchInCity() {
        adapter.setNewData(new ArrayList<>());
        adapter.setPage(1);

        // This local variable shadows the field; the field is set inside searchPoi.
        PoiSearch.Query query = new PoiSearch.Query(keyword, null, "");
        query.setPageSize(20);
        query.setPageNum(adapter.getPage());
        query.setCityLimit(true);
        searchPoi(query, false);
    }

    @SuppressLint("WrongConstant")
    private void requestLocationPermission() {
        // Grant starts the presenter's type-code load. Denial shows a settings dialog: confirm
        // asks again, and cancel closes the screen, so it cannot be used without location.
        PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.FullCallback() {
            @Override
            @SuppressLint("CheckResult")
            public void onGranted(List<String> permissionsGranted) {
                presenter.loadLocationTypes();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                PermissionDialogUtil.showAppDetailsPermissionDialog(getCommonActivity(), "请您开启读取手机定位权限，否则无法使用定位功能，请前去设置。", new PermissonDialogCallback() {
                    @Override
                    public void onConfirm() {
                        requestLocationPermission();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        }).request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_locate);

        CommonStatusBarUtil.setStatusBarView(this, null);
        CommonStatusBarUtil.setLightStatusBar(this);

        // 返回事件监听
        backButton = findViewById(R.id.iv_address_locate_back);
        backButton.setOnClickListener(v -> finish());

        // 完成事件
        CardView completeButton = findViewById(R.id.cv_address_locate_complete);
        completeButton.setOnClickListener(v -> {
            // With no results the screen closes without calling setResult, so the caller gets the
            // default cancelled result.
            if (EmptyUtils.isEmpty(adapter.getData())) {
                finish();
                return;
            }
            UserAddressEntity entity = null;
            AddressPoiBean poiBean = adapter.getSelectedItem();
            if (poiBean != null && poiBean.poiItem != null) {
                entity = new UserAddressEntity();
                PoiItem item = poiBean.poiItem;
                entity.area_code = item.getAdCode();
                entity.area_name = item.getAdName();
                entity.city_code = item.getCityCode();
                entity.city_name = item.getCityName();
                entity.location_name = item.getTitle();
                entity.location_address = item.getSnippet();
                // A POI with an empty snippet falls back to its title as the address.
                if (TextUtils.isEmpty(entity.location_address)) {
                    entity.location_address = item.getTitle();
                }
                entity.location_type_code = item.getTypeCode();
                entity.location_type_name = item.getTypeDes();
                // Stored as "longitude,latitude", e.g. longitude 116.39 and latitude 39.9 give
                // "116.39,39.9".
                entity.locations = item.getLatLonPoint().getLongitude() + "," + item.getLatLonPoint().getLatitude();
                entity.poi_id = item.getPoiId();
                entity.province_code = item.getProvinceCode();
                entity.province_name = item.getProvinceName();
            }
            // Nothing selected (or a row without a POI) also closes the screen with no result.
            if (entity == null) {
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_address", entity);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // 搜索框
        searchInput = findViewById(R.id.et_address_locate_search);
        // Blank input only shows a toast. Otherwise the trimmed text becomes the keyword, the
        // search starts and the soft keyboard is hidden.
        searchInput.setOnClickConfirmListener(v -> {
            String s = v.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                showToast("请输入地点");
                return;
            }
            keyword = s;
            searchInCity();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // 结果列表
        resultList = findViewById(R.id.rv_address_locate);
        // Rows are rendered from AddressPoiBean; a bean with no poiItem binds nothing.
        adapter = new PharmacyQuickAdapter<AddressPoiBean>(R.layout.recycler_item_address_locate, new ArrayList<>()) {
            @Override
            protected void convertItem(BaseViewHolder helper, AddressPoiBean item, int position) {
                PoiItem poi = item.poiItem;
                if (poi == null) {
                    return;
                }
                helper.setText(R.id.tv_address_locate_address_top, poi.getTitle());
                helper.setText(R.id.tv_address_locate_address_bottom, formatAddress(poi));

                ((PharmacyImageView) helper.getView(R.id.iv_address_locate_position_icon)).setStatus(item.isSelected());

                // The title colour and icon status both follow the row's selected flag.
                helper.setTextColor(R.id.tv_address_locate_address_top, AddressLocateActivity.this.loadColor(item.isSelected() ? R.color.pharmacy_font_0f0d18 : R.color.pharmacy_font_56555b));

                // Binding a selected row clears every map overlay and adds one red marker at its
                // position. Because of this, re-binding after a selection change is what moves the
                // marker.
                if (item.isSelected() && item.poiItem != null) {
                    // 清除Marker
                    mapView.getMap().clear();
                    // 添加Marker
                    MarkerOptions options = new MarkerOptions()
                            .position(new LatLng(item.poiItem.getLatLonPoint().getLatitude(), item.poiItem.getLatLonPoint().getLongitude()))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    mapView.getMap().addMarker(options);
                }
            }

            private String formatAddress(PoiItem poiItem) {
                UserAddressEntity entity = new UserAddressEntity();
                entity.province_code = poiItem.getProvinceCode();
                entity.province_name = poiItem.getProvinceName();
                entity.city_name = poiItem.getCityName();
                entity.area_name = poiItem.getAdName();
                entity.location_address = poiItem.getSnippet();
                return formatAddress(entity);
            }

            // Concatenates province, city, area and snippet with no separators. For example,
            // province "P", city "C", area "A" and address "S" give "PCAS", or "CAS" when
            // province_code is one of the four listed codes.
            private String formatAddress(UserAddressEntity entity) {
                String location = "";
                // 直辖市不显示省名
                if (!"500000".equals(entity.province_code)) {
                    if (!"310000".equals(entity.province_code)) {
                        if (!"110000".equals(entity.province_code)) {
                            if (!"120000".equals(entity.province_code)) {
                                location += entity.province_name;
                            }
                        }
                    }
                }
                location += entity.city_name + entity.area_name + entity.location_address;
                return location;
            }
        };
        // Re-runs the stored query with the adapter's current page number, so the adapter's page
        // counter decides which page is fetched.
        adapter.setOnLoadMoreListener(() -> {
            query.setPageNum(adapter.getPage());
            searchPoi(query, false);
        }, resultList);
        // notifyDataSetChanged re-binds the rows, which redraws the marker through convertItem;
        // the camera then pans to the item over 500 ms.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AddressLocateActivity.this.adapter.selectItem(position);
            AddressLocateActivity.this.adapter.notifyDataSetChanged();

            // 选择条目后，应将地图视图中的中心点移动到该条目的位置
            LatLonPoint point = AddressLocateActivity.this.adapter.getSelectedItem().poiItem.getLatLonPoint();
            mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(
                    new LatLng(point.getLatitude(), point.getLongitude())
            ), 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
        });
        resultList.setAdapter(adapter);


        mapView = findViewById(R.id.map_view_address_locate);
        // AMap's MapView needs the Activity lifecycle forwarded, starting here with the saved
        // state; the overrides below forward the rest.
        mapView.onCreate(savedInstanceState);

        // 不显示缩放按钮
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // Logo位置
        mapView.getMap().getUiSettings().setLogoPosition(2);

        // 默认缩放比例
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(14));

        // Requested last, so the adapter and map exist before any permission or presenter callback
        // uses them.
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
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

    // 定位 -> 将地图中心移动至当前位置 -> 检索
    private void locateThenSearch(final String typeCodes) {
        // The search runs only from the animation's onFinish, so it is centred on the new camera
        // target. A cancelled animation, a failed location or an error leaves the list empty.
        RxLocation rxLocation = new RxLocation(Utils.getApp());
        rxLocation.observeLocation().subscribe(new LocationSubscriber() {
            @Override
            public void onLocationSuccess(AMapLocationClient locationClient, AMapLocation aMapLocation) {
                // 移动视图
                mapView.getMap().animateCamera(
                        CameraUpdateFactory.changeLatLng(
                                new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())
                        ),
                        500,
                        new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                searchByText(typeCodes);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }

            @Override
            public void onLocationFailed(AMapLocationClient locationClient, AMapLocation aMapLocation) {

            }

            @Override
            public void onLocationError(AMapLocationClient locationClient, Throwable throwable) {

            }
        });
    }

    @Override
    public void onLocationTypesLoaded(boolean isSuccess, CodeListResponse response) {
        // Failure, missing data or no records fall back to a search with null types, meaning no
        // type filter. Otherwise the code_value strings are joined with "|", e.g. "A", "B", "C"
        // become "A|B|C". An empty joined string starts neither locating nor searching.
        if (!isSuccess || response.data == null || EmptyUtils.isEmpty(response.data.records)) {
            locateThenSearch(null);
        } else {
            List<CodeListResponse.DataBean.RecordsBean> records = response.data.records;
            CodeListResponse.DataBean.RecordsBean item = records.get(0);
            StringBuffer typeCodes = new StringBuffer(item.code_value);
            for (int i = 1; i < records.size(); i++) {
                typeCodes.append("|");
                typeCodes.append(records.get(i).code_value);
            }
            String joinedTypeCodes = typeCodes.toString();
            if (!TextUtils.isEmpty(joinedTypeCodes)) {
                locateThenSearch(joinedTypeCodes);
            }
        }
    }

    /**
     * 根据传入的Query进行一次查询
     *
     * @param autoSelectFirst - 是否在有结果时自动选中第一行
     */
    public void searchPoi(PoiSearch.Query query, boolean autoSelectFirst) {
        // A new PoiSearch is created for each call and runs asynchronously; its results are
        // delivered to the listener below.
        this.query = query;
        PoiSearch poiSearch = new PoiSearch(getCommonActivity(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                // 保存地址列表
                List<AddressPoiBean> list = new ArrayList<>();
                // Only result code 1000 with a non-empty POI list yields rows, and POIs without an
                // id are skipped.
                if (resultCode == 1000 && EmptyUtils.isNotEmpty(poiResult.getPois())) {
                    for (PoiItem item :
                            poiResult.getPois()) {
                        if (TextUtils.isEmpty(item.getPoiId())) {
                            continue;
                        }
                        AddressPoiBean bean = new AddressPoiBean();
                        bean.poiItem = item;
                        list.add(bean);
                    }
                }
                // 只有在出结果时才能够实现自动选中第一行
                if (autoSelectFirst && EmptyUtils.isNotEmpty(list)) {
                    list.get(0).setSelected(true);
                }
                // Otherwise the adapter is told that loading has ended; its empty-first-page
                // callback does nothing here.
                if (resultCode == 1000 && EmptyUtils.isNotEmpty(list)) {
                    adapter.appendData(list);
                } else {
                    adapter.onLoadFinished(new OnDataEmptyForFirstPageListener() {
                        @Override
                        public void onDataEmpty() {

                        }
                    }, 1);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 根据LocateTypes搜索当前地图中心附近匹配的地点信息
     */
    private void searchByText(String locateTypes) {
        // Nearby search: it uses an empty keyword, the given type codes and no city limit, sorts
        // by distance from the camera centre and returns 20 per page. The first row is
        // auto-selected, which also draws its marker when it is bound.
        adapter.setNewData(new ArrayList<>());
        adapter.setPage(1);

        PoiSearch.Query query = new PoiSearch.Query("", locateTypes, "");
        query.setPageSize(20);
        query.setPageNum(adapter.getPage());
        query.setCityLimit(false);
        query.setDistanceSort(true);
        query.setLocation(new LatLonPoint(getCameraLatitude(), getCameraLongitude()));
        searchPoi(query, true);
    }
}
