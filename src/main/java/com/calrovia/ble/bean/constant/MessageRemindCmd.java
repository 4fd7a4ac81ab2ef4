/*
 * Pairs each message-reminder kind with the integer getValue returns; codes run 0 to 12 in
 * declaration order.
 */
package com.calrovia.ble.bean.constant;

/**
 * Message-reminder code a pedometer shows an icon for.
 */
public enum MessageRemindCmd {
    IncomingCall(0),
    DefaultMessage(1),
    Wechat(2),
    QQ(3),
    Sms(4),
    Line(5),
    Twitter(6),
    FaceBook(7),
    WhatsApp(8),
    Gmail(9),
    Kakao(10),
    Instagram(11),
    SeWellness(12),
    /**
     * Unknown takes 255, set apart from the 0 to 12 run of the other codes.
     */
    Unknown(255);

    private final int value;

    MessageRemindCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
