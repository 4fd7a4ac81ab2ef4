/*
 * Manages one Bluetooth LE link for the SDK: scanning for devices, connecting over GATT, finding a
 * fixed pair of write and notify characteristics, and moving bytes both ways. A single shared
 * instance holds the adapter, the current BluetoothGatt, the connection state and the
 * DeviceManager that owns the link, and listeners only hear events when their getDeviceApi() is
 * that same manager. Connecting runs as a chain of GATT callbacks and Handler posts: connectGatt,
 * onConnectionStateChange, an optional MTU request, delayed service discovery, then a further
 * delayed step that marks the link connected and enables notifications. A timeout task and up to
 * three automatic retries guard that chain, and disconnectWithCallback tears it down and resets
 * the retry state.
 */
package com.pelrerex.sdk.manager.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.CallbackData;

import app.device.callback.BleScanCallback;
import app.device.callback.DataConnectionListener;
import app.device.callback.ResultCallback;
import sdk.logging.core.util.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide singleton built through getInstance; the constructor registers a receiver for
 * adapter on/off changes, so the first Context passed in is the one kept.
 */
public class BleConnector {
    public static final String TAG = "a";

    private static BleConnector instance;
    private Context context;

    private BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;

    /**
     * The four UUIDs below are public and mutable; onServicesDiscovered and
     * onCharacteristicChanged read them at callback time, so changing them only affects
     * connections made afterwards.
     */
    public UUID notifyServiceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public UUID notifyCharUuid = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    public UUID writeServiceUuid = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    public UUID writeCharUuid = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID OBEX_OBJECT_PUSH_UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB"); // 文件传输service
    public static final int REQUEST_ENABLE_CODE = 0x999;//打开蓝牙请求码
    /**
     * 6000 ms default scan window; it fits in a short, whose maximum is 32767.
     */
    private static final short SCAN_TIMEOUT = 6000;// 蓝牙扫描超时时间

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; every delayed task here (scan stop, connect timeout, discovery) runs on that
     * thread.
     */
    public final Handler handler = new Handler();

    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;

    private boolean scanning;
    public BleScanCallback scanCallback;
    private ArrayList<DataConnectionListener> listeners = new ArrayList<>();
    /**
     * Holds BluetoothProfile STATE_* values; it becomes STATE_CONNECTED only after services are
     * found and the delayed step in onServicesDiscovered runs, not when the GATT link itself comes
     * up.
     */
    public int connectionState;//连接状态
    /**
     * Set true by a fresh connect and false by disconnectWithCallback, so a deliberate disconnect
     * stops tryReconnect from reopening the link.
     */
    private boolean needRetry;//是否需要重试连接
    private boolean autoConnect = true;
    private int retryTime;//重试次数
    private static final byte MAX_RETRY_COUNT = 3;//重试连接的最大次数
    public String cachedAddress;//缓存的连接地址
    /**
     * 10000 ms, used when the caller passes no timeout of its own or a timeout of zero or less.
     */
    private static final short DEFAULT_CONNECT_TIMEOUT = 1000 * 10;//连接超时时间
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;//连接超时时间

    private static final short WRITE_DELAY_MS = 30;//写等待时间
    private static final byte MAX_WRITE_TRIES = 10;//重试写次数

    public DeviceManager deviceManager;//当前连接的设备
    /**
     * Payload bytes per write, kept between 20 and 509 by setMtu; onMtuChanged replaces it with
     * the negotiated value minus the 3-byte ATT header.
     */
    public int mtu = 20;//20~509
    public ResultCallback dataCallback;

