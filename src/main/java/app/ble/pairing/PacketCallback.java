package app.ble.pairing;

import app.ble.session.QueuedCommand;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.protocol.flow.WorkStep;

/**
 * Messages an A6 scale sends while pairing. The auth request carries the seed after its command;
 * a setting result carries the command it answers and 1 (done) or 2 (refused).
 */
class PacketCallback extends DataListener {
    final WeightScalePairing pairing;

    PacketCallback(WeightScalePairing pairing) {
        this.pairing = pairing;
    }

    @Override
    public void onLoginPacket(String deviceId, DeviceDataPackage ddp) {
        String data = ddp.data == null ? "" : ddp.data;
        pairing.authSeed = data.length() > 4 ? data.substring(4) : "";
        pairing.authEnabled = true;
        if (pairing.writeCompleted || pairing.currentStep == WorkStep.RECEIVE_AUTH) {
            pairing.writeCompleted = true;
            pairing.sendControlFrame(true);
        }
        pairing.advanceWorkflow();
    }

    @Override
    public void onAckPacket(String deviceId, DeviceDataPackage ddp) {
        String data = ddp.data == null ? "" : ddp.data;
        if (data.endsWith("02")) {
            pairing.handler.postDelayed(pairing.resendTask, 500L);
            return;
        }
        QueuedCommand next = pairing.nextPacket(true);
        if (next != null) {
            pairing.notifyPairResult(next);
            return;
        }
        switch (pairing.currentStep) {
            case WRITE_AUTH_RESPONSE:
            case WRITE_REGISTER:
            case WRITE_BIND_NOTICE:
            case WRITE_UNBIND_NOTICE:
            case WRITE_USER_INFO:
                pairing.executeStep(pairing.nextStep());
                break;
            default:
                pairing.advanceWorkflow();
        }
    }

    @Override
    public void onSettingPacket(String deviceId, DeviceDataPackage ddp) {
        String data = ddp.data == null ? "" : ddp.data;
        if (data.length() < 10) {
            return;
        }
        int command = Integer.parseInt(data.substring(4, 8), 16);
        int result = Integer.parseInt(data.substring(8, 10), 16);
        if (command == PacketProfile.DEVICE_REGISTE_DEVIEC_ID.getCommndValue()) {
            pairing.registerResult = result;
        } else if (command == PacketProfile.DEVICE_A6_UNBIND_NOTICE.getCommndValue()) {
            pairing.unbindResult = result;
        } else {
            pairing.bindResult = result;
        }
        pairing.sendControlFrame(true);
        pairing.advanceWorkflow();
    }
}
