/*
 * Devices must be registered through setMeasureDevices or addMeasureDevice before
 * startDataReceive, which refuses an empty list and then starts a scan. Scan results come back as
 * CODE_7 and are matched against the registered list; a matched device goes into deviceMap and is
 * handed to AutoConnectHandler. startSync opens one session per normalized MAC in sessions and
 * arms a 30-second connect timeout. Disconnect events end finished sessions and restart the scan,
 * and stopDataReceive releases every session. All messages are handled one at a time on a single
 * HandlerThread.
 */
package com.calrovia.ble.history.sync;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.base.log.LogMessage;
import com.calrovia.ble.base.scan.ScanManager;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.protocol.stack.ProtocolQueues;

import app.ble.pedometer.util.CharacteristicQueues;
import app.upgrade.listener.CharacteristicOperation;
import ble.packet.DeviceServiceFactory;
import device.settings.RemoteCommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data-receive service: it scans for the measure devices the app registered, connects to one
 * as soon as it advertises (a scale wakes up when stepped on), runs its sync session and hands the
 * measurements to the app's listener. Session and scan events arrive through DeviceEventHandler
 * and AutoConnectHandler and are handled on the service's own thread (arg1 = CODE_*).
 */
public final class HistorySyncManager extends HistoryCommandCodes {

    /**
     * Created lazily by getInstance, so one manager and one handler thread exist.
     */
    private static HistorySyncManager instance;

    /** Registered devices now seen advertising, by MAC. */
    Map deviceMap = new ConcurrentHashMap();
    /** The measure devices the app registered, in order. */
    List<LsDeviceInfo> deviceList = new CopyOnWriteArrayList<LsDeviceInfo>();
    /** Operation state the sessions run in. */
    OperationState syncConfig = OperationState.SYNCING;
    /**
     * Runs on the service's own looper; every posted session and scan event ends in dispatch.
     */
    Handler handler;
    CharacteristicQueues characteristicQueues;
    /**
     * Normalized MACs whose call service is on, as read by isCallServiceEnabled; copy-on-write, so
     * reads need no lock.
     */
    List<String> enabledKeys = new CopyOnWriteArrayList<String>();
    /**
     * The connect timeout armed by the latest startSync; a CONNECTED_SUCCESS event removes it from
     * the handler.
     */
    Runnable connectTimeoutTask;

    /**
     * Live sessions keyed by normalized MAC; there is at most one per device because startSync
     * releases any earlier session first.
     */
    private final Map<String, CharacteristicOperation> sessions = new ConcurrentHashMap<String, CharacteristicOperation>();
    private final DeviceEventHandler eventHandler = new DeviceEventHandler(this);
    private final AutoConnectHandler autoConnect = new AutoConnectHandler(this);
    private HistoryDataSync historyDataSync;
    private LsDeviceListener dataListener;
    /**
     * The device of the latest startSync; CODE_17 history data is attributed to it.
     */
    private LsDeviceInfo syncingDevice;
    /**
     * While false, CODE_7 scan results are dropped, so no device found by a scan is synced.
     */
    private boolean syncEnabled;
    /**
     * Volatile so that getStatus sees the changes made by startDataReceive and stopDataReceive
     * from other threads.
     */
    private volatile ManagerStatus status = ManagerStatus.FREE;

    private HistorySyncManager() {
        HandlerThread thread = new HandlerThread("HistorySyncManager");
        // The thread must be started before getLooper, because getLooper on a HandlerThread that
        // is not alive returns null.
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
        historyDataSync = new HistoryDataSync(handler);
    }

    public static synchronized HistorySyncManager getInstance() {
        // The method is synchronized, so the null check and the creation happen together and two
        // threads cannot build two managers.
        if (instance == null) {
            instance = new HistorySyncManager();
        }
        return instance;
    }

    // ------------------------------------------------------------------ app side

    public void setMeasureDevices(List<LsDeviceInfo> devices) {
        // Both collections are cleared first, so a null or empty list leaves no device registered
        // and no found-device entries.
        deviceList.clear();
        deviceMap.clear();
        if (devices != null) {
            for (LsDeviceInfo device : devices) {
                addMeasureDevice(device);
            }
        }
    }

    public boolean addMeasureDevice(LsDeviceInfo device) {
        if (device == null || device.macAddress == null) {
            return false;
        }
        // Removing entries while iterating works because CopyOnWriteArrayList iterators walk a
        // snapshot. Every entry with the same MAC, in any letter case, is dropped, so re-adding a
        // device moves it to the end with the new data.
        for (LsDeviceInfo known : deviceList) {
            if (device.macAddress.equalsIgnoreCase(known.macAddress)) {
                deviceList.remove(known);
            }
        }
        deviceList.add(device);
        return true;
    }

    public List<LsDeviceInfo> getMeasureDevices() {
        // Returns a copy, so callers cannot change the registration list.
        return new ArrayList<LsDeviceInfo>(deviceList);
    }

