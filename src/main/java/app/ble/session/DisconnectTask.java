/*
 * Runnable that lets the session move from the UTC-time write to whatever nextStep returns, which
 * the log calls sending the disconnect command; in any other step it only records a warning naming
 * the current step.
 */
package app.ble.session;

class DisconnectTask implements Runnable {

    final BleDeviceSession connection;

    DisconnectTask(BleDeviceSession connection) {
        this.connection = connection;
    }

    @Override
    public void run() {

        if (connection.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_UTC_TIME) {
            connection.record(connection.newLog(connection.deviceAddress, "send disconnect cmd now.", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
            connection.handleCommand(connection.nextStep());
        } else {
            String content = "failed to send disconnect cmd,status error=" + connection.currentStep;
            connection.record(connection.newLog(connection.deviceAddress, content, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
        }

    }
}
