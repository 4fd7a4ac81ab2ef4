package app.ble.session;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.protocol.packet.RequestType;

import java.util.UUID;

/**
 * A packet waiting to be written to a characteristic: the bytes, where they go, the write type
 * (1 without response, 2 with response) and what the packet is.
 */
public class QueuedCommand {
    public final byte[] data;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final int writeType;
    public final PacketProfile profile;
    public final RequestType requestType;

    public QueuedCommand(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, PacketProfile profile,
                         RequestType requestType) {
        this.data = data;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.writeType = writeType;
        this.profile = profile;
        this.requestType = requestType;
    }

    @Override
    public String toString() {
        return "QueuedCommand{" + app.ble.pedometer.util.ByteUtils.toHexString(data) + " -> " + characteristicUuid
                + ", profile=" + profile + ", type=" + requestType + "}";
    }
}
