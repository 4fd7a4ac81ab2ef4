/*
 * Runs one BLE pairing, user-binding or Wi-Fi configuration session at a time through a lazily
 * created singleton. Each start method validates the request, requires status FREE, moves the
 * status off FREE, builds the background handler thread and the two address-keyed maps, stores a
 * ConfigCallback and a CharacteristicOperation worker under the normalized MAC, and tells the
 * worker to connect with a command queue. Every worker reports to one shared PairCentreCallback,
 * which looks up the stored callback and worker by address and either finishes the session or
 * posts to the handler. Follow-up calls such as confirmPairing and registerDevice act only on a
 * stored worker of the right type, and most also require its connect state to be
 * CONNECTED_SUCCESS.
 */
package com.calrovia.ble.a.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.VPRandomNum;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.protocol.stack.ProtocolQueues;

import app.ble.core.ConfigCallback;
import ble.packet.BleServiceRegistry;
import ble.packet.DeviceServiceFactory;
import app.upgrade.listener.CharacteristicOperation;
import app.ble.pairing.PairingDevice;
import app.ble.pairing.PedometerConnection;
import app.ble.pairing.WeightScalePairing;
import app.ble.pairing.WifiConfigDevice;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentSkipListMap;

public final class DevicePairCentre extends BaseSession {
    /**
     * Created on first use by getInstance; the private constructor allows no other instance.
     */
    private static DevicePairCentre instance;
    /**
     * Runs on pairThread's looper and is left package-visible so PairCentreCallback can post
     * worker events to it; it is null until the first initResources call.
     */
    Handler handler;
    private HandlerThread pairThread;
    /**
     * Keyed by the normalized MAC address; package-visible because PairCentreCallback removes
     * finished workers from it.
     */
    Map<String, CharacteristicOperation> workers;
    private Map<String, ConfigCallback> callbacks;

    /**
     * Synchronized on the class so concurrent first calls still create a single instance.
     */
    public static synchronized DevicePairCentre getInstance() {
        if (instance == null) {
            instance = new DevicePairCentre();
        }
        return instance;
    }

    /**
     * Owner address, user id and service-key filter are written together by setDeviceFilter and
     * read only by applyDeviceFilter.
     */
    private String ownerMac;
    private String bindUserId;
    private List deviceFilter;

    /**
     * Copied into each WifiConfigDevice when startConfig creates it, so they must be set before
     * that call.
     */
    private String wifiSsid;
    private String wifiPassword;
    /**
     * The start methods proceed only when this is FREE; it is written through setStatus.
     */
    public ManagerStatus status;
    private LsDeviceListener listener;
    /**
     * One listener instance shared by every worker this centre creates, bound to this centre in
     * the constructor.
     */
    private LsDeviceListener workerCallback;

