/*
 * Passes each non-empty message from the WeChat packet assembler to the upgrader's login-packet
 * handling; null or empty data is only logged.
 */
package app.upgrade;

import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.packet2.DataListener;

class WechatDataListener2 extends DataListener {
    private final FirmwareUpgrader2 task;

    WechatDataListener2(FirmwareUpgrader2 task) {
        super();
        this.task = task;
    }

    @Override
    public void onMessage(String bodyType, String dataValue) {
        if (null == dataValue || dataValue.length() == 0) {
           BleLogger.log(this, "Error,failed to receive wechat protocol measure data...." +
                    dataValue, 1);
            return;
        }
        // The whole data value is handed over as hex text.
        task.onLoginPacket(dataValue);
    }

}
