package app.ble.session;

class ResultForwarder extends com.calrovia.ble.b.b.i_2 {

    final BleDeviceSession connection;

    ResultForwarder(BleDeviceSession connection) {
        this.connection = connection;
    }

    @Override
    public void a(String mac, Object data) {

        // Parsed data is dropped when no listener is set.
        if (connection.listener != null) {
            connection.listener.onParsedData(connection.deviceInfo, data);
        }

    }
}
