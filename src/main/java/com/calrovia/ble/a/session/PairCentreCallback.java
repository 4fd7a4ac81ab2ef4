/*
 * Receives every event raised by the centre's workers and either finishes a session directly or
 * forwards the event as a Message to the centre's handler thread. Final results from
 * onDeviceConfigResult and onConfigInfo are delivered to the stored ConfigCallback, then the
 * callback and worker are dropped from the centre's maps and the status returns to FREE once no
 * worker remains. Connection, command, error, RSSI, list and user-info events are wrapped in
 * Messages tagged by arg1 and posted on centre.handler, which is created by the centre's
 * initResources.
 */
package com.calrovia.ble.a.session;

import android.os.Bundle;
import android.os.Message;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;

import app.ble.core.ConfigCallback;
import app.upgrade.listener.CharacteristicOperation;

import java.util.List;

class PairCentreCallback extends LsDeviceListener {
    
    /**
     * Shared with the centre that created this listener; all map and handler access goes through
     * it.
     */
    final DevicePairCentre centre;
    
    PairCentreCallback(DevicePairCentre centre) {
        this.centre = centre;
    }

    @Override
    public void onDeviceConfigResult(LsDeviceInfo ldevice, DeviceConfigState state, int code) {
        if (ldevice == null) {
            centre.record(centre.newLog(null, "failed to callback device config results....", LogLevel.Warning_Message, null, true));
            return;
        }
        ConfigCallback callback = centre.getCallback(ldevice.macAddress);
        if (callback == null) {
            centre.record(centre.newLog("failed to callback config results,is null...", 1));
        }
        boolean success = state == DeviceConfigState.CONFIG_SUCCESS;
        if (callback != null) {
            callback.onConfigResult(ldevice, success, code);
        }
        centre.removeCallback(ldevice.macAddress);
        CharacteristicOperation worker = centre.getWorker(ldevice.macAddress);
        if (worker != null) {
            worker.release();
        }
        centre.workers.remove(ldevice.macAddress);
        if (centre.workers == null || centre.workers.size() == 0) {
            centre.setStatus(ManagerStatus.FREE, "on paired results");
        }
    }

    @Override
    public void onConfigInfo(String macAddress, DeviceConfigInfoType infoType, int value) {
        ConfigCallback callback = centre.getCallback(macAddress);
        if (callback != null) {
            if (DeviceConfigInfoType.CLEAR_USER_RECORDS == infoType) {
                callback.onClearRecords(macAddress, value);
            } else if (DeviceConfigInfoType.UPDATE_DEVICE_UNIT == infoType) {
                callback.onUpdateUnit(macAddress, value);
            }
            centre.removeCallback(macAddress);
            CharacteristicOperation worker = centre.getWorker(macAddress);
            if (worker != null) {
                worker.release();
                centre.workers.remove(macAddress);
            }
        } else {
            centre.record(centre.newLog("failed to return paired results,is null...", 1));
        }

        if (centre.workers == null || centre.workers.size() == 0) {
            centre.setStatus(ManagerStatus.FREE, "on paired results");
        }
    }

    @Override
    public void onCommand(String macAddress, OperationCommand command) {
        // The address and the command's value travel in a Bundle under "deviceMac" and
        // "pairingMode", and arg1 tells the handler which kind of event it holds.
        Message msg = centre.handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("deviceMac", macAddress);
        data.putInt("pairingMode", command.getValue());
        msg.setData(data);
        msg.arg1 = 20;
        centre.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceError(LsDeviceInfo ldevice, int code) {
        Message msg = centre.handler.obtainMessage();
        msg.obj = ldevice;
        msg.arg1 = 22;
        msg.arg2 = code;
        centre.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceRssi(LsDeviceInfo ldevice, int rssi) {
        if (ldevice != null) {
            // For this protocol the member becomes the address without colons, for example
            // "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF", before the device is posted.
            if (ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString().equalsIgnoreCase(ldevice.protocolType)) {
                if (ldevice.macAddress != null) {
                    ldevice.member = ldevice.macAddress.replace(":", "");
                }
            }
        }
        Message msg = centre.handler.obtainMessage();
        msg.obj = ldevice;
        msg.arg1 = 8;
        msg.arg2 = rssi;
        centre.handler.sendMessage(msg);
    }

    @Override
    public void onListReceived(String macAddress, List list) {
        // The list and its address are wrapped together so the handler receives both in one
        // object.
        HandlerMessage settings = new HandlerMessage();
        settings.setMacAddress(macAddress);
        settings.setData(list);
        Message msg = centre.handler.obtainMessage();
        msg.obj = settings;
        msg.arg1 = 9;
        centre.handler.sendMessage(msg);
    }

    @Override
    public void onUserInfoResult(LsDeviceInfo ldevice, String login, ProductUserInfoType type) {
        // The update is logged as successful; only a null device stops the message from being
        // posted.
        if (ldevice == null) {
            String content = "failed to handle user info update result,is null...";
            centre.record(centre.newLog(null, content, LogLevel.Warning_Message, null, true));
            return;
        }
        String desc = "update device user info=" + type + " in pairing mode; success!";
        centre.record(centre.newLog(ldevice.macAddress, desc, LogLevel.Push_Message, null, true));
        HandlerMessage user = new HandlerMessage();
        user.setLsDevice(ldevice);
        user.userInfoType = type;
        // The store hears of the written type on the calling thread, before the message is posted.
        UserInfoStore.getInstance().updateUserInfo(type);
        Message msg = centre.handler.obtainMessage();
        msg.obj = user;
        msg.arg1 = 12;
        centre.handler.sendMessage(msg);
    }

    @Override
    public void onConnected(String macAddress) {
        Message msg = centre.handler.obtainMessage();
        msg.obj = macAddress;
        msg.arg1 = 21;
        centre.handler.sendMessage(msg);
    }

    @Override
    public void onDisconnected(String macAddress) {
        Message msg = centre.handler.obtainMessage();
        msg.obj = macAddress;
        msg.arg1 = 23;
        centre.handler.sendMessage(msg);
    }

}
