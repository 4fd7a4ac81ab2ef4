/*
 * Starts a location client in initView. Each successful fix updates latitude, longitude and the
 * address text. Tapping search opens the search screen with the latest coordinates. A result from
 * that screen is passed back as it came and this screen finishes. The map view receives the
 * activity's create, resume, pause and destroy calls.
 */
package com.cynelin.cosmetology.modular_mine.address

import android.content.Intent
import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_mine.R
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_mine_activity_address_map.*

/**
 * 地图选点: the map around the user's location; the search box looks for places there, and the
 * chosen place goes back with result 777 under "poiItem".
 */
@RouterUri(path = ["/ModuleMineRouteConstAddressMapActivity"])
class AddressMapActivity : BaseActivity(), AMapLocationListener {

    private var locationClient: AMapLocationClient? = null
    // Both stay 0.0 until the first successful fix, so a search opened before then receives zero
    // coordinates.
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_address_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state is forwarded to the map view right after super.
        mapView.onCreate(savedInstanceState)
    }

    override fun initView() {
        buildToolBar { title = "选择地址" }
        locationClient = AMapLocationClient(applicationContext).apply {
            setLocationListener(this@AddressMapActivity)
            startLocation()
        }
        searchLayout.click {
            // The current coordinates are passed as both coordinate pairs that the search screen
            // takes.
            AddressMapSearchActivity.launch(this, latitude, longitude, latitude, longitude)
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A null or failed fix is ignored, keeping the previous coordinates and text; missing
        // address parts become empty strings.
        if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            latitude = location.latitude
            longitude = location.longitude
            locationTv.text = "${location.province ?: ""}${location.city ?: ""}${location.district ?: ""}${location.street ?: ""}"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 777, and the data must be present; any
        // other return leaves this screen open.
        if (requestCode == 777 && resultCode == 777 && data != null) {
            setResult(777, data)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        // Location updates are stopped and the client is released before the map is destroyed and
        // before super.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        mapView.onDestroy()
        super.onDestroy()
    }
}
