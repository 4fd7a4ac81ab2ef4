package app.ble.core;

import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.OperationCommand;

import java.util.List;

/**
 * What the caller of a pairing, binding or config request in DevicePairCentre hears back. All
 * methods run on the centre's handler thread, except the errors that refuse a request, which come
 * on the calling thread.
 */
public abstract class ConfigCallback {

    /** Pairing ended; status 0 is success. */
    public void onPairResults(LsDeviceInfo device, int status) {
    }

    /** The scale's user slots, for the caller to pick one and bind it. */
    public void onDeviceUserList(String macAddress, List<DeviceUserInfo> users) {
    }

    /** The worker waits for an answer from the caller (device id, pairing confirmation...). */
    public void onCommand(String macAddress, OperationCommand command, Object data) {
    }

    /** A pairing request (A6) was refused. */
    public void onPairError(LsDeviceInfo device, int code) {
    }

    /** A pairing request was refused or the pairing broke off. */
    public void onPairFailed(LsDeviceInfo device, int code) {
    }

    /** Wi-Fi config result. */
    public void onConfigResult(LsDeviceInfo device, boolean success, int code) {
    }

    /** Result of clearing the user records; 1 is success. */
    public void onClearRecords(String macAddress, int result) {
    }

    /** Result of changing the device unit; 1 is success. */
    public void onUpdateUnit(String macAddress, int result) {
    }
}
