// Stand-in for com.amap.api.maps2d.model.Marker (AMap 2D map SDK): a marker placed on the map.
package com.amap.api.maps2d.model;

public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
