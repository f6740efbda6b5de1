// Stand-in for com.amap.api.maps2d.CameraUpdate (AMap 2D map SDK): a change of the camera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

    /** null: keep the target. */
    private final LatLng target;
    /** NaN: keep the zoom. */
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition position) {
        return new CameraPosition(target != null ? target : position.target, Float.isNaN(zoom) ? position.zoom : zoom);
    }
}
