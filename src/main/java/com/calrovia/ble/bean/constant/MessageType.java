package com.calrovia.ble.bean.constant;

/**
 * App whose notifications a pedometer reminds of.
 */
public enum MessageType {
    ALL(0),
    INCOMING_CALL(1),
    SMS(2),
    WECHAT(3),
    QQ(4),
    LINE(5),
    TWITTER(6),
    FACEBOOK(7),
    WHATSAPP(8),
    GMAIL(9),
    KAKAO(10),
    INSTAGRAM(11),
    SE_WELLNESS(12);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with this value, or ALL for an unknown one.
     */
    public static MessageType getMessageType(int value) {
        for (MessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return ALL;
    }
}
