/*
 * Single shared manager that turns a device's one listener into per-command callbacks and passes
 * connection changes on to registered listeners. Each request method stores its ResultCallback in
 * callbacks under a command code, then asks the SleepDevice to act. The inner DeviceCallback later
 * gets each result and either streams it to a kept callback or removes and fires the one stored
 * under the result's type. The connecting and firstConnect flags track a connect attempt, so the
 * first CONNECTED event syncs the clock once and later state changes go out as CMD_STATE results.
 * Firmware upgrade sends the image on a worker thread and reports progress as percentages.
 */
package app.device;

import android.content.Context;

import app.device.callback.ConnectionListener;
import app.device.callback.DeviceApi;
import app.device.callback.DeviceCallback;
import app.device.callback.ResultCallback;
import sdk.logging.core.util.Logger2;
import app.util.TimeUtil;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.f.c.UpgradeDataFrame;
import com.pelrerex.sdk.p200a.domain.BatteryBean;
import com.pelrerex.sdk.p200a.domain.HistoryData;
import com.pelrerex.sdk.p200a.domain.OriginalData;
import com.pelrerex.sdk.p200a.domain.RealTimeData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceManager2 {
    /**
     * Prefix for the Logger2 messages written by the upgrade path.
     */
    protected final String TAG = DeviceManager2.class.getSimpleName();

    /**
     * Set on the first getInstance call and reused for every later call.
     */
    private static DeviceManager2 instance;
    public SleepDevice device;
    public String deviceAddress;
    public int deviceType;
    /**
     * Pending callbacks keyed by command code. Most request methods keep at most one per code and
     * ignore a second request while one is stored, so that later callback is never called. Guarded
     * by this object's monitor through the synchronized methods and the upgrade thread's
     * synchronized blocks.
     */
    public HashMap<Short, ResultCallback> callbacks = new HashMap<Short, ResultCallback>();
    /**
     * Gets every connection state change before the manager's own handling; addListener skips null
     * and duplicates.
     */
    public final ArrayList<ConnectionListener> listeners = new ArrayList<>();
    /**
     * True from connectWithType until a CMD_CONNECT result arrives; a drop during that time does
     * not clear it.
     */
    public boolean connecting = false;
    /**
     * Lets the time sync run only on the first CONNECTED of a connect attempt; set back to true
     * when the attempt's result arrives or the link drops mid-attempt.
     */
    public boolean firstConnect = true;

    /**
     * The only listener given to the device, so every state change and result passes through here.
     */
    private DeviceCallback connectionListener = new DeviceCallback() {//设置监听

        @Override
        public void onConnectionStateChanged(DeviceApi deviceApi, CONNECTION_STATE connState) {
            for (ConnectionListener l : listeners) {
                if (l != null) {
                    l.onConnectionStateChanged(deviceApi, connState);
                }
            }
            // While connecting, a drop fails the pending connect with -1. Otherwise it is reported
            // as CMD_STATE status -3, which reaches a callback only if one is stored under
            // CMD_STATE.
            if (connState == CONNECTION_STATE.DISCONNECT) {
                if (connecting) {
                    firstConnect = true;
                    if (callbacks.containsKey(DeviceApi.CMD_CONNECT))
                        invokeCallback(DeviceApi.CMD_CONNECT, (short) -1, null);
                } else {
                    invokeCallback(DeviceApi.CMD_STATE, (short) -3, null);
                }
            } else if (connState == CONNECTION_STATE.CONNECTED) {
                if (connecting) {
                    if (firstConnect) {
                        firstConnect = false;
                        // Seconds since the epoch kept to the low 32 bits, so 5,000,123 ms gives
                        // 5000; values of 2^31 or more wrap negative in the int.
                        int time = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFFL);
                        int timeZone = TimeUtil.getTimeZoneOffset();
                        // Passes the stored name and the number saved by connectWithType, not the
                        // address used to connect.
                        device.syncTime(deviceAddress, deviceType, time, timeZone);
                    }
                } else {
                    invokeCallback(DeviceApi.CMD_STATE, (short) 0, null);
                }
            }
        }

        @Override
        public void onResult(CallbackData callbackData) {
            // type is the command code the result answers and also serves as the callback key.
            short cmd = callbackData.type;
            // End of a connect attempt: both flags are cleared so the next attempt syncs the time
            // again, then the connect callback fires and is removed.
            if (cmd == DeviceApi.CMD_CONNECT) {
                firstConnect = true;
                connecting = false;
                dispatchResult(callbackData);
            } else if (cmd == SleepDevice.CTRL_2006 || cmd == SleepDevice.CTRL_2008 || cmd == SleepDevice.CTRL_2002) {//实时数据
                // Stream frames go to the callback stored under 2006 without removing it, so it
                // keeps receiving until a 2007 result arrives.
                ResultCallback cb = callbacks.get((short) SleepDevice.CTRL_2006);
                if (cb != null) {
                    cb.onResult(callbackData);
                }
            } else if (cmd == SleepDevice.CTRL_2007) {
                // Stopping the real-time stream drops the frame callback before the 2007
                // requester's own callback fires.
                callbacks.remove((short) SleepDevice.CTRL_2006);
                dispatchResult(callbackData);
            } else if (cmd == SleepDevice.CTRL_2010 || cmd == SleepDevice.CTRL_2012) {
                // The 2010 start answer and the 2012 frames share the callback stored by
                // startOriginalData and leave it in place.
                ResultCallback cb = callbacks.get((short) SleepDevice.CTRL_2010);
                if (cb != null) {
                    cb.onResult(callbackData);
                }
            } else if (cmd == SleepDevice.CTRL_2011) {
                // Ends the filter so the next startOriginalData runs filterInit again, and drops
                // the raw-data callback.
                device.filterReady = false;
                AlgorithmUtils.filterEnd();
                callbacks.remove((short) SleepDevice.CTRL_2010);
                dispatchResult(callbackData);
            } else {
                // Every other code, such as version, battery, status or history replies, is
                // one-shot: its callback is removed as it fires.
                dispatchResult(callbackData);
            }

        }
    };

    /**
     * Hooks the inner listener to the device; the constructor is protected, so instances come from
     * getInstance or a subclass.
     */
    protected DeviceManager2(Context context) {
        device = SleepDevice.getInstance(context);
        device.setListener(connectionListener);
    }

    /**
     * Synchronized lazy singleton; context is used only on the first call and ignored afterwards.
     */
    public static synchronized DeviceManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager2(context);
        }
        return instance;
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Raw heart/breath waves: 2010 answers the start, then 2012 per frame.
     */
    public synchronized void startOriginalData(int seconds, ResultCallback<OriginalData> callback) {
        // Replaces any earlier raw-data callback without a check, unlike the one-shot requests.
        callbacks.put((short) SleepDevice.CTRL_2010, callback);
        // filterInit runs once per stream; filterReady stays true until a 2011 result calls
        // filterEnd.
        if (!device.filterReady) {
            AlgorithmUtils.filterInit();
            device.filterReady = true;
        }
        device.startOriginalData(seconds);

    }

    /**
     * Real-time heart rate, breath rate and bed status, 2008 per frame.
     */
    public synchronized void startRealTimeData(int freq, ResultCallback<RealTimeData> callback) {
        // Overwrites any earlier real-time callback; frames with codes 2006, 2008 and 2002 all
        // reach it.
        callbacks.put((short) SleepDevice.CTRL_2006, callback);
        device.startRealTimeData(freq);
    }

    public synchronized void startStatusSync(int freq, ResultCallback<Void> callback) {
        // A second status sync while one is pending is ignored. onResult has no case for 2005, so
        // the stored callback fires and is removed on the first 2005 result.
        if (!callbacks.containsKey((short) SleepDevice.CTRL_2005)) {
            callbacks.put((short) SleepDevice.CTRL_2005, callback);
            device.startStatusSync(freq);
        }
    }

    /**
     * Stops the raw-data stream.
     */
    public synchronized void startCalibrate(int action, ResultCallback<Void> callback) {
        // Keyed by 2011, whose result also ends the raw stream; the request goes out as
        // setSleepMode(action).
        if (!callbacks.containsKey((short) SleepDevice.CTRL_2011)) {
            callbacks.put((short) SleepDevice.CTRL_2011, callback);
            device.setSleepMode(action);
        }

    }

    /**
     * Stops the real-time stream.
     */
    public synchronized void startReset(int action, ResultCallback<Void> callback) {
        // Keyed by 2007, whose result also removes the real-time callback.
        if (!callbacks.containsKey((short) SleepDevice.CTRL_2007)) {
            callbacks.put((short) SleepDevice.CTRL_2007, callback);
            device.startReset(action);
        }

    }

    public boolean isConnected() {
        return device.isConnected();
    }

    public synchronized void getVersion(int timeout, ResultCallback<String> callback) {
        // One-shot: removed when the version result is dispatched, and a repeat call while pending
        // is ignored.
        if (!callbacks.containsKey((short) DeviceApi.CMD_GET_VERSION)) {
            callbacks.put((short) DeviceApi.CMD_GET_VERSION, callback);
            device.getVersion(timeout);
        }

    }

    public void addListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Connects to the pillow at deviceAddress and logs in with its name (the device id); the app
     * passes its user id as intimeZone.
     */
    public void connect(String deviceName, String deviceAddress, String deviceType, int intimeZone, int timeout, ResultCallback callback) {
        // If the lookup gives null, connectWithType answers with status -5.
        DeviceType deviceTypeModel = DeviceType.getDeviceType(deviceType);
        connectWithType(deviceName, deviceAddress, deviceTypeModel, intimeZone, timeout, callback);
    }

    public synchronized void connectWithType(String deviceName, String deviceAddress, DeviceType deviceType, int intimeZone, int timeout, ResultCallback callback) {
        // A null type fails at once with status -5, handed straight to the callback without
        // storing it.
        if (deviceType==null) {
            if (callback != null) {
                CallbackData callbackData = new CallbackData();
                callbackData.status = (short) -5;
                callback.onResult(callbackData);
            }
            return;
        }
        // While a connect is pending, it keeps its own callback and this call does nothing.
        if (!callbacks.containsKey(DeviceApi.CMD_CONNECT)) {
            callbacks.put(DeviceApi.CMD_CONNECT, callback);
            // The name and the intimeZone value are kept for the first-CONNECTED time sync and the
            // upgrade frame source; the address argument is used only for this connection call.
            this.deviceAddress = deviceName;
            this.deviceType = intimeZone;
            connecting = true;
            device.connectByType(deviceAddress, deviceType, timeout);
        }
    }

    public synchronized void getBattery(int timeout, ResultCallback<BatteryBean> callback) {
        // One-shot like getVersion: removed on the first 2009 result.
        if (!callbacks.containsKey((short) SleepDevice.CTRL_2009)) {
            callbacks.put((short) SleepDevice.CTRL_2009, callback);
            device.getBattery(timeout);
        }

    }

    public synchronized void upgradeFromFile(long offset, long version, File file, final ResultCallback<Integer> callback) {
        // Only one upgrade runs at a time; a second call returns without touching its callback.
        if (callbacks.containsKey(DeviceApi.CMD_UPGRADE)) {
            return;
        }

        try {
            // An existing file is opened and handed over, and upgradeFromStream then owns and
            // closes the stream. Entering the monitor again is allowed because Java locks are
            // reentrant.
            if (file != null && file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                upgradeFromStream(offset, version, fis, callback);
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // For a missing or unopenable file the callback is stored, then fired, so invokeCallback
        // removes it again and reports -3.
        callbacks.put(DeviceApi.CMD_UPGRADE, callback);
        invokeCallback(DeviceApi.CMD_UPGRADE, (short) -3, null);
    }

    public synchronized void upgradeFromStream(long offset, long version, final InputStream stream, final ResultCallback callback) {
        if (callbacks.containsKey(DeviceApi.CMD_UPGRADE)) {
            return;
        }
        // Stored before any check so each failure below can report through invokeCallback.
        callbacks.put(DeviceApi.CMD_UPGRADE, callback);
        if (stream == null) {
            invokeCallback(DeviceApi.CMD_UPGRADE, (short) -3, null);
            return;
        }
        // If the device is not ready, the method returns with the callback still stored under
        // CMD_UPGRADE.
        if (!device.checkReady(DeviceApi.CMD_UPGRADE)) {
            return;
        }
        int len = 0;
        try {
            // available() is taken as the image size; an IOException leaves len at 0, which fails
            // below with -3.
            len = stream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger2.log(TAG + " upgradeDevice len:" + len);
        if (len <= 0) {
            closeQuietly(stream);
            invokeCallback(DeviceApi.CMD_UPGRADE, (short) -3, null);
            return;
        }

        // The frame source comes from the first two characters of the stored deviceAddress, which
        // must hold at least two characters; the destination is zero.
        SleepFrame.Address src = new SleepFrame.Address((byte) deviceAddress.charAt(0), (byte) deviceAddress.charAt(1));
        SleepFrame.Address dst = new SleepFrame.Address((byte) 0, (byte) 0);
        // offset and version are cut to their low 32 bits, so a version of 0x100000005L is sent as
        // 5.
        final SleepFrame.UpgradeInfo upgradeInfo = new SleepFrame.UpgradeInfo(src, dst, len, (int) (offset & 0xFFFFFFFFL), (int) (version & 0xFFFFFFFFL));
        // Frames are sent on a new thread, so the caller returns at once and progress and failure
        // callbacks run on that thread.
        new Thread() {
            @Override
            public void run() {
                // The header frame must be accepted within a 2000 timeout before any data is sent;
                // a rejection closes the stream and reports -3.
                boolean res = device.validateFrame(upgradeInfo, 2000);
                Logger2.log(TAG + " upgradeDevice res:" + res);
                if (res) {
                    int totalLen = upgradeInfo.totalLength;
                    int nextOffset = 0;
                    int remainLen = totalLen;
                    int preProgress = -1;
                    try {
                        byte[] bytes = null;
                        // send the firmware in chunks of at most 512 bytes
                        while (remainLen > 0) {
                            if (remainLen > 512) {
                                bytes = new byte[512];
                            } else {
                                bytes = new byte[remainLen];
                            }

                            // readFully throws EOFException if the stream ends before the chunk
                            // fills, which lands in the catch and reports -3.
                            new DataInputStream(stream).readFully(bytes);
                            UpgradeDataFrame dataFrame = new UpgradeDataFrame(nextOffset, (short) (bytes.length & 0xFFFF), bytes);
                            boolean result = false;
                            // The last chunk gets a 6000 timeout instead of 2000.
                            if (remainLen <= 512) {
                                result = device.validateFrame(dataFrame, 6000);
                            } else {
                                result = device.validateFrame(dataFrame, 2000);
                            }
                            if (result) {
                                nextOffset += bytes.length;
                                remainLen -= bytes.length;
                                // Progress is the truncated percent sent so far; for 1300 bytes
                                // the chunks 512, 512 and 276 give 39, 78 and 100.
                                float num = (float) (totalLen - remainLen) / totalLen;
                                int progress = (int) (num * 100);
                                // Only rises are reported, each as status 0 with the percent as
                                // the result.
                                if (progress > preProgress) {
                                    ResultCallback cb;
                                    // The map is read under the manager's monitor, but onResult
                                    // runs outside it, so the callback can call back into the
                                    // manager.
                                    synchronized (DeviceManager2.this) {
                                        cb = callbacks.get(DeviceApi.CMD_UPGRADE);
                                    }
                                    if (cb != null) {
                                        CallbackData<Integer> callbackData = new CallbackData<>();
                                        callbackData.status = 0;
                                        callbackData.result = progress;
                                        cb.onResult(callbackData);
                                    }
                                    preProgress = progress;
                                }
                                // At 100 the entry is removed, freeing the key for the next
                                // upgrade.
                                if (preProgress == 100) {
                                    synchronized (DeviceManager2.this) {
                                        callbacks.remove(DeviceApi.CMD_UPGRADE);
                                    }
                                }
                            } else {
                                // A rejected chunk stops the loop with bytes left, which leads to
                                // -3 below.
                                break;
                            }
                        }
                        stream.close();
                        Logger2.log(TAG + " upgradeDevice remain:" + remainLen);
                        if (remainLen > 0) {
                            invokeCallback(DeviceApi.CMD_UPGRADE, (short) -3, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.log(TAG + " upgradeDevice exception:" + e.getMessage());
                        closeQuietly(stream);
                        invokeCallback(DeviceApi.CMD_UPGRADE, (short) -3, null);
                    }

                } else {
                    closeQuietly(stream);
                    invokeCallback(DeviceApi.CMD_UPGRADE, (short) -3, null);
                }
            }
        }.start();
    }

    /**
     * Downloads and analyses the nights recorded between start and end (seconds).
     */
    public synchronized void getHistory(int start, int end, int sec, ResultCallback<List<HistoryData>> callback) {
        if (!callbacks.containsKey((short) SleepDevice.CTRL_2014)) {
            callbacks.put((short) SleepDevice.CTRL_2014, callback);
            device.downHistory(start, end, sec);
        }
    }

    public void disconnect() {
        device.disconnect();
    }


    /**
     * Removes the callback for cmd and, if one was stored, fires it with the given status and
     * result; with nothing stored it does nothing.
     */
    public synchronized void invokeCallback(short cmd, short state, Object res) {
        ResultCallback callback = callbacks.remove(cmd);
        if (callback != null) {
            CallbackData callbackData = new CallbackData();
            callbackData.status = state;
            callbackData.result = res;
            callback.onResult(callbackData);
        }
    }

    /**
     * Routes by the result's command code (type) and removes that callback.
     */
    public synchronized void dispatchResult(CallbackData callbackData) {
        // callbackData.type is a short that boxes to the Short key.
        ResultCallback callback = callbacks.remove(callbackData.type);
        if (callback != null) {
            callback.onResult(callbackData);
        }
    }

    /**
     * Prints any IOException instead of throwing it, so failure paths can still report.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
