/*
 * Takes the firmware parser's result and hands it to the upgrader. A null or empty frame list logs
 * the parser message, reports upgrade failure with code 2 and disconnects. Otherwise the image
 * size, frame list and frame count are stored on the task for the image-size and frame-writing
 * steps.
 */
package app.upgrade;

import com.calrovia.ble.base.file.FileParseCallback;
import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.protocol.flow.WorkStep;

import java.util.List;

/**
 * hex file parse callback;
 */
class FileParseListener implements FileParseCallback {

    private final FirmwareUpgrader2 task;
    FileParseListener(FirmwareUpgrader2 task) {
        super();
        this.task = task;
    }

    @Override
    public void onFileParsed(int imageSize, List frameList, int frameCount, byte[] CRC, String message) {
        if (null == frameList || frameList.size() == 0) {
            String temp = "failed to parse upgrade file,has exception >> " + message;
            LogFileUtil.getInstance().saveLog(task.deviceAddress, LogLevel.Program_Exception, true, temp, null);
            task.setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            task.resetAndDisconnect(DisconnectStatus.CANCEL);
            return;
        }

        String temp = "success to parse upgrade file : " + imageSize;
        LogFileUtil.getInstance().saveLog(task.deviceAddress, LogLevel.Upgrade_Message, true, temp, null);
       task.frameList = frameList;
       task.imageSize = imageSize;
       task.frameCount = frameCount;
        // parse the file before,send the imageSize command;by manual
        if (task.currentStep == WorkStep.WRITE_IMAGE_SIZE_COMMAND) {
            // If parsing finishes after the start-DFU response, onResponse has already moved to
            // this step and returned to wait, so the step is run from here.
            task.handleWorkStep(task.currentStep);
        }


    }

}
