// Stand-in for com.amap.api.maps2d.model.CameraPosition (AMap 2D map SDK): where the map looks.
package com.amap.api.maps2d.model;

public class CameraPosition {

    /** The point at the centre of the map. */
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
