/*
 * Hands navigation off to an installed map app. openMap checks the context and coordinates, then
 * looks for the two known map packages in a fixed order. It asks the user to confirm in a dialog
 * and only then launches that app with a deep-link intent built from the latitude and longitude.
 */
package com.cynelin.cosmetology.modular_salon_export.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment

object MapNavigator {
    const val GAODE_PACKAGE = "com.autonavi.minimap"
    const val BAIDU_PACKAGE = "com.baidu.BaiduMap"

    fun openMap(context: Context?, manager: FragmentManager, lat: Double?, lng: Double?) {
        // A null context, lat or lng stops here with a toast and no dialog; the toast call still
        // receives the context even when it is null.
        if (context == null || lat == null || lng == null) {
            ToastUtils.showToast(context, "无地址信息")
            return
        }
        when {
            // GAODE_PACKAGE is checked before BAIDU_PACKAGE, so with both installed only the first
            // dialog appears; nothing launches unless the user confirms.
            isMapAppInstalled(context, GAODE_PACKAGE) ->
                NormalDialogFragment.show(
                    content = "是否使用高德地图进行导航？",
                    fragmentManager = manager,
                    onConfirm = { openGaoDe(context, lat, lng) }
                )
            isMapAppInstalled(context, BAIDU_PACKAGE) ->
                NormalDialogFragment.show(
                    content = "是否使用百度地图进行导航？",
                    fragmentManager = manager,
                    onConfirm = { openBaidu(context, lat, lng) }
                )
            else -> ToastUtils.showToast(context, "请确保手机中有地图app")
        }
    }

    fun openGaoDe(context: Context, lat: Double, lng: Double) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=aiwo&lat=${lat}&lon=${lng}&dev=0"))
        // setPackage limits resolution to GAODE_PACKAGE, so no other app that handles this scheme
        // can take the intent.
        intent.setPackage(GAODE_PACKAGE)
        context.startActivity(intent)
    }

    fun openBaidu(context: Context, lat: Double, lng: Double) {
        val intent = Intent()
        // The coordinates pass through CoordinateConverter first, and its result is read as index
        // 0 then index 1 into the location parameter.
        val latlng = CoordinateConverter.gcj02ToBd09(lat, lng)
        intent.data = Uri.parse("baidumap://map/geocoder?location=${latlng[0]},${latlng[1]}")
        context.startActivity(intent)
    }

    fun isMapAppInstalled(context: Context, packageName: String?): Boolean {
        val packageInfo: PackageInfo? = try {
            // getPackageInfo throws when the package is not installed; the catch turns any
            // exception into null, so the method returns false instead of propagating.
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }
}
