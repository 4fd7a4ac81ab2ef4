// Stand-in for AMap's Marker (com.amap.api.maps.model): a marker added to the map (nothing is drawn here).
package com.amap.api.maps.model;

public class Marker {
}
