/*
 * Lets the user pick a point of interest from an AMap POI search and hands it back to the calling
 * screen. launch puts two coordinate pairs into the intent and starts this screen for a result.
 * initView reads those coordinates and asks for fine location permission, closing the screen if it
 * is denied. Once permission is granted, loadLocation binds resultList to the adapter and runs
 * searches whose answers arrive asynchronously in onPoiSearched, which refills the shared list.
 * Tapping a row returns that PoiItem with result code 777.
 */
package com.cynelin.cosmetology.modular_mine.address

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.addTextWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.showSoftKeyboard
import com.cynelin.cosmetology.modular_function.permission.request
import com.cynelin.cosmetology.modular_mine.R
import kotlinx.android.synthetic.main.modular_mine_activity_address_map_search.*

class AddressMapSearchActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {


    private var query: PoiSearch.Query? = null
    private var poiSearch: PoiSearch? = null

    var adapter: MapSearchResultAdapter? = null

    // latitude/longitude centre searches with no keyword and realLatitude/realLongitude centre
    // keyword searches; each is 0.0 when its extra is missing.
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var realLatitude: Double = 0.0
    var realLongitude: Double = 0.0

    // The adapter shows this same list and the click handler indexes it by position, so rows and
    // entries stay aligned.
    val resultList = mutableListOf<PoiItem>()

    private fun initAdapter() {

        adapter = MapSearchResultAdapter()
        adapter?.setList(resultList)
        resultRl.adapter = adapter
        resultRl.layoutManager = LinearLayoutManager(this)

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val result = Intent()
                result.putExtra("poiItem", resultList[position])
                // 777 is also the request code passed in launch.
                setResult(777, result)
                finish()
            }
        })
    }

    override fun initView() {

        buildToolBar { title = "" }
        latitude = intent.getDoubleExtra("latitude",0.0)
        longitude = intent.getDoubleExtra("longitude",0.0)
        realLatitude = intent.getDoubleExtra("realLatitude",0.0)
        realLongitude = intent.getDoubleExtra("realLongitude",0.0)

        request(Manifest.permission.ACCESS_FINE_LOCATION, onGranted = {
            loadLocation()
        }, onDenied = {
            finish()
        })


    }

    fun loadLocation() {
        // The keyboard is shown 100 ms later, through the view's message queue, rather than at
        // once.
        searchRt.postDelayed(object : Runnable {
            override fun run() {
                this@AddressMapSearchActivity.showSoftKeyboard(searchRt)
            }
        }, 100)
        // The adapter must exist before the first search, since onPoiSearched refreshes it only
        // through a null-safe call.
        initAdapter()

        // The first search has an empty keyword and lists up to 100 places around the passed
        // position.
        search("", PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 10000000))

        // A typed keyword searches around the real location, an empty one around the given position
        searchRt.addTextWatcher { onTextChangedListener = { _, _, _, _ ->
            if (searchRt.text.toString().isNotEmpty()) {
                search(searchRt.text.toString(), PoiSearch.SearchBound(LatLonPoint(realLatitude,realLongitude), 10000000))
            } else {
                search("", PoiSearch.SearchBound(LatLonPoint(latitude,longitude), 10000000))
            }
        } }

    }

    // Each call replaces query and poiSearch with new objects asking for page 0, with 100 items,
    // no type and no city; a null bound leaves the search unbounded.
    fun search(keyWord: String = "", bound: PoiSearch.SearchBound? = null) {
        query = PoiSearch.Query(keyWord, "", "")
        query?.pageSize = 100
        query?.pageNum = 0

        poiSearch = PoiSearch(this, query)
        poiSearch?.setOnPoiSearchListener(this)

        if (bound != null) {
            poiSearch?.bound = bound
        }
        poiSearch?.searchPOIAsyn()
    }

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_address_map_search

    override fun onPoiSearched(poiResult: PoiResult?, code: Int) {
        // The list is cleared first, so a null result or a null pois list leaves it empty.
        resultList.clear()
        // A failed search (no network) answers with no result and its error code: nothing is listed
        poiResult?.pois?.let { resultList.addAll(it) }
        adapter?.setList(resultList)
    }

    override fun onPoiItemSearched(poiItem: PoiItem, code: Int) {

    }

    companion object {
        fun launch(activity: Activity?,latitude:Double,longitude:Double,realLatitude:Double,realLongitude:Double) {
            val intent = Intent(activity, AddressMapSearchActivity::class.java)
            intent.putExtra("latitude",latitude)
            intent.putExtra("longitude",longitude)
            intent.putExtra("realLatitude",realLatitude)
            intent.putExtra("realLongitude",realLongitude)

            // If activity is null, nothing is started.
            activity?.startActivityForResult(intent, 777)
        }
    }

}
