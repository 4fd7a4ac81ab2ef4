// Stand-in for AMap's CameraUpdate (com.amap.api.maps): a camera move (nothing is drawn here to move).
package com.amap.api.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
