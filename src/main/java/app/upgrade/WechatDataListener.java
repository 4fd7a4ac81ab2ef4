/*
 * Forwards non-empty wechat protocol messages to FirmwareUpgrader.handleLoginPacket. Null or empty
 * messages are only logged, together with the message text.
 */
package app.upgrade;

class WechatDataListener extends com.calrovia.ble.b.b.i_2 {
    final FirmwareUpgrader upgrader;

    WechatDataListener(FirmwareUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void a(String sourceData, String message) {
        if (message == null || message.length() == 0) {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to receive wechat protocol measure data...." + message, 1);
        } else {
            this.upgrader.handleLoginPacket(message);
        }
    }
}