    private DevicePairCentre() {
        this.workerCallback = new PairCentreCallback(this);
    }
    /**
     * 初始化资源
     */
    @SuppressLint("NewApi")
    private void initResources() {
        // The thread and its handler are built only when pairThread is null, which holds on first
        // use and again after attach or release clear it, so each of those calls leads to a fresh
        // thread on the next start.
        if (pairThread == null) {
            pairThread = new HandlerThread("DevicePairCentreHandler");
            pairThread.start();
            handler = new CentreHandler(this, pairThread.getLooper());
        }
        // ConcurrentSkipListMap rejects null keys and values, which is why every accessor
        // normalizes and null-checks the address before touching the maps.
        if (workers == null) {
            workers = new ConcurrentSkipListMap<String, CharacteristicOperation>();
        }
        if (callbacks == null) {
            callbacks = new ConcurrentSkipListMap<String, ConfigCallback>();
        }
    }
    /**
     * Returns null when the address does not normalize, when the raw argument fails
     * BluetoothAdapter's format check, or when the map is missing, empty or lacks the key; the
     * format check runs on the argument as passed, not on the normalized key.
     */
    final CharacteristicOperation getWorker(String macAddress) {
        CharacteristicOperation worker = null;
        String address = CharacteristicQueues.normalizeAddress(macAddress);
        if (address != null && BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            if (workers != null && workers.size() != 0) {
                if (workers.containsKey(address)) {
                    worker = workers.get(address);
                }
            }
        }
        return worker;
    }
    /**
     * Same lookup as getWorker but without the Bluetooth address format check, so it also works
     * for addresses that only normalize.
     */
    final ConfigCallback getCallback(String macAddress) {
        ConfigCallback callback = null;
        String address = CharacteristicQueues.normalizeAddress(macAddress);
        if (address != null) {
            if (callbacks != null && callbacks.size() != 0) {
                if (callbacks.containsKey(address)) {
                    callback = callbacks.get(address);
                }
            }
        }
        return callback;
    }
    final void removeCallback(String macAddress) {
        String address = CharacteristicQueues.normalizeAddress(macAddress);
        if (address != null) {
            if (callbacks != null && callbacks.containsKey(address)) {
                callbacks.remove(address);
            }
        }
    }
    /**
     * A previous worker for the same address is cancelled before being replaced, so one device
     * never has two live workers; before initResources has created the map the worker is silently
     * not stored.
     */
    private void putWorker(String macAddress, CharacteristicOperation worker) {
        String address = CharacteristicQueues.normalizeAddress(macAddress);
        if (address != null && worker != null) {
            if (workers == null) {
                return;
            }
            if (workers.containsKey(address)) {
                workers.get(address).cancel();
                workers.remove(address);
            }
            workers.put(address, worker);
        }
    }
    /**
     * Any earlier callback for the address is replaced without being notified; every caller has
     * already returned when the callback is null, which the map would reject.
     */
    private void putCallback(String macAddress, ConfigCallback callback) {
        String address = CharacteristicQueues.normalizeAddress(macAddress);
        if (address != null) {
            if (callbacks == null) {
                return;
            }
            if (callbacks.containsKey(address)) {
                callbacks.remove(address);
            }
            callbacks.put(address, callback);
        }
    }

