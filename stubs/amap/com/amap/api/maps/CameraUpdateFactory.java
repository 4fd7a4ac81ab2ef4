// Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Both factories ignore their argument; AMap's updates move the camera.
 */
public class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
