/*
 * Receives the result of parsing the upgrade file and stores it on the FirmwareUpgrader. An empty
 * frame list fails the upgrade. Otherwise the frames, image size and frame count are saved, and if
 * the workflow is already waiting at the image size step, that step runs now.
 */
package app.upgrade;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;

import java.util.List;

class FileParseCallback implements com.calrovia.ble.a.d.j_2 {
    final FirmwareUpgrader upgrader;

    FileParseCallback(FirmwareUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void a(int imageSize, List frames, int frameCount, byte[] hexData, String error) {
        // A null or empty frame list, whatever the other arguments hold, logs the error text and
        // fails the upgrade with code 2.
        if (frames == null || frames.size() == 0) {
            String message = "failed to parse upgrade file,has exception >> " + error;
            com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(this.upgrader.deviceMac, com.calrovia.ble.log.LogLevel.Program_Exception, true, message, null);
            this.upgrader.setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            this.upgrader.finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        String message = "success to parse upgrade file : " + imageSize;
        com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(this.upgrader.deviceMac, com.calrovia.ble.log.LogLevel.Upgrade_Message, true, message, null);
        this.upgrader.frameList = frames;
        this.upgrader.imageSize = imageSize;
        this.upgrader.frameCount = frameCount;
        // Covers the case where the start DFU response came first and handleResponse left
        // currentStep waiting at this step.
        if (this.upgrader.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_IMAGE_SIZE_COMMAND) {
            this.upgrader.handleWorkflowStep(this.upgrader.currentStep);
        }
    }
}
