package device.settings;

import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.RemoteControlCmd;

/**
 * What a device asks of the phone and how far its history upload got. The app's data listener
 * implements it to hear of these.
 */
public interface RemoteCommandListener {

    /** History upload of the device (by broadcast id): START, SYNCING with progress 0-99, END with 100. */
    void onSyncingStateChanged(String broadcastId, DataSyncingState state, int progress);

    /** A remote-control command from the device (media keys, camera...). */
    void onRemoteCommand(RemoteControlCmd command, PacketProfile profile, Object data);
}
