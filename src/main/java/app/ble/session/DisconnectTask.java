package app.ble.session;

class DisconnectTask implements Runnable {

    final BleDeviceSession connection;

    DisconnectTask(BleDeviceSession connection) {
        this.connection = connection;
    }

    @Override
    public void run() {

        // The disconnect packet goes out only at WRITE_UTC_TIME; any other step just logs a
        // warning naming it.
        if (connection.step == com.calrovia.ble.b.d.c.WRITE_UTC_TIME) {
            connection.handleMessage(connection.createMessage(connection.macAddress, "send disconnect cmd now.", com.calrovia.ble.a.c.a.a.Warning_Message, null, true));
            connection.sendPacket(connection.buildPacket());
        } else {
            String content = "failed to send disconnect cmd,status error=" + connection.step;
            connection.handleMessage(connection.createMessage(connection.macAddress, content, com.calrovia.ble.a.c.a.a.Warning_Message, null, true));
        }

    }
}
