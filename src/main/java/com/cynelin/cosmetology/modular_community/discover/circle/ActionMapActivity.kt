/*
 * Shows an event's location on an AMap map and lets the user jump back to their own position or
 * start navigation to the event. initView reads the latitude, longitude and address from the
 * launching intent, then asks for fine location permission. Only when permission is granted does
 * loadLocation get the map and set up the location layer. The map-loaded callback then adds the
 * event marker. The activity passes each lifecycle call on to the MapView, and the fields hold the
 * map and the event coordinates that these steps share.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.cynelin.cosmetology.modular_base.ktx.ext.click
import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_function.permission.PermissionHelper
import com.cynelin.cosmetology.modular_salon_export.support.MapNavigator

class ActionMapActivity:BaseActivity(){

    var aMap : AMap? = null
    var locationClient: AMapLocationClient? = null
    var screenMarker: Marker? = null
    var latitude:Double? = null
    var longitude:Double? = null
    var latLng:LatLng? =null
    var address:String? = null

    /**
     * This must run after initView has filled latLng, because the load callback places the marker
     * from it. The map is fetched from the view once and reused on later calls.
     */
    fun loadLocation(){
        if (aMap == null){
            aMap = findViewById<MapView>(R.id.action_map).map
        }

        // 自定义定位小蓝点
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000)
        aMap?.isMyLocationEnabled = true
        myLocationStyle.myLocationType(0)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.modular_community_address_current_location))
        // An alpha of 0 hides the accuracy circle's outline and fill, so only the custom icon is
        // drawn at the user's position.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0))
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0))
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.myLocationStyle =  myLocationStyle
        aMap?.maxZoomLevel = 19f
        aMap?.minZoomLevel = 3f
        // The event marker and the camera move are only applied once the map reports that it has
        // loaded.
        aMap?.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarkerForActionAddress()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView is given the saved state here so it can create its map. onResume, onPause
        // and onDestroy pass their calls on in the same way.
        findViewById<MapView>(R.id.action_map).onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.action_map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.action_map).onPause()
    }

    override fun onDestroy() {
        // The map view is destroyed before the base activity's own teardown runs.
        findViewById<MapView>(R.id.action_map).onDestroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_action_map
    }

    override fun initView() {

        buildToolBar {
            title = ""
        }

        if (intent != null){
            // A missing coordinate defaults to 0.0, so latLng is always built whenever an intent
            // is present.
            latitude = intent.getDoubleExtra("latitude",0.0)
            longitude = intent.getDoubleExtra("longitude",0.0)
            address = intent.getStringExtra("address")
            latLng = LatLng(latitude!!, longitude!!)
            findViewById<TextView>(R.id.action_address).text = address
        }

        // 授权后加载地图，拒绝则关闭页面
        PermissionHelper.request(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            {
                loadLocation()
            },
            {
                finish()
            }
        )

        findViewById<ImageView>(R.id.my_location).click {
            backToCurrentPosition()
        }

        findViewById<ImageView>(R.id.action_navigation).click {
            // This passes the same event coordinates that were read from the intent.
            MapNavigator.openMap(this,supportFragmentManager,latitude,longitude)
        }

    }

    /**
     * Puts the event icon centred on latLng, because an anchor of 0.5, 0.5 is the icon's middle.
     * It then centres the camera there and zooms to 17. aMap must already have been set by
     * loadLocation.
     */
    fun addMarkerForActionAddress(){
        val marker = latLng
        screenMarker = aMap!!.addMarker(
            MarkerOptions()
                .position(marker)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.modular_community_address_map_center))
        )
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(marker))
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
    }

    fun backToCurrentPosition(){
        // myLocation stays null until the location layer has a fix, and in that case tapping the
        // button does nothing.
        if (aMap!!.myLocation != null) {
            val location = LatLng(
                aMap!!.myLocation.latitude,
                aMap!!.myLocation.longitude
            )
            aMap?.moveCamera(CameraUpdateFactory.changeLatLng(location))
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
        }
    }



}
