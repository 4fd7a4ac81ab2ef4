/*
 * A message reminder: the constructor stores the message text as the inherited description, so it
 * is sent through the base class's description items.
 */
package com.calrovia.ble.bean.kchiing;

/**
 * 短信息提醒项
 * 
 */
public class MessageReminder extends Reminder {
    public MessageReminder(String message) {
        super(KReminderType.Message);
        this.description = message;
    }

    @Override
    public String toString() {
        return "KMessageReminder [message=" + description + ", reminderIndex=" + reminderIndex + ", status=" + status + ", type=" + type
                + ", timestamp=" + remindTime + ", vibrationLength=" + vibrationLength + ", joinAgenda=" + joinAgenda + ", totalStatus=" + totalStatus + "]";
    }

}
