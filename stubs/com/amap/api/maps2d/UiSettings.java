// Stand-in for com.amap.api.maps2d.UiSettings (AMap 2D map SDK): the map's own controls.
package com.amap.api.maps2d;

public class UiSettings {

    private final MapView mapView;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mapView.setZoomControlsShown(enabled);
    }

    /** 0 bottom left, 1 bottom centre, 2 bottom right. */
    public void setLogoPosition(int position) {
        mapView.setLogoPosition(position);
    }
}
