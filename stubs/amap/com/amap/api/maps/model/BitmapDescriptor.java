// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): an icon for the map (nothing is drawn here).
package com.amap.api.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
