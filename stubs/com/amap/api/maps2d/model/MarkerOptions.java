// Stand-in for com.amap.api.maps2d.model.MarkerOptions (AMap 2D map SDK): what a marker looks like and where.
package com.amap.api.maps2d.model;

public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** null: the default red pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
