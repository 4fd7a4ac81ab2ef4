/*
 * Passes each parsed result to the session's listener along with the session's device info,
 * dropping it when no listener is set; the mac argument is not used.
 */
package app.ble.session;

class ResultForwarder extends com.calrovia.ble.packet2.DataListener {

    final BleDeviceSession connection;

    ResultForwarder(BleDeviceSession connection) {
        this.connection = connection;
    }

    @Override
    public void onParsedData(String mac, Object data) {

        if (connection.listener != null) {
            connection.listener.onDeviceData(connection.deviceInfo, data);
        }

    }
}