    @Override
    public void attach(Context context, LsDeviceListener listener) {
        // The status goes back to FREE, but because callbacks is cleared right after, that change
        // and any others reach the listener only once initResources has rebuilt both maps.
        super.attach(context, listener);
        setStatus(ManagerStatus.FREE, "init device centre");
        pairThread = null;
        callbacks = null;
        this.listener = listener;
    }
    /**
     * Every change is logged, but the listener is told only when the listener and both maps exist;
     * on a very first start the move off FREE is logged and not reported.
     */
    synchronized void setStatus(ManagerStatus status, String desc) {
        this.record(newLog("set manager status in device pair centre >> " + desc, 3));
        this.status = status;
        if (listener == null || callbacks == null || workers == null) {
            return;
        }
        listener.onManagerStatusChanged(this, status);
    }
    /**
     * The status returns to FREE even when no worker is stored for the address; a found worker is
     * cancelled but stays in the map.
     */
    public void cancelPairing(String macAddress) {
        this.record(newLog(macAddress,
            "cancel pairing process, mac=" + macAddress, LogLevel.Warning_Message, null, true));
        setStatus(ManagerStatus.FREE, "cancel pairing process with address");
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker != null) {
            worker.cancel();
        }
    }

    /**
     * Workers are cancelled in place and not removed, so entries remain until a result event
     * clears them.
     */
    public void cancelAll() {
        setStatus(ManagerStatus.FREE, "cancel all pairing process");
        if (workers != null && workers.size() != 0) {
            for (String mac : workers.keySet()) {
                workers.get(mac).cancel();
            }
        }
    }
    /**
     * Returns 3 when no PedometerConnection is stored for the address, 6 when it is not connected,
     * and otherwise whatever the worker's sendRandomNum returns.
     */
    public int sendRandomNum(String macAddress, VPRandomNum randomNum) {
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker == null || !(worker instanceof PedometerConnection)) {
            String message = "pairWorker error";
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return 3;
        }
        if (worker.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            String message = "connect status error, status=" + worker.getConnectState();
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return 6;
        }
        return ((PedometerConnection) worker).sendRandomNum(randomNum);
    }
    /**
     * Same checks and return codes as sendRandomNum, forwarding the string to the pedometer
     * worker.
     */
    public int sendPairingData(String macAddress, String data) {
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker == null || !(worker instanceof PedometerConnection)) {
            String message = "pairWorker error";
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return 3;
        }
        if (worker.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            String message = "connect status error, status=" + worker.getConnectState();
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return 6;
        }
        return ((PedometerConnection) worker).sendPairingData(data);
    }
    /**
     * 配网
     *
     * @param ldevice
     * @param cmds
     * @param callback
     */
    public boolean startConfig(LsDeviceInfo ldevice, Queue cmds, ConfigCallback callback) {
        if (callback == null) {
            return false;
        }
        if (ldevice == null || ldevice.macAddress == null || ldevice.deviceName == null || cmds == null) {
            record(newLog("failed to send config device request" + ",info error", 1));
            callback.onConfigResult(ldevice, false, 1);
            return false;
        }
        if (status != ManagerStatus.FREE) {
            record(
                newLog("failed to send config device request,status error >> " + status, 1));

            callback.onConfigResult(ldevice, false, 5);
            return false;
        }
        // The status is claimed before resources are built, so a concurrent start sees the centre
        // as busy; the failure path below hands it back to FREE.
        setStatus(ManagerStatus.DEVICE_PAIR, "config device info");
        initResources();
        if (getWorker(ldevice.macAddress) != null) {
            record(newLog(
                "failed to send config device request" + ",repeat the pairing error...", 1));
            setStatus(ManagerStatus.FREE, "config device request failed");
            return false;
        }
        putCallback(ldevice.macAddress, callback);
        // The current credentials are copied at creation, so a later setWifiCredentials call does
        // not reach a worker already connecting.
        WifiConfigDevice worker = new WifiConfigDevice(ldevice.macAddress, ldevice, context);
        worker.wifiSsid = wifiSsid;
        worker.wifiPassword = wifiPassword;
        // The worker and its callback are stored and the shared listener attached before connect,
        // so any event the worker raises can already find both by address.
        putWorker(ldevice.macAddress, worker);
        worker.setListener(workerCallback);
        worker.connect(ldevice.macAddress, cmds, OperationState.CONFIG_WIFI_PASSWORD);
        return true;
    }
    /*
     *设置wifi 设备配网信息
     */
    public void setWifiCredentials(String ssId, String pwd) {
        this.wifiSsid = ssId;
        this.wifiPassword = pwd;
    }
    /**
     * 发起配对流程
     *
     * @param ldevice 设备信息
     * @param callback 回调函数
     */
    public boolean startPairing(LsDeviceInfo ldevice, ConfigCallback callback) {
        if (callback == null) {
            return false;
        }
        if (ldevice == null || ldevice.macAddress == null || ldevice.deviceName == null) {
            String message = "failed to send pairing device request" + ",info error";
            record(newLog(message, 1));
            callback.onPairError((LsDeviceInfo) null, -1);
            return false;
        }
        if (status != ManagerStatus.FREE) {
            String message = "failed to send pairing device request" + ",status error >> " + status;
            record(newLog(message, 1));
            callback.onPairError((LsDeviceInfo) null, -1);
            return false;
        }
        setStatus(ManagerStatus.DEVICE_UNBIND, "pairing ble device");
        initResources();

        // The filter rewrites ldevice.member in place, so the pairing queue built next already
        // sees the chosen member.
        ldevice = applyDeviceFilter(ldevice);

        Queue cmds = ProtocolQueues.pairingQueue(ldevice);
        if (cmds == null) {
            String message = "failed to send pairing device request" + ",protocol stack error...";
            record(newLog(message, 1));
            setStatus(ManagerStatus.FREE, "pairing device request failed");
            callback.onPairError((LsDeviceInfo) null, -1);
            return false;
        }
        CharacteristicOperation worker = getWorker(ldevice.macAddress);
        if (worker != null) {
            String message = "failed to send pairing device request" + ",repeat the pairing error...";
            record(newLog(message, 1));
            setStatus(ManagerStatus.FREE, "pairing device request failed");
            callback.onPairError((LsDeviceInfo) null, -1);
            return false;
        }
        // The callback is stored before the protocol check, which is why the unsupported-protocol
        // branch removes it again before releasing the status.
        putCallback(ldevice.macAddress, callback);
        if (ProtocolType.A6.toString().equalsIgnoreCase(ldevice.protocolType)) {
            worker = new WeightScalePairing(ldevice.macAddress, ldevice, context);
        } else {
            String message = "failed to send pairing device request" + ",protocol type error...";
            record(newLog(message, 1));
            removeCallback(ldevice.macAddress);
            setStatus(ManagerStatus.FREE, "pairing protocol not supported");
            callback.onPairError((LsDeviceInfo) null, -1);
            return false;
        }
        putWorker(ldevice.macAddress, worker);
        worker.setListener(workerCallback);
        worker.connect(ldevice.macAddress, cmds, OperationState.PAIRING);
        return true;
    }
    /**
     * 发起配对流程
     *
     * @param ldevice
     * @param callback
     */
    public boolean startPairingBle(LsDeviceInfo ldevice, ConfigCallback callback) {
        if (callback == null) {
            return false;
        }
        if (ldevice == null || ldevice.macAddress == null || ldevice.deviceName == null) {
            String message = "failed to send pairing device request" + ",info error";
            record(newLog(message, 1));
            callback.onPairFailed((LsDeviceInfo) null, -1);
            return false;
        }
        if (status != ManagerStatus.FREE) {
            String message = "failed to send pairing device request" + ",status error >> " + status;
            record(newLog(message, 1));
            callback.onPairFailed((LsDeviceInfo) null, -1);
            return false;
        }
        setStatus(ManagerStatus.DEVICE_PAIR, "pairing ble device");
        initResources();
        ldevice = applyDeviceFilter(ldevice);
        Queue cmds = ProtocolQueues.blePairingQueue(ldevice);
        if (cmds == null) {
            String message = "failed to send pairing device request" + ",protocol stack error...";
            record(newLog(message, 1));
            setStatus(ManagerStatus.FREE, "pairing ble device request failed");
            callback.onPairFailed((LsDeviceInfo) null, -1);
            return false;
        }
        CharacteristicOperation worker = getWorker(ldevice.macAddress);
        if (worker != null) {
            String message = "failed to send pairing device request" + ",repeat the pairing error...";
            record(newLog(message, 1));
            setStatus(ManagerStatus.FREE, "pairing ble device request failed");
            callback.onPairFailed(ldevice, -1);
            return false;
        }
        putCallback(ldevice.macAddress, callback);
        worker = DeviceServiceFactory.getInstance().createDataTask(context, ldevice);

        putWorker(ldevice.macAddress, worker);
        worker.setListener(workerCallback);
        worker.connect(ldevice.macAddress, cmds, OperationState.PAIRING);
        return true;
    }
    /**
     * 发起配对流程(用户绑定)
     *
     * @param ldevice
     * @param callback
     */
    public boolean startBindPairing(LsDeviceInfo ldevice, ConfigCallback callback) {
        if (callback == null || ldevice == null) {
            return false;
        }
        if (ldevice.macAddress == null || ldevice.deviceName == null) {
            String message = "failed to send pairing device request" + ",info error";
            record(newLog(message, 1));
            if (ldevice.clearUserRecords) {
                callback.onClearRecords(ldevice.macAddress, 0);
            } else if (ldevice.deviceUnit != null && ldevice.deviceUnit.length() > 0) {
                callback.onUpdateUnit(ldevice.macAddress, 0);
            }
            return false;
        }
        if (status != ManagerStatus.FREE) {
            String message = "failed to send pairing device request" + ",status error >> " + status;
            record(newLog(message, 1));
            if (ldevice.clearUserRecords) {
                callback.onClearRecords(ldevice.macAddress, 0);
            } else if (ldevice.deviceUnit != null && ldevice.deviceUnit.length() > 0) {
                callback.onUpdateUnit(ldevice.macAddress, 0);
            }
            return false;
        }
        setStatus(ManagerStatus.DEVICE_PAIR, "pairing ble device");
        initResources();
        Queue cmds = null;
        // Clearing records takes priority over a unit change; when neither is requested cmds stays
        // null and is passed to connect as is.
        if (ldevice.clearUserRecords) {
            cmds = ProtocolQueues.bindQueue();
        } else if (ldevice.deviceUnit != null && ldevice.deviceUnit.length() > 0) {
            cmds = ProtocolQueues.unitQueue();
        }
        CharacteristicOperation worker = getWorker(ldevice.macAddress);
        if (worker != null) {
            String message = "failed to send pairing device request" + ",repeat the pairing error...";
            record(newLog(message, 1));
            // Returns false without invoking the callback.
            return false;
        }
        putCallback(ldevice.macAddress, callback);
        worker = new PairingDevice(ldevice.macAddress, ldevice, context);
        putWorker(ldevice.macAddress, worker);
        worker.setListener(workerCallback);
        worker.connect(ldevice.macAddress, cmds, OperationState.PAIRING);
        return true;
    }
    /**
     * 配对结果通知
     *
     * @param macAddress
     * @param age
     * @param result
     */
    public void confirmPairing(String macAddress, int age, PairedConfirmState result) {
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker == null || !(worker instanceof PedometerConnection
            || worker instanceof WeightScalePairing)) {
            String message = "pairWorker error";
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return;
        }
        if (worker.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            String message = "connect status error, status=" + worker.getConnectState();
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return;
        }
        if (worker instanceof PedometerConnection) {
            ((PedometerConnection) worker).setPairingResult(result == PairedConfirmState.PAIRING_SUCCESS);
        } else if (worker instanceof WeightScalePairing) {
            ((WeightScalePairing) worker).onPairConfirmed(age, result);
        }
    }
    /**
     * 设置配对状态
     *
     * @param macAddress
     * @param result
     */
    public void setPairState(String macAddress, boolean result) {
        // Acts only on a connected WeightScalePairing worker; any other case is logged and
        // ignored.
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker == null || !(worker instanceof WeightScalePairing)) {
            String message = "pairWorker work error" + ",no setting pair state";
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return;
        }
        if (worker.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            String message = "connect status error, status=" + worker.getConnectState();
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return;
        }
        ((WeightScalePairing) worker).unbind(result);
    }
    /**
     * 上传自定义号码
     *
     * @param macAddress
     * @param id
     * @param infoType
     */
    public void registerDevice(String macAddress, String id, DeviceRegisterState infoType) {
        // Forwards the id and register state to a connected WeightScalePairing worker; any other
        // case is logged and ignored.
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker == null || !(worker instanceof WeightScalePairing)) {
            String message = "pairWorker work error" + ",no setting deviceId for registe";
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return;
        }
        if (worker.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            String message = "connect status error, status=" + worker.getConnectState();
            record(newLog(macAddress, message, LogLevel.Warning_Message, "", true));
            return;
        }
        ((WeightScalePairing) worker).submitDeviceId(id, infoType);
    }
    /**
     * 设置设备的绑定用户
     *
     * @param macAddress
     * @param accountId
     * @param password
     * @return
     */
    public boolean bindUser(String macAddress, int accountId, String password) {
        CharacteristicOperation worker = getWorker(macAddress);
        if (worker == null || !(worker instanceof PairingDevice)) {
            record(
                newLog(null, "failed to binding device user,no worker...", LogLevel.Warning_Message, null, false));
            return false;
        }
        return ((PairingDevice) worker).bindUser(accountId, password);
    }
    /**
     * An invalid address leaves the previous filter settings untouched; on success the user id and
     * list are stored as given, null included, and the address uppercased.
     */
    public boolean setDeviceFilter(String bindMac, String userId, List filter) {
        boolean result = false;
        if (ByteUtils.isValidAddress(bindMac)) {
            deviceFilter = filter;
            bindUserId = userId;
            ownerMac = bindMac.toUpperCase();
            result = true;
        }
        return result;
    }
    /**
     * Later rules override earlier ones: the owner address is the default member, a set user id
     * keeps it only for a matching device userId, and a non-empty list keeps it only when the
     * device name's service key is listed. Example: bindUserId "u1", device userId "u2" and a
     * listed service key end with member = ownerMac, since the list test runs last.
     */
    private LsDeviceInfo applyDeviceFilter(LsDeviceInfo ldevice) {
        if (ownerMac != null && ownerMac.length() > 0) {
            ldevice.member = ownerMac;
        }
        if (bindUserId != null && bindUserId.length() > 0) {
            if (bindUserId.equals(ldevice.userId)) {
                ldevice.member = ownerMac;
            } else {
                ldevice.member = null;
            }
        }
        if (deviceFilter != null && deviceFilter.size() > 0) {
            if (deviceFilter.contains(BleServiceRegistry.getInstance().getServiceKey(ldevice.deviceName))) {
                ldevice.member = ownerMac;
            } else {
                ldevice.member = null;
            }
        }

        return ldevice;
    }
    /**
     * 释放所有资源
     */
    @SuppressLint("NewApi")
    public void release() {
        // Returns at once when neither map was ever created; the maps and handler are kept, only
        // workers are cancelled and the thread stopped.
        try {
            if (workers == null && callbacks == null) {
                return;
            }
            cancelAll();
            if (pairThread != null) {
                // quitSafely lets messages already due be handled before the looper stops, and
                // clearing the field makes the next initResources start a new thread.
                pairThread.quitSafely();
                pairThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