    /**
     * Reconciles the cached state with the system: if it says connected but there is no device or
     * BluetoothManager reports the GATT profile as not connected, it is downgraded to disconnected
     * before being returned.
     */
    public int getConnectionState() {
        if (connectionState == BluetoothGatt.STATE_CONNECTED) {
            if (device == null
                    || bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) != BluetoothProfile.STATE_CONNECTED) {
                this.connectionState = BluetoothGatt.STATE_DISCONNECTED;
            }
        }
        return connectionState;
    }

    /**
     * Whether a dropped link is reconnected (up to MAX_RETRY_COUNT times).
     */
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Busy while scanning or while a connection is being set up.
     */
    public boolean isBusy() {
        // Also true from connectGatt until onServicesDiscovered finishes, because the state stays
        // CONNECTING through MTU negotiation and discovery.
        return scanning || getConnectionState() == BluetoothProfile.STATE_CONNECTING;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isConnected() {
        return getConnectionState() == BluetoothGatt.STATE_CONNECTED;
    }

    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void requestEnable() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // An Activity can receive the result under REQUEST_ENABLE_CODE; any other Context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity at all.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, REQUEST_ENABLE_CODE);// 请求打开蓝牙
        else
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void stopScan() {
        stopScanInternal(true);
    }

    /**
     * Listens for adapter power changes; only STATE_OFF acts, tearing down the current manager's
     * link, and the other states are just logged.
     */
    private BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.log(TAG + " receiver bt adapter state changed:off");
                        disconnect(deviceManager);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.log(TAG + " receiver bt adapter state changed:turning off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.log(TAG + " receiver bt adapter state changed:on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.log(TAG + " receiver bt adapter state changed:turning on");
                        break;
                }
            }
        }
    };

    /**
     * Posted by startScanWithTimeout so a scan ends by itself after its timeout, with onScanStop
     * reported.
     */
    private final Runnable scanStopTask = new Runnable() {
        @Override
        public void run() {
            stopScanInternal(true);
        }
    };

    /**
     * Does nothing unless a scan is running, so repeated calls and the timeout firing after a
     * manual stop are harmless; needCallback false stops the scan without calling onScanStop.
     */
    public void stopScanInternal(boolean needCallback) {
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(scanStopTask);

            if (bluetoothAdapter != null && leScanCallback != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            if (needCallback && scanCallback != null) {
                scanCallback.onScanStop();
            }
        }
    }

    // 设置数据传输分包大小，默认20
    public void setMtu(int mtu, ResultCallback callback) {
        // Below Lollipop there is no requestMtu, so the callback gets status -3 at once and no
        // value is stored.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (callback != null) {
                CallbackData callbackData = new CallbackData();
                callbackData.status = -3;
                callbackData.type = 1012;
                callback.onResult(callbackData);
            }
            return;
        }
        // Values outside 20..509 report status -5 and keep the previous mtu.
        if (mtu < 20 || mtu > 509) {
            if (callback != null) {
                CallbackData callbackData = new CallbackData();
                callbackData.status = -5;
                callbackData.type = 1012;
                callback.onResult(callbackData);
            }
        } else {
            // Only stored here; the request is sent in onConnectionStateChange, so a new value
            // takes effect on the next connection and its outcome reaches the callback through
            // onMtuChanged.
            this.mtu = mtu;
            dataCallback = callback;
        }
    }

    /**
     * Listeners are matched by reference to the current deviceManager, so a listener registered
     * for another manager instance is skipped.
     */
    public void notifyStateChanged(CONNECTION_STATE state) {
        Logger2.log(TAG + " onStateChanged state:" + state + ",listener:" + listeners.size());
        for (DataConnectionListener l : listeners) {
            Logger2.log(TAG + " callbackState state:" + state + ",listener:" + l);
            if (l.getDeviceApi() == deviceManager) {
                l.onConnectionStateChanged(deviceManager, state);
            }
        }
    }

    /**
     * Same reference filter as notifyStateChanged; called from the GATT callback with each
     * non-empty notification payload.
     */
    public void dispatchData(byte[] data) {
        for (DataConnectionListener l : listeners) {
            if (l.getDeviceApi() == deviceManager) {
                l.onDataReceived(data);
            }
        }
    }

    /**
     * Forwards every advertisement to the current scanCallback without filtering or
     * de-duplication; the same device can be reported many times in one scan.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanCallback != null) {
                scanCallback.onLeScan(device, rssi, scanRecord);
            }
        }
    };

    public void logServices(List<BluetoothGattService> services) {
        int sCount = services == null ? 0 : services.size();
        for (int i = 0; i < sCount; i++) {
            BluetoothGattService service = services.get(i);
            String serviceUuid = service.getUuid().toString();
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            int cCount = characteristics == null ? 0 : characteristics.size();
            for (int j = 0; j < cCount; j++) {
                BluetoothGattCharacteristic ch = characteristics.get(j);
                String characteristicUuid = ch.getUuid().toString();
            }
        }
    }

    /**
     * Posted 200 ms after the link comes up or after the MTU exchange; the result of
     * discoverServices is only logged, and a failure is left to connectTimeoutTask.
     */
    public Runnable discoverServicesTask = new Runnable() {
        @Override
        public void run() {
            boolean res = false;
            if (gatt != null) {
                res = gatt.discoverServices();
            }
            Logger2.log(TAG + " discoverServices res:" + res);
        }
    };

    /**
     * Every callback first checks g == gatt, so events from a BluetoothGatt that closeGatt already
     * closed or replaced are ignored.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        //读蓝牙数据
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only notifications from notifyCharUuid are forwarded; a null or empty value is
            // dropped.
            if (g == gatt && notifyCharUuid.equals(characteristic.getUuid())) {
                byte[] data = characteristic.getValue();
                int len = data == null ? 0 : data.length;
                Logger2.log(TAG + " onCharacteristicChanged:" + len + ",data:" + Arrays.toString(data));
                if (len > 0) {
                    dispatchData(data);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (g == gatt && status == BluetoothGatt.GATT_SUCCESS) {
                // Read by the wait loop in sendData; a failed status leaves the flag false so the
                // loop writes again.
                writeSuccess = true;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status,
                                            int newState) {
            if (g == gatt) {
                Logger2.log(TAG + " onConnectionStateChange status:" + status + ",newState:" + newState);
                // A CONNECTED report with a non-success status matches neither branch, so nothing
                // happens and connectTimeoutTask eventually disconnects.
                if (newState == BluetoothGatt.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    // 连接成功，然后发现服务
                    if (mtu > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Adds 3 bytes of ATT header to the payload size, e.g. mtu 20 requests 23;
                        // discovery then starts from onMtuChanged instead of here.
                        boolean res = gatt.requestMtu(mtu + 3);
                        Logger2.log(TAG + " setMtu mtu:" + mtu + ",res:" + res);
                    } else {
                        handler.removeCallbacks(discoverServicesTask);
                        handler.postDelayed(discoverServicesTask, 200);
                    }
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // Setting the state before tryReconnect makes a repeated DISCONNECTED report a
                    // no-op, while connectGatt sets CONNECTING so the next retry's drop is handled
                    // again.
                    if (connectionState != newState) {
                        connectionState = newState;
                        if (!tryReconnect()) {
                            disconnect(deviceManager);//直接调底层disconnect，不需要判断
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        }

        // Runs whether or not the exchange worked; on success the usable payload is the negotiated
        // size minus 3 (e.g. 103 gives 100), on failure mtu keeps its old value and the callback
        // gets -3.
        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            super.onMtuChanged(g, mtu, status);
            Logger2.log(TAG + " onMtuChanged mtu:" + mtu + ",status:" + status + ",set:" + BleConnector.this.mtu);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BleConnector.this.mtu = mtu - 3;
                if (dataCallback != null) {
                    CallbackData callbackData = new CallbackData();
                    callbackData.status = 0;
                    callbackData.type = 1012;
                    callbackData.result = BleConnector.this.mtu;
                    dataCallback.onResult(callbackData);
                }
            } else {
                if (dataCallback != null) {
                    CallbackData callbackData = new CallbackData();
                    callbackData.status = -3;
                    callbackData.type = 1012;
                    dataCallback.onResult(callbackData);
                }
            }

            //进行服务搜索
            handler.removeCallbacks(discoverServicesTask);
            handler.postDelayed(discoverServicesTask, 200);

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g == gatt && status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> serviceList = g
                        .getServices();
                logServices(serviceList);

                BluetoothGattService writeService = g
                        .getService(writeServiceUuid);
                BluetoothGattService notifyService = g
                        .getService(notifyServiceUuid);
                // Both services and both characteristics must exist; if any is missing the link is
                // torn down and listeners get DISCONNECT.
                if (writeService != null && notifyService != null) {
                    writeCharacteristic = writeService.getCharacteristic(writeCharUuid);
                    notifyCharacteristic = notifyService.getCharacteristic(notifyCharUuid);
                    if (writeCharacteristic != null && notifyCharacteristic != null) {
                        // Cancelled here rather than in the delayed step below, so the 200 ms wait
                        // cannot be cut short by the timeout.
                        handler.removeCallbacks(connectTimeoutTask);
                        Logger2.log(TAG + " onServicesDiscovered connected----1-----gatt:" + gatt);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.log(TAG + " onServicesDiscovered connected------2---gatt:" + gatt);
                                // gatt is checked again because a disconnect during the 200 ms
                                // delay sets it to null, in which case the link is not reported as
                                // connected.
                                if (gatt != null) {
                                    connectionState = BluetoothProfile.STATE_CONNECTED;
                                    device = gatt.getDevice();
                                    if ((notifyCharacteristic.getProperties()
                                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        setNotification(notifyCharacteristic, true);
                                    }
                                    notifyStateChanged(CONNECTION_STATE.CONNECTED);
                                    Logger2.log(TAG + " onServicesDiscovered connected------ok1");
                                }
                            }
                        }, 200);
                    } else {
                        Logger2.log(TAG + " onServicesDiscovered characteristic fail gcWrite:" + (writeCharacteristic == null) + ",gcNotify:" + (notifyCharacteristic == null));
                        disconnect(deviceManager);
                    }
                } else {
                    Logger2.log(TAG + " onServicesDiscovered service fail writeService:" + (writeService == null) + ",notifyService:" + (notifyService == null));
                    disconnect(deviceManager);
                }
            } else {
                Logger2.log(TAG + " onServicesDiscovered status:" + status + ",gatt:" + (g == gatt));
            }
        }
    };

    /**
     * Double-checked creation guarded by LOCK; later calls ignore their Context and return the
     * first instance.
     */
    public static BleConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BleConnector(context);
                }
            }
        }
        return instance;
    }

    /**
     * Assumes BLUETOOTH_SERVICE exists on the device; bluetoothAdapter can still be null, which
     * the other methods check for.
     */
    private BleConnector(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(adapterStateReceiver, filter);
    }

    public boolean startScan(BleScanCallback callback) {
        return startScanWithTimeout(SCAN_TIMEOUT, callback);
    }

    /**
     * Refuses to start when a scan is already running or Bluetooth is off and returns false;
     * onScanStart is called before the LE scan begins and the stop task is armed for timeout ms.
     */
    public boolean startScanWithTimeout(int timeout, BleScanCallback callback) {
        boolean successed = false;
        if (!scanning && isBluetoothEnabled()) {
            successed = true;
            scanning = true;
            scanCallback = callback;

            if (scanCallback != null) {
                callback.onScanStart();
            }
            handler.postDelayed(scanStopTask, timeout);
            bluetoothAdapter.startLeScan(leScanCallback);
        }
        return successed;
    }

    public boolean connectDevice(String address, DeviceManager deviceManager) {
        return connectDeviceWithTimeout(address, DEFAULT_CONNECT_TIMEOUT, deviceManager);
    }

    /**
     * The new manager is recorded before the checks, so later events go to its listeners even when
     * this call returns early.
     */
    public synchronized boolean connectDeviceWithTimeout(String address, int timeOut, DeviceManager deviceManager) {
        if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        Logger2.log(TAG + " connectDevice addr1:" + address + ",cacheAddr:" + cachedAddress + ",connS:" + getConnectionState() + ",manager:" + deviceManager);
        this.deviceManager = deviceManager;
        // Same address and not disconnected: an existing link just re-sends CONNECTED and returns
        // true, one still connecting returns true, and any other state (such as disconnecting)
        // returns false.
        if (address.equals(cachedAddress) && getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            if (isConnected()) {
                notifyStateChanged(CONNECTION_STATE.CONNECTED);
                return true;
            } else if (getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
                return true;
            }
            return false;
        } else {
            // A new target resets the retry budget, closes any old GATT and waits 200 ms on the
            // calling thread before opening the new one.
            retryTime = 0;
            needRetry = true;
            closeGatt();
            SystemClock.sleep(200);
            return connectGatt(address, timeOut);
        }
    }

    // 连接蓝牙设备
    private boolean connectGatt(String address, int timeout) {
        // Stored before the lookup so tryReconnect can reopen the same address.
        cachedAddress = address;
        BluetoothDevice btDevice = bluetoothAdapter
                .getRemoteDevice(address);
        if (btDevice != null) {
            connectionState = BluetoothProfile.STATE_CONNECTING;
            notifyStateChanged(CONNECTION_STATE.CONNECTING);
            // A timeout of zero or less keeps the last value used, which starts at
            // DEFAULT_CONNECT_TIMEOUT.
            if (timeout > 0) {
                connectTimeout = timeout;
            }
            // 设置连接超时
            handler.removeCallbacks(connectTimeoutTask);
            handler.postDelayed(connectTimeoutTask, connectTimeout);
            // autoConnect false asks for a direct connection attempt; all outcomes arrive on
            // gattCallback.
            gatt = btDevice.connectGatt(context, false, gattCallback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires only if onServicesDiscovered has not cancelled it in time; each retry re-arms it
     * through connectGatt.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger2.log(TAG + " connect timeout----------------");
            disconnect(deviceManager);
        }
    };

    public boolean tryReconnect() {
        Logger2.log(TAG + " tryReconnect mNeedRetry:" + needRetry + ",mRetryTime:" + retryTime);
        // With MAX_RETRY_COUNT 3, a link that keeps dropping is reopened three times; the fourth
        // drop returns false and the caller disconnects.
        if (retryTime < MAX_RETRY_COUNT && needRetry && autoConnect && isBluetoothEnabled()) {
            closeGatt();
            SystemClock.sleep(200);
            retryTime += 1;
            connectGatt(cachedAddress, connectTimeout);
            return true;
        }
        return false;
    }

    /**
     * Nulling gatt is what makes later callbacks from the closed object fail their g == gatt
     * checks.
     */
    public void closeGatt() {
        try {
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean disableBluetooth() {
        if (isBluetoothEnabled()) {
            return bluetoothAdapter.disable();
        }
        return false;
    }

    /**
     * Duplicates (by equals) and null are rejected and return false.
     */
    public boolean addListener(DataConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            return listeners.add(listener);
        }
        return false;
    }

    public boolean removeListener(DataConnectionListener listener) {
        return listeners.remove(listener);
    }

    public synchronized void disconnect(DeviceManager dm) {
        disconnectWithCallback(dm, true);
    }

    /**
     * A call for a manager other than the current one is ignored, so one manager cannot close a
     * link owned by another; needCallback false closes quietly without a DISCONNECT event.
     */
    public synchronized void disconnectWithCallback(DeviceManager manager, boolean needCallback) {
        Logger2.log(TAG + " disconnect master:" + deviceManager + ",manager:" + manager + ",needCallback:" + needCallback + ",mBluetoothAdapter:" + (bluetoothAdapter == null) + ",mBluetoothGatt:" + gatt);
        if (deviceManager != manager) {
            return;
        }

        // Clearing needRetry and retryTime before closing keeps a late disconnect callback from
        // starting a reconnect.
        needRetry = false;
        retryTime = 0;
        handler.removeCallbacks(connectTimeoutTask);
        connectionState = BluetoothProfile.STATE_DISCONNECTED;

        closeGatt();
        if (needCallback)
            notifyStateChanged(CONNECTION_STATE.DISCONNECT);
    }

    /**
     * 设置是否接收允许通知
     */
    public void setNotification(BluetoothGattCharacteristic notifyCharacteristic, boolean enabled) {
        if (bluetoothAdapter != null && gatt != null) {
            gatt.setCharacteristicNotification(notifyCharacteristic, enabled);
            BluetoothGattDescriptor clientConfig = notifyCharacteristic
                    .getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
            // 启用接收服务器通知
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(clientConfig);
        }
    }

    /**
     * Static monitor used only by getInstance; a zero-length array is enough as a lock object.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * Blocks the caller: it writes up to MAX_WRITE_TRIES times with a 30 ms sleep after each until
     * onCharacteristicWrite sets writeSuccess, so the worst case is about 10 × 30 = 300 ms.
     */
    public boolean sendData(byte[] data, DeviceManager dm) {
        boolean res = false;
        if (deviceManager == dm && isConnected()) {
            Logger2.log(TAG + " sendData len:" + data.length + ",data:" + Arrays.toString(data));
            if (gatt != null && writeCharacteristic != null) {
                writeCharacteristic.setValue(data);
                byte tryCount = MAX_WRITE_TRIES;
                writeSuccess = false;
                // The returned value is whatever the last writeCharacteristic call gave, not
                // writeSuccess; it stays false when the manager does not match or the link is
                // down.
                while (tryCount-- > 0 && gatt != null && writeCharacteristic != null && !writeSuccess && isConnected()) {
                    res = gatt.writeCharacteristic(writeCharacteristic);
                    SystemClock.sleep(WRITE_DELAY_MS);
                }
            }
        }
        return res;
    }

    /**
     * Written from the GATT callback and polled by sendData; reset to false at the start of each
     * send.
     */
    public boolean writeSuccess;

}
