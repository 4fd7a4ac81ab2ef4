/*
 * Gives the shared scale manager the short method names the older screens call, and every method
 * but pairing hands its arguments straight to the inherited ScaleManager method. z() returns the
 * one manager instance. Pairing wraps the SDK's ConfigCallback so each pairing event reaches a k
 * callback. Before reaching k, a missing device is replaced by the one passed in and the scale's
 * user list is copied. The answers k's events ask for come back through the a(...) overloads
 * below.
 */
package f.e.a;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;

import app.ble.core.ConfigCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The scale manager (g.g.a.ScaleManager) under the names the older app screens call.
 */
public class d extends g.g.a.ScaleManager {

    /**
     * The cast holds because ScaleManager.getInstance() builds its single instance as an f.e.a.d.
     */
    public static d z() {
        return (d) g.g.a.ScaleManager.getInstance();
    }

    /** Stops the scan. */
    public void n() {
        stopSearch();
    }

    /** Pairs with the device; events go to callback. */
    public boolean a(final LsDeviceInfo device, final k callback) {
        // pairDevice stops any scan before pairing starts; false from the pair centre is returned
        // unchanged.
        return pairDevice(device, new ConfigCallback() {
            @Override
            public void onPairResults(LsDeviceInfo result, int status) {
                // When the SDK reports no device, k gets the device it was asked to pair, so the
                // device k receives is the one passed in.
                callback.a(result != null ? result : device, status);
            }

            @Override
            public void onPairError(LsDeviceInfo result, int code) {
                // Errors and failures reach the same k.a(device, int) as results; k treats any
                // non-zero value as failure.
                callback.a(result != null ? result : device, code);
            }

            @Override
            public void onPairFailed(LsDeviceInfo result, int code) {
                callback.a(result != null ? result : device, code);
            }

            @Override
            public void onConfigResult(LsDeviceInfo result, boolean success, int code) {
                callback.a(result != null ? result : device, success, code);
            }

            @Override
            public void onCommand(String macAddress, OperationCommand command, Object data) {
                callback.a(macAddress, command, data);
            }

            @Override
            public void onDeviceUserList(String macAddress, List<DeviceUserInfo> users) {
                // Only userNumber, userName and deviceId are carried into new objects; a null list
                // from the SDK becomes an empty one, so k always gets a list.
                List<DeviceUserInfo> list = new ArrayList<DeviceUserInfo>();
                if (users != null) {
                    for (DeviceUserInfo user : users) {
                        DeviceUserInfo item = new DeviceUserInfo(user.userNumber, user.userName);
                        item.deviceId = user.deviceId;
                        list.add(item);
                    }
                }
                callback.a(macAddress, list);
            }
        });
    }

    /** Binds user slot userNumber of the scale to the name. */
    public boolean a(String macAddress, int userNumber, String userName) {
        return bindDeviceUser(macAddress, userNumber, userName);
    }

    public void a(String macAddress, String deviceId, DeviceRegisterState state) {
        registerDeviceId(macAddress, deviceId, state);
    }

    /**
     * ScaleManager dispatches on the command and the data's type together, for example
     * CMD_DEVICE_ID needs a String; any other pair is only logged.
     */
    public void a(String macAddress, OperationCommand command, Object data) {
        inputOperationCommand(macAddress, command, data);
    }

    public void a(WeightUserInfo userInfo) {
        setProductUserInfo(userInfo);
    }

    public DeviceConnectState f(String macAddress) {
        return checkDeviceConnectState(macAddress);
    }

    /**
     * A pairing status other than FREE (or null) wins; otherwise the data-receive service's status
     * is returned.
     */
    public ManagerStatus k() {
        return getManagerStatus();
    }

    public void t() {
        stopDataReceiveService();
    }

    public void e(List<LsDeviceInfo> devices) {
        setMeasureDevice(devices);
    }

    public boolean b(LsDeviceInfo device) {
        return addMeasureDevice(device);
    }

    /**
     * The scan is stopped before the service starts.
     */
    public boolean a(LsDeviceListener listener) {
        return startDataReceiveService(listener);
    }

    public void b(LsDeviceListener listener) {
        setDataListener(listener);
    }

    /** Cancels any pairing in progress. */
    public void g() {
        cancelAllPairing();
    }

    public void a(String message) {
        log(message);
    }
}
