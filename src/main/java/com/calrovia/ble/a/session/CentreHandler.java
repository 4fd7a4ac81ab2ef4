/*
 * Each posted message is dispatched on arg1 to one callback method of the address's
 * ConfigCallback, looked up on every message through the centre. Codes 8 (paired) and 22 (pair
 * failed) carry an LsDeviceInfo in obj and a result code in arg2, and both end with finish. Code 9
 * carries a HandlerMessage holding a user list, and code 20 carries a Bundle with the address and
 * a command value. Any other code is only written to the log. Cleanup in finish runs even when no
 * callback is registered for the address.
 */
package com.calrovia.ble.a.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.log.LogLevel;

import app.ble.core.ConfigCallback;
import app.upgrade.listener.CharacteristicOperation;

import java.util.List;

/**
 * Hands the events PairCentreCallback posts (arg1 = MSG_CODE_*) to the caller's ConfigCallback on
 * the centre's thread. A pairing result or a device error ends the worker of that address.
 */
final class CentreHandler extends Handler {

    private final DevicePairCentre centre;

    CentreHandler(DevicePairCentre centre, Looper looper) {
        super(looper);
        this.centre = centre;
    }

    @Override
    public void handleMessage(Message msg) {
        // The case is chosen by arg1, not by msg.what.
        switch (msg.arg1) {
            case 8: {
                LsDeviceInfo device = (LsDeviceInfo) msg.obj;
                // A null device gives a null address, and that null is still passed to getCallback
                // and finish.
                String mac = device == null ? null : device.macAddress;
                ConfigCallback callback = centre.getCallback(mac);
                if (callback != null) {
                    callback.onPairResults(device, msg.arg2);
                }
                // This runs whether or not a callback was found, so the worker is released either
                // way.
                finish(mac);
                break;
            }
            case 9: {
                HandlerMessage list = (HandlerMessage) msg.obj;
                // This case expects obj to be a non-null HandlerMessage whose data is a List.
                ConfigCallback callback = centre.getCallback(list.getMacAddress());
                if (callback != null) {
                    callback.onDeviceUserList(list.getMacAddress(), (List) list.getData());
                }
                break;
            }
            case 20: {
                Bundle data = msg.getData();
                String mac = data.getString(centre.KEY_DEVICE_MAC);
                int value = data.getInt(centre.KEY_PAIRING_MODE);
                ConfigCallback callback = centre.getCallback(mac);
                // Every OperationCommand whose value equals the bundle value is reported. If none
                // matches, nothing is reported.
                for (OperationCommand command : OperationCommand.values()) {
                    if (command.getValue() == value && callback != null) {
                        callback.onCommand(mac, command, null);
                    }
                }
                break;
            }
            case 22: {
                LsDeviceInfo device = (LsDeviceInfo) msg.obj;
                String mac = device == null ? null : device.macAddress;
                ConfigCallback callback = centre.getCallback(mac);
                if (callback != null) {
                    callback.onPairFailed(device, msg.arg2);
                }
                // A failed pairing ends the worker just as a result does.
                finish(mac);
                break;
            }
            default:
                // 12 user info written, 21 connected, 23 disconnected: recorded only.
                centre.record(centre.newLog(null, "pair centre event " + msg.arg1 + " >> " + msg.obj, LogLevel.Callback_Message, null, false));
                break;
        }
    }

    /** Drops the callback and worker of the address; the centre is FREE once no worker is left. */
    private void finish(String mac) {
        centre.removeCallback(mac);
        CharacteristicOperation worker = centre.getWorker(mac);
        if (worker != null) {
            worker.release();
            // The worker map is keyed by the normalized form of the address.
            centre.workers.remove(app.ble.pedometer.util.CharacteristicQueues.normalizeAddress(mac));
        }
        if (centre.workers == null || centre.workers.size() == 0) {
            centre.setStatus(ManagerStatus.FREE, "on paired results");
        }
    }
}
