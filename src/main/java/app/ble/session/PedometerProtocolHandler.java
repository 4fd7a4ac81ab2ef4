package app.ble.session;

import android.os.Message;

import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import ble.packet.PacketEncoder;

import java.util.Collection;

/**
 * Receives parsed packets for one PedometerSyncDevice and answers them through the owner's
 * packetBuilder.
 */
class PedometerProtocolHandler extends com.calrovia.ble.b.b.i_2 {

    final PedometerSyncDevice owner;

    PedometerProtocolHandler(PedometerSyncDevice device) {

        owner = device;
    }

    @Override
    public void a(String macAddress, com.calrovia.ble.b.a.a packet) {
        if (packet == null) {
            return;
        }
        com.calrovia.ble.base.log.BleLogger.log(this, "receive data package=" + packet.toString(), 3);
        // The packet's command version is stored on the owner, so any reply uses the same version.
        owner.commandVersion = packet.a;

        String command = packet.h;
        String sequence = packet.b;

        // false when the packet failed its CRC check
        if (packet.i) {
            owner.handleDataPackage(packet);

            // A valid packet is handled directly and also posted to the handler with arg1 = 1.
            Message message = owner.handler.obtainMessage();
            message.arg1 = 1;
            message.obj = packet;
            owner.handler.sendMessage(message);

        } else {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error! failed to receive data packet...reason crc error.", 1);

            // A CRC failure gets a "00" confirm reply that echoes the packet's command and
            // sequence.
            String hex = "00";
            byte[] responseBytes = PacketEncoder.buildStringPacket(hex, command);
            byte[] responsePacket = owner.packetBuilder.a(sequence, responseBytes, owner.commandVersion);
            owner.sendPacket(responsePacket, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_DATA_CONFIRM);
        }
    }

    @Override
    public void a(String macAddress, Collection packets) {
        if (packets != null) {
            com.calrovia.ble.base.log.BleLogger.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + packets.toString(), 3);
        }
    }

    @Override
    public void b(String macAddress, com.calrovia.ble.b.a.a packet) {
        if (packet == null) {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
            owner.disconnectDevice(DisconnectStatus.CANCEL);
            return;
        }
        owner.currentPacket = packet;
        owner.commandVersion = owner.currentPacket.a;

        if (packet.i) {
            com.calrovia.ble.base.log.BleLogger.log(this, "receive login request package=" + packet.toString(), 3);
            owner.authReceived = true;

            // An auth request advances the state only after indications were requested and while
            // indications are being set. Any next state other than WRITE_AUTH_RESPONSE
            // disconnects.
            if (owner.indicateRequested && owner.protocolState == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                owner.protocolState = owner.nextProtocolState();

                if (owner.protocolState == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE) {
                    owner.handleProtocolState(owner.protocolState);
                } else {
                    owner.disconnectDevice(DisconnectStatus.CANCEL);
                }
            }

        } else {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);

            // A corrupt auth request is answered with a "00" time-sync reply on the same sequence,
            // and authReceived stays unset.
            byte[] timePayload = PacketEncoder.buildTimeSyncPacket("00", owner.commandVersion);
            String sequence = packet.b;
            byte[] authPacket = owner.packetBuilder.a(sequence, timePayload, owner.commandVersion);
            owner.sendPacket(authPacket, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_AUTH);
        }
    }

    @Override
    public void g(String macAddress, com.calrovia.ble.b.a.a packet) {
        if (packet == null) {
            return;
        }
        owner.handleAuthPacket(packet);
    }
}
