package device.settings;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

import app.upgrade.listener.CharacteristicOperation;

/**
 * Firmware upgrade progress of one device. As a device listener it can be handed to the upgrade
 * worker directly: the worker's upgrade status reaches onUpgradeStateChanged.
 */
public abstract class DeviceStateListener extends LsDeviceListener {

    public abstract void onUpgradeStateChanged(String macAddress, DeviceUpgradeStatus status, int code);

    @Override
    public void onUpgradeStatus(CharacteristicOperation operation, String macAddress, DeviceUpgradeStatus status, int code) {
        onUpgradeStateChanged(macAddress, status, code);
    }
}
