package app.upgrade.listener;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

import java.util.Queue;

/**
 * A worker that runs one flow (pairing, sync, Wi-Fi setup, upgrade) with one device.
 */
public interface CharacteristicOperation {

    void connect(String macAddress, Queue flow, OperationState state);

    void cancel();

    void release();

    DeviceConnectState getConnectState();

    OperationState getStatus();

    DeviceUpgradeStatus getUpgradeStatus();

    void setListener(LsDeviceListener listener);
}