    /**
     * Starts receiving: scans for the registered devices and syncs each one that shows up. False
     * without devices or while Bluetooth is off.
     */
    public synchronized boolean startDataReceive(Context context, LsDeviceListener listener) {
        if (listener == null || deviceList.isEmpty()) {
            log("failed to start data receive, no listener or no device");
            return false;
        }
        attach(context, listener);
        dataListener = listener;
        status = ManagerStatus.DATA_RECEIVE;
        setSyncEnabled(true);
        return status == ManagerStatus.DATA_RECEIVE;
    }

    public void setDataListener(LsDeviceListener listener) {
        dataListener = listener;
    }

    public synchronized void stopDataReceive() {
        // Status is set to FREE first, so startSync, which checks it, opens no new session while
        // the old ones are released. deviceList is kept, so receiving can restart without
        // registering the devices again.
        status = ManagerStatus.FREE;
        syncEnabled = false;
        ScanManager.getInstance().stopScan();
        for (CharacteristicOperation session : sessions.values()) {
            session.release();
        }
        sessions.clear();
        deviceMap.clear();
        historyDataSync.cancelAllTimeouts();
    }

    public ManagerStatus getStatus() {
        return status;
    }

    public DeviceConnectState getConnectState(String macAddress) {
        CharacteristicOperation session = getSession(macAddress);
        // A device with no session counts as DISCONNECTED.
        return session == null ? DeviceConnectState.DISCONNECTED : session.getConnectState();
    }

    // ------------------------------------------------------------------ used by the handlers

    LsDeviceInfo findDevice(String macAddress) {
        String mac = CharacteristicQueues.normalizeAddress(macAddress);
        // deviceMap holds only devices seen advertising since it was last cleared, so a registered
        // device not yet found gives null.
        return mac == null ? null : (LsDeviceInfo) deviceMap.get(mac);
    }

    /**
     * True while a session of the device (by device id or MAC) is connecting or syncing; with no
     * id (a device not yet synced), while any session runs.
     */
    boolean isBusy(String key) {
        // The first registered device whose deviceId or MAC matches decides the result: true when
        // its session exists and is not FREE. With no match, the result is true only when the key
        // is null and some session exists.
        for (LsDeviceInfo device : deviceList) {
            if (key != null && (key.equals(device.deviceId) || key.equalsIgnoreCase(device.macAddress))) {
                CharacteristicOperation session = getSession(device.macAddress);
                return session != null && session.getStatus() != OperationState.FREE;
            }
        }
        return !sessions.isEmpty() && key == null;
    }

    void startSync(LsDeviceInfo device, OperationState state) {
        // Nothing happens unless the manager is receiving, so an event that arrives after
        // stopDataReceive cannot open a session.
        if (device == null || status != ManagerStatus.DATA_RECEIVE) {
            return;
        }
        String mac = CharacteristicQueues.normalizeAddress(device.macAddress);
        // Any earlier session for the same MAC is released before the new one takes its place.
        CharacteristicOperation old = sessions.remove(mac);
        if (old != null) {
            old.release();
        }
        CharacteristicOperation session = DeviceServiceFactory.getInstance().createDevice(context, device);
        sessions.put(mac, session);
        syncingDevice = device;
        session.setListener(eventHandler);
        connectTimeoutTask = new ConnectTimeoutTask(this);
        handler.postDelayed(connectTimeoutTask, 30000L);
        sendLogMessage(buildSyncMessage(device.macAddress, "start syncing " + device.deviceName + ", protocol=" + device.protocolType, LogLevel.Operating_Msg, null, true));
        // connect runs last, after the listener is set and the timeout is armed, so the
        // connection's events reach eventHandler.
        session.connect(device.macAddress, ProtocolQueues.syncQueue(device), state);
    }

    /**
     * A session gave up: it is dropped and the device is looked for again by the scan.
     */
    void restartSync(String deviceId) {
        for (LsDeviceInfo device : deviceList) {
            // A null deviceId ends the sessions of every registered device; otherwise a device
            // matches by deviceId or by MAC in any case.
            if (deviceId == null || deviceId.equals(device.deviceId) || deviceId.equalsIgnoreCase(device.macAddress)) {
                endSession(CharacteristicQueues.normalizeAddress(device.macAddress));
            }
        }
    }

