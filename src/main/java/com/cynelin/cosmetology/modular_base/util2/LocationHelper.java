/*
 * Wraps an AMap location client for one-shot, high-accuracy location with address lookup. The
 * client is created by initLocationClient, which onRequestPermissionsResult calls once the
 * LOCATION_PERMISSION_REQUEST grant arrives, and results flow through locationListener to the
 * public callback. startLocation and stopLocation do nothing until a client exists, and release
 * destroys it and drops the callback.
 */
package com.cynelin.cosmetology.modular_base.util2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {
    private Context context;
    private Fragment fragment;
    /**
     * Only permission results that carry this code are handled by onRequestPermissionsResult.
     */
    public static int LOCATION_PERMISSION_REQUEST = 300;
    public static int SETTINGS_REQUEST = 400;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption clientOption;
    public LocationCallback callback;

    public LocationHelper(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * A null location is ignored. Error code 0 is a success, and any other code passes the
     * location detail text to onLocationFailed. Both calls are skipped when no callback is set.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    if (callback != null) {
                        callback.onLocationSuccess(aMapLocation);
                    }
                } else {
                    if (callback != null) {
                        callback.onLocationFailed(aMapLocation.getLocationDetail());
                    }
                }
            }
        }
    };

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Only the first grant result is checked, so the request is expected to ask for a
            // single permission or put the decisive one first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(context, "打开定位权限成功");
                initLocationClient();
            } else {
                ToastUtils.showToast(context, "打开定位权限失败");
            }
        }

    }


    public void release() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient.unRegisterLocationListener(locationListener);
            // Clearing the callback stops any result that arrives late from reaching the caller.
            callback = null;
        }
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public interface LocationCallback {

        void onLocationSuccess(AMapLocation aMapLocation);

        void onLocationFailed(String errInfo);
    }

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity is found, and returns null if
     * the chain ends without one.
     */
    public Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }


    public void initLocationClient() {
        // Tears down a previous client so that repeated calls do not leave two clients delivering
        // to the same listener.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(locationListener);
        clientOption = new AMapLocationClientOption();
        //设置定位模式为 Hight_Accuracy 高精度模式,其他的还有低功耗模式 Battery_Saving,还有仅用设备定位  Device_Sensors模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位 needAddress: true表示需要返回地址信息 false表示不需要返回地址信息
        clientOption.setNeedAddress(true);
        //设置单次定位: true表示单次返回定位结果 false表示反馈连续定位结果
        clientOption.setOnceLocation(true);
        //主动刷新WiFi扫描
        clientOption.setWifiActiveScan(true);
        //是否允许模拟位置 false表示不允许模拟位置
        clientOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        clientOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(clientOption);
        //定位请求超时时间,单位毫秒
        clientOption.setHttpTimeOut(20000);
        //是否使用缓存
        clientOption.setLocationCacheEnable(false);
        locationClient.startLocation();
    }
}
