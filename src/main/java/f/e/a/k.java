package f.e.a;

import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.OperationCommand;

import java.util.List;

/**
 * Pairing events of the manager (f.e.a.d.a(LsDeviceInfo, k)), on the SDK's pairing thread.
 */
public interface k {

    /** Pairing ended: status 0 is success, any other value failure. */
    void a(LsDeviceInfo device, int status);

    /** Wi-Fi set-up ended. */
    void a(LsDeviceInfo device, boolean success, int errorCode);

    /**
     * The scale waits for an answer: CMD_DEVICE_ID (answer with d.a(mac, id,
     * DeviceRegisterState)), CMD_PAIRED_CONFIRM (answer with d.a(mac, cmd, PairedConfirmInfo)).
     */
    void a(String macAddress, OperationCommand command, Object data);

    /** The scale's user slots; bind one with d.a(mac, userNumber, name). */
    void a(String macAddress, List<DeviceUserInfo> users);
}
