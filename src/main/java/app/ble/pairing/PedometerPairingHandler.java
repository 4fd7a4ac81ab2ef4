/*
 * Pairing with a pedometer device is driven by turning incoming packets into state changes on a
 * shared PedometerConnection. Login packets record the packet and, when authentication is required
 * and the connection is waiting at SET_INDICATE_FOR_CHARACTERISTICS, advance the step and send the
 * auth response. Measure packets parse a hex command. For the random-number and pair-confirm
 * commands they either advance the flow and notify the connection's listener, or only set a flag
 * when the connection is not yet at the matching step. Collections are only logged.
 */
package app.ble.pairing;

import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import app.ble.pedometer.util.ByteUtils;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet2.DataListener;

import java.util.Collection;

class PedometerPairingHandler extends DataListener {
    /**
     * All pairing state lives on this connection; the handler keeps none of its own.
     */
    final PedometerConnection connection ;
    PedometerPairingHandler(PedometerConnection connection){
        this.connection = connection;
    }

    @Override
    public void onMessage(String bluetoothdeviceID, String message) {

    }

    @Override
    public void onDataCollection(String bluetoothdeviceID, Collection list) {

        if (list != null) {
            // The collection is logged and not otherwise processed.
            com.calrovia.ble.base.log.BleLogger.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + list.toString(), 3);
        }
    }

    @Override
    public void onLoginPacket(String bluetoothdeviceID, DeviceDataPackage packet) {

        if (packet == null) {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error ,failed to parse login request package=" + packet, 3);
            // A null packet ends the connection with CANCEL and code -1, unlike the code 3 used
            // below when the flow reaches a step other than the auth response.
            this.connection.disconnect(DisconnectStatus.CANCEL, -1);
            return ;
        } else {
            // The packet and its version are stored before the packet.isVerified check, so packets that
            // fail that check still update them.
            this.connection.lastPacket = packet;
            this.connection.commandVersion = this.connection.lastPacket.commandVersion;
            if (packet.isVerified == true) {
                com.calrovia.ble.base.log.BleLogger.log(this, "receive login request package=" + packet.toString(), 3);
                this.connection.loginReceived = true;

                // Outside this step, or without auth required, a login only sets loginReceived.
                if (this.connection.authRequired && this.connection.currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                    this.connection.currentStep = this.connection.nextStep();
                    // The auth response is sent only if nextStep lands on WRITE_AUTH_RESPONSE; any
                    // other step cancels with code 3.
                    if (this.connection.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE)
                        this.connection.sendAuthResponse(this.connection.currentStep);
                    else
                        this.connection.disconnect(DisconnectStatus.CANCEL, 3);
                }
            } else {
                // A packet that fails verification leaves loginReceived and the step unchanged.
                com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            }
        }


    }

    @Override
    public void onMeasurePacket(String bluetoothdeviceID, DeviceDataPackage packet) {
        if(packet!=null)
        {
            this.connection.lastPacket = packet;
            com.calrovia.ble.base.log.BleLogger.log(this, "receive data package=" + packet.toString(), 3);
            this.connection.commandVersion = packet.commandVersion;
            String cmd = packet.packetCommand;

            if (packet.isVerified == true) {
                // The command is read as hex, so "0A" becomes 10. A non-hex or null command throws
                // NumberFormatException out of this callback.
                int intCmd = Integer.parseInt(cmd, 16);
                // Verified packets with any other command match neither branch and have no effect.
                if (intCmd == PacketProfile.PEDOMETER_PAIRING_RANDOM.getCommndValue()) {
                    //计步手表随机数返回
                    String validData = packet.data.substring(2 + this.connection.commandVersion.length());
                    // The payload skips two hex characters plus as many as commandVersion holds,
                    // so a two-character version drops four characters. The rest is decoded into
                    // randomNumber.
                    byte[] rawdata = ByteUtils.hexStringToBytes(validData);
                    this.connection.randomNumber = ByteUtils.fromBytes(rawdata);
                    // If the random number arrives before this step, randomNumberReceived is the
                    // only record that it came.
                    if(this.connection.currentStep==com.calrovia.ble.protocol.flow.WorkStep.RECEIVE_RANDOM_NUMBER)
                    {
                        this.connection.currentStep = this.connection.nextStep();
                        this.connection.record(this.connection.newLog(this.connection.deviceAddress, "call back paired request random number", com.calrovia.ble.log.LogLevel.Pair_Results,null,true));
                        this.connection.listener.onCommand(this.connection.deviceAddress, OperationCommand.CMD_RANDOM_NUMBER);
                    }
                    else
                      this.connection.randomNumberReceived = true;
                }
                else if (intCmd == PacketProfile.PEDOMETER_PAIRING_CONFIRM.getCommndValue()) {
                    //计步手表配对成功回调
                    if(this.connection.currentStep==com.calrovia.ble.protocol.flow.WorkStep.RECEIVE_CONFIRM_PAIR) {
                        this.connection.nextStep();
                        this.connection.record(this.connection.newLog(this.connection.deviceAddress, "call back paired confirm", com.calrovia.ble.log.LogLevel.Pair_Results,null,true));
                        // Outside RECEIVE_CONFIRM_PAIR, only confirmReceived records the
                        // confirmation, and no listener call or log entry is made.
                        this.connection.listener.onCommand(this.connection.deviceAddress, OperationCommand.CMD_PAIRED_CONFIRM);
                    }
                    else
                      this.connection.confirmReceived = true;
                }
            }
            else
                com.calrovia.ble.base.log.BleLogger.log(this, "Error! failed to receive data packet...reason crc error.", 1);
        }
    }
}
