package g.g.a;

import android.content.Context;

import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.a.session.DevicePairCentre;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.base.scan.ScanManager;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.VPRandomNum;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.history.sync.HistorySyncManager;
import com.calrovia.ble.log.LogLevel;

import app.ble.core.ConfigCallback;
import app.ble.core.bluetooth.BluetoothController;
import device.settings.AppConfig;

import java.util.List;

/**
 * The body-fat scale manager the app talks to: scan, pairing and binding (DevicePairCentre), the
 * user info written to the scales (UserInfoStore) and the data-receive service that syncs the
 * measure devices (HistorySyncManager). One instance, shared with f.e.a.d (the same manager under
 * the older screens' names).
 */
public class ScaleManager {

    private static ScaleManager instance;

    private Context pairCentreContext;

    protected ScaleManager() {
    }

    public static synchronized ScaleManager getInstance() {
        if (instance == null) {
            instance = new f.e.a.d();
        }
        return instance;
    }

    private Context context() {
        Context context = AppConfig.getInstance().getContext();
        return context != null ? context : BluetoothController.getInstance().getContext();
    }

    private synchronized DevicePairCentre pairCentre() {
        DevicePairCentre centre = DevicePairCentre.getInstance();
        Context context = context();
        if (pairCentreContext != context) {
            centre.attach(context, null);
            pairCentreContext = context;
        }
        return centre;
    }

    // ------------------------------------------------------------------ scan

    /**
     * Scans for devices of these types and broadcast type; each one found goes to callback.a once.
     */
    public boolean searchDevice(final SearchCallback callback, List<DeviceType> types, BroadcastType broadcastType) {
        if (callback == null) {
            return false;
        }
        return ScanManager.getInstance().startScan(types, broadcastType, new LsDeviceListener() {
            @Override
            public void onDeviceFound(LsDeviceInfo device) {
                callback.a(device);
            }
        });
    }

    public void stopSearch() {
        ScanManager.getInstance().stopScan();
    }

    // ------------------------------------------------------------------ pairing

    /**
     * Pairs with a device found in pairing mode (A3: password, key and user slot; A6: device id
     * and confirmation). The answers the scale asks for go back through registerDeviceId,
     * inputOperationCommand and bindDeviceUser.
     */
    public boolean pairDevice(LsDeviceInfo device, ConfigCallback callback) {
        stopSearch();
        return pairCentre().startPairingBle(device, callback);
    }

    public boolean bindDeviceUser(String macAddress, int userNumber, String userName) {
        return pairCentre().bindUser(macAddress, userNumber, userName);
    }

    public void registerDeviceId(String macAddress, String deviceId, DeviceRegisterState state) {
        pairCentre().registerDevice(macAddress, deviceId, state);
    }

    /**
     * The answer to a command the scale asked for: CMD_PAIRED_CONFIRM with a PairedConfirmInfo,
     * CMD_DEVICE_ID with the device id, CMD_RANDOM_NUMBER with a VPRandomNum, CMD_UNBIND_CONFIRM
     * with a Boolean.
     */
    public void inputOperationCommand(String macAddress, OperationCommand command, Object data) {
        if (OperationCommand.CMD_PAIRED_CONFIRM == command && data instanceof PairedConfirmInfo) {
            PairedConfirmInfo confirm = (PairedConfirmInfo) data;
            pairCentre().confirmPairing(macAddress, confirm.userNumber, confirm.confirmState);
        } else if (OperationCommand.CMD_DEVICE_ID == command && data instanceof String) {
            pairCentre().registerDevice(macAddress, (String) data, DeviceRegisterState.NORMAL_UNREGISTER);
        } else if (OperationCommand.CMD_RANDOM_NUMBER == command && data instanceof VPRandomNum) {
            pairCentre().sendRandomNum(macAddress, (VPRandomNum) data);
        } else if (OperationCommand.CMD_UNBIND_CONFIRM == command && data instanceof Boolean) {
            pairCentre().setPairState(macAddress, (Boolean) data);
        } else {
            log("unhandled operation command " + command + " >> " + data);
        }
    }

    public void cancelAllPairing() {
        pairCentre().cancelAll();
    }

    /**
     * User info written to the scale of userInfo.macAddress while pairing and syncing.
     */
    public void setProductUserInfo(WeightUserInfo userInfo) {
        if (userInfo != null) {
            UserInfoStore.getInstance().setWeightUserInfo(userInfo.macAddress, userInfo);
        }
    }

    // ------------------------------------------------------------------ data receive

    public void setMeasureDevice(List<LsDeviceInfo> devices) {
        HistorySyncManager.getInstance().setMeasureDevices(devices);
    }

    public boolean addMeasureDevice(LsDeviceInfo device) {
        return HistorySyncManager.getInstance().addMeasureDevice(device);
    }

    /**
     * Waits for the measure devices and syncs each one that wakes up; the records
     * (WeightData_A3 for a scale) go to listener.onDeviceData, connection changes to
     * listener.onConnectStateChanged.
     */
    public boolean startDataReceiveService(LsDeviceListener listener) {
        stopSearch();
        return HistorySyncManager.getInstance().startDataReceive(context(), listener);
    }

    public void setDataListener(LsDeviceListener listener) {
        HistorySyncManager.getInstance().setDataListener(listener);
    }

    public void stopDataReceiveService() {
        HistorySyncManager.getInstance().stopDataReceive();
    }

    public DeviceConnectState checkDeviceConnectState(String macAddress) {
        return HistorySyncManager.getInstance().getConnectState(macAddress);
    }

    /**
     * DEVICE_PAIR (or DEVICE_UNBIND) while pairing, DATA_RECEIVE while the data-receive service
     * runs, FREE otherwise.
     */
    public ManagerStatus getManagerStatus() {
        ManagerStatus pairing = pairCentre().status;
        if (pairing != null && pairing != ManagerStatus.FREE) {
            return pairing;
        }
        return HistorySyncManager.getInstance().getStatus();
    }

    public void log(String message) {
        LogFileUtil.getInstance().saveLog(null, LogLevel.App_Message, true, message, null);
    }
}
