package app.ble.session;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

import device.settings.DeviceStateListener;

/**
 * Upgrade events of the worker a PedometerSyncDevice handed its device to: passed on to the
 * caller of upgradeDevice; a finished upgrade (success or failure) clears the session's upgrade
 * state.
 */
class UpgradeNotifier extends DeviceStateListener {
    final PedometerSyncDevice owner;

    UpgradeNotifier(PedometerSyncDevice owner) {
        this.owner = owner;
    }

    @Override
    public void onUpgradeStateChanged(String macAddress, DeviceUpgradeStatus status, int code) {
        DeviceStateListener callback = owner.upgradeCallback;
        if (DeviceUpgradeStatus.UPGRADE_SUCCESS == status || DeviceUpgradeStatus.UPGRADE_FAILURE == status) {
            owner.upgradeStatus = status;
            owner.upgradeFile = null;
            owner.upgradeCallback = null;
        }
        if (callback != null) {
            callback.onUpgradeStateChanged(macAddress, status, code);
        }
    }
}
