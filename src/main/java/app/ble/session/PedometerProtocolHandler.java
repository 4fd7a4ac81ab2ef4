/*
 * Turns parsed device packets into actions on the owning PedometerSyncDevice. Verified measurement
 * packets are processed by the owner and posted to its handler. Packets that fail CRC get a reply
 * built by PacketEncoder and the owner's packetBuilder, which GattEventCallback.onResponse must
 * have set beforehand. Login packets record auth state and may advance the flow to the auth
 * response, while fat packets go to the owner's auth handling.
 */
package app.ble.session;

import android.os.Message;

import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import ble.packet.PacketEncoder;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet2.DataListener;

import java.util.Collection;

class PedometerProtocolHandler extends DataListener {

    final PedometerSyncDevice owner;

    PedometerProtocolHandler(PedometerSyncDevice device) {

        owner = device;
    }

    @Override
    public void onMeasurePacket(String macAddress, DeviceDataPackage packet) {
        if (packet == null) {
            return;
        }
        com.calrovia.ble.base.log.BleLogger.log(this, "receive data package=" + packet.toString(), 3);
        // The version is taken from every non-null packet, verified or not, because the failure
        // reply below is encoded with it.
        owner.protocolVersion = packet.commandVersion;

        String command = packet.packetCommand;
        String sequence = packet.packetSerialNumber;

        // false when the packet failed its CRC check
        if (packet.isVerified) {
            owner.handleDataPackage(packet);

            // The packet is posted with arg1 = 1 only after handleDataPackage has processed it
            // synchronously.
            Message message = owner.handler.obtainMessage();
            message.arg1 = 1;
            message.obj = packet;
            owner.handler.sendMessage(message);

        } else {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error! failed to receive data packet...reason crc error.", 1);

            // A CRC failure is answered with payload 00 under the packet's own command and serial
            // number, and sent as an A5 data confirm.
            String hex = "00";
            byte[] responseBytes = PacketEncoder.buildStringPacket(hex, command);
            byte[] responsePacket = owner.packetBuilder.transform(sequence, responseBytes, owner.protocolVersion);
            owner.sendPacket(responsePacket, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_DATA_CONFIRM);
        }
    }

    @Override
    public void onDataCollection(String macAddress, Collection packets) {
        if (packets != null) {
            com.calrovia.ble.base.log.BleLogger.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + packets.toString(), 3);
        }
    }

    @Override
    public void onLoginPacket(String macAddress, DeviceDataPackage packet) {
        if (packet == null) {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
            owner.disconnectDevice(DisconnectStatus.CANCEL);
            return;
        }
        // The login packet becomes currentPacket and its version is adopted before verification is
        // checked.
        owner.currentPacket = packet;
        owner.protocolVersion = owner.currentPacket.commandVersion;

        if (packet.isVerified) {
            com.calrovia.ble.base.log.BleLogger.log(this, "receive login request package=" + packet.toString(), 3);
            owner.authReceived = true;

            // The auth response is written only when indications are enabled and the flow is
            // waiting at SET_INDICATE_FOR_CHARACTERISTICS. If the next step is anything but
            // WRITE_AUTH_RESPONSE, the device is disconnected with CANCEL.
            if (owner.indicateEnabled && owner.currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                owner.currentStep = owner.nextStep();

                if (owner.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE) {
                    owner.handleProtocolStep(owner.currentStep);
                } else {
                    owner.disconnectDevice(DisconnectStatus.CANCEL);
                }
            }

        } else {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);

            // A failed login check is answered with a time-sync payload 00 under the packet's
            // sequence, and sent as an A5 auth response.
            byte[] timePayload = PacketEncoder.buildTimeSyncPacket("00", owner.protocolVersion);
            String sequence = packet.packetSerialNumber;
            byte[] authPacket = owner.packetBuilder.transform(sequence, timePayload, owner.protocolVersion);
            owner.sendPacket(authPacket, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_AUTH);
        }
    }

    @Override
    public void onFatPacket(String macAddress, DeviceDataPackage packet) {
        if (packet == null) {
            return;
        }
        // Fat packets are passed on unchanged to the owner's auth-packet handler.
        owner.handleAuthPacket(packet);
    }
}