    void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        // A new scan starts only while no session is held, so the scan is not restarted during a
        // sync.
        if (enabled && status == ManagerStatus.DATA_RECEIVE && sessions.isEmpty()) {
            // Every device type: the registered devices are picked out when found (CODE_7).
            ScanManager.getInstance().startScan(null, BroadcastType.ALL, eventHandler);
        }
    }

    /**
     * The session of a device by MAC, or by a characteristic key "MAC#uuid".
     */
    public CharacteristicOperation getSession(String key) {
        String mac = CharacteristicQueues.normalizeAddress(key);
        // Returns null when neither the key itself nor its "MAC#uuid" parse gives a MAC.
        if (mac == null) {
            mac = CharacteristicQueues.normalizeAddress(CharacteristicQueues.parseKey(key));
        }
        return mac == null ? null : sessions.get(mac);
    }

    /**
     * True when the call service of the device (its incoming-call characteristic) is on.
     */
    public boolean isCallServiceEnabled(String macAddress) {
        String mac = CharacteristicQueues.normalizeAddress(macAddress);
        // A MAC that does not normalize gives false.
        return mac != null && enabledKeys.contains(mac);
    }

    void log(String message) {
        BleLogger.log(this, message, 3);
    }

    void sendLogMessage(LogMessage message) {
        record(message);
    }

    LogMessage buildLogMessage(String macAddress, String message, LogLevel level, Object extra, boolean important) {
        return newLog(macAddress, message, level, extra, important);
    }

    LogMessage buildSyncMessage(String macAddress, String message, LogLevel level, Object extra, boolean important) {
        // The "[sync] " prefix sets session records apart from those built by buildLogMessage.
        return newLog(macAddress, "[sync] " + message, level, extra, important);
    }

    private void endSession(String macAddress) {
        if (macAddress == null) {
            return;
        }
        CharacteristicOperation session = sessions.remove(macAddress);
        if (session != null) {
            session.release();
        }
        // The device also leaves deviceMap, so a scan has to find it again before it can be
        // synced.
        deviceMap.remove(macAddress);
        ScanManager.getInstance().resetDevice(macAddress);
    }

    private LsDeviceInfo registered(LsDeviceInfo found) {
        for (LsDeviceInfo device : deviceList) {
            // A device matches by MAC in any case or by broadcast ID, and the first registered
            // match wins; the registered object is returned, not the scan result.
            boolean sameMac = found.macAddress.equalsIgnoreCase(device.macAddress);
            boolean sameId = found.getBroadcastId() != null && found.getBroadcastId().equalsIgnoreCase(device.getBroadcastId());
            if (sameMac || sameId) {
                return device;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ events

    private void dispatch(Message msg) {
        // The listener is read once, so a setDataListener call during this message does not switch
        // listeners partway through.
        LsDeviceListener listener = dataListener;
        if (msg.arg1 == CODE_7) {
            LsDeviceInfo found = (LsDeviceInfo) msg.obj;
            LsDeviceInfo device = registered(found);
            if (device == null || !syncEnabled) {
                return;
            }
            // The registered object is updated in place; protocolType from the scan only fills in
            // a missing value, so one the app set is kept.
            device.rssi = found.rssi;
            device.pairFlags = found.pairFlags;
            if (device.protocolType == null) {
                device.protocolType = found.protocolType;
            }
            deviceMap.put(CharacteristicQueues.normalizeAddress(device.macAddress), device);
            autoConnect.onInit();
        } else if (msg.arg1 == CODE_5) {
            HandlerMessage event = (HandlerMessage) msg.obj;
            if (event.connectState == DeviceConnectState.CONNECTED_SUCCESS && connectTimeoutTask != null) {
                handler.removeCallbacks(connectTimeoutTask);
            }
            if (listener != null) {
                listener.onConnectStateChanged(event.getMacAddress(), event.connectState, event.protocolHandler);
            }
            if (event.connectState == DeviceConnectState.DISCONNECTED || event.connectState == DeviceConnectState.CONNECTED_FAILED) {
                CharacteristicOperation session = getSession(event.getMacAddress());
                // A session that will not reconnect is finished; the device is looked for again.
                if (session != null && session.getStatus() == OperationState.FREE) {
                    endSession(CharacteristicQueues.normalizeAddress(event.getMacAddress()));
                    // Re-applying the current flag restarts the scan once the last session has
                    // ended.
                    setSyncEnabled(syncEnabled);
                }
            }
        } else if (listener == null) {
            return;
        } else if (msg.arg1 == CODE_17) {
            listener.onDeviceData(syncingDevice, msg.obj);
            // The listener is passed as a RemoteCommandListener only if it implements that
            // interface; otherwise null is passed.
            historyDataSync.onHistoryData(syncingDevice, msg.obj, listener instanceof RemoteCommandListener ? (RemoteCommandListener) listener : null, null);
        } else if (msg.arg1 == CODE_2) {
            HandlerMessage event = (HandlerMessage) msg.obj;
            listener.onPacketReceived(event.getLsDevice(), (String) event.getData(), event.getPacketType());
        } else if (msg.arg1 == CODE_16) {
            HandlerMessage event = (HandlerMessage) msg.obj;
            listener.onDataReceived(event.getLsDevice(), (BaseDeviceInfo) event.getData(), event.getPacketType());
        } else if (msg.arg1 == CODE_12) {
            HandlerMessage event = (HandlerMessage) msg.obj;
            listener.onUserInfoResult(event.getLsDevice(), event.getLsDevice().macAddress, event.userInfoType);
        } else if (msg.arg1 == CODE_4) {
            // An arg2 of 1 means UNAVAILABLE; any other value means AVAILABLE.
            listener.onServiceStateChanged((String) msg.obj, msg.arg2 == 1 ? CallerServiceState.UNAVAILABLE : CallerServiceState.AVAILABLE);
        } else if (msg.arg1 == CODE_1) {
            LsDeviceInfo device = (LsDeviceInfo) msg.obj;
            listener.onDeviceInfoChanged(device.macAddress, device);
        }
    }
}
