package com.pelrerex.sdk.p200a;

import android.content.Context;

import app.device.DeviceManager2;
import app.device.callback.ConnectionListener;
import app.device.callback.ResultCallback;

import com.pelrerex.sdk.p200a.domain.BatteryBean;
import com.pelrerex.sdk.p200a.domain.HistoryData;
import com.pelrerex.sdk.p200a.domain.OriginalData;
import com.pelrerex.sdk.p200a.domain.RealTimeData;

import java.util.List;

/**
 * DeviceManager2 under the names the app calls (the P200A pillow helper).
 */
public class P200AHelper extends DeviceManager2 {

    private static P200AHelper helper;

    private P200AHelper(Context context) {
        super(context);
    }

    public static synchronized P200AHelper a(Context context) {
        if (helper == null) {
            helper = new P200AHelper(context);
        }
        return helper;
    }

    /**
     * Connects to the pillow at mac and logs in with its name (the device id) and the user id.
     */
    public void a(String deviceName, String mac, String deviceType, int userId, int timeout, ResultCallback callback) {
        connect(deviceName, mac, deviceType, userId, timeout, callback);
    }

    public void a() {
        disconnect();
    }

    public boolean b() {
        return isConnected();
    }

    public boolean c() {
        return isConnected();
    }

    public void a(ConnectionListener listener) {
        addListener(listener);
    }

    public void b(ConnectionListener listener) {
        removeListener(listener);
    }

    /**
     * Downloads and analyses the nights recorded between start and end (seconds).
     */
    public void a(int start, int end, int sex, ResultCallback<List<HistoryData>> callback) {
        getHistory(start, end, sex, callback);
    }

    public void a(int timeout, ResultCallback<BatteryBean> callback) {
        getBattery(timeout, callback);
    }

    /**
     * Raw heart/breath waves: 2010 answers the start, then 2012 per frame.
     */
    public void c(int seconds, ResultCallback<OriginalData> callback) {
        startOriginalData(seconds, callback);
    }

    /**
     * Real-time heart rate, breath rate and bed status, 2008 per frame.
     */
    public void d(int freq, ResultCallback<RealTimeData> callback) {
        startRealTimeData(freq, callback);
    }

    public void e(int freq, ResultCallback<Void> callback) {
        startStatusSync(freq, callback);
    }

    /**
     * Stops the real-time stream.
     */
    public void f(int action, ResultCallback<Void> callback) {
        startReset(action, callback);
    }

    /**
     * Stops the raw-data stream.
     */
    public void g(int action, ResultCallback<Void> callback) {
        startCalibrate(action, callback);
    }
}
