/*
 * Extends a reminder with appointment fields. getCommands takes the base reminder's item list and
 * appends an appointment-time item and location items, each laid out as a kind byte, a length byte
 * and the value, with a key for later packing.
 */
package com.calrovia.ble.bean.kchiing;

import app.ble.pedometer.util.ByteUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 约会提醒项
 * 
 */
public class AppointmentReminder extends Reminder {

    public AppointmentReminder(long appointTime) {
        super(KReminderType.Appointment);
        this.appointTime = appointTime;
    }

    public long appointTime; // 约会时间

    public String location; // 约会地点

    @Override
    public List getCommands() {
        List commands = super.getCommands();
        // The time goes to bytes through its hex string, and the length byte records however many
        // bytes hexStringToBytes returns.
        if (this.appointTime > 0) {
            String hexString = Long.toHexString(appointTime);
            byte[] timeBytes = ByteUtils.hexStringToBytes(hexString);
            byte[] temp = new byte[timeBytes.length + 2];
            temp[0] = (byte) KIND_RESERVED_164;
            temp[1] = (byte) timeBytes.length;
            System.arraycopy(timeBytes, 0, temp, 2, timeBytes.length);
            // This key is built from commandType, not from the KIND_RESERVED_164 byte written at
            // temp[0].
            String key = String.format("%02X[%d]", commandType, 1);
            commands.add(new ReminderCommand(key, temp));

        }

        if (null != this.location && this.location.length() > 0) {
            byte[] locationBytes = Reminder.encodeUtf8(this.location);
            int index = 1;
            // A location longer than TEXT_CHUNK_SIZE (103) bytes is split into chunks keyed from
            // index 1 upward; for example, 250 bytes gives chunks of 103, 103 and 44, keyed A5[1],
            // A5[2] and A5[3].
            if (locationBytes != null && locationBytes.length > Reminder.TEXT_CHUNK_SIZE) {
                List splitBytes = ReminderPacker.splitBytes(locationBytes, Reminder.TEXT_CHUNK_SIZE);
                for (Iterator iterator = splitBytes.iterator(); iterator.hasNext();) {
                    byte[] tit = (byte[]) iterator.next();
                    byte[] temp = new byte[tit.length + 2];
                    temp[0] = (byte) KIND_LOCATION;
                    temp[1] = (byte) tit.length;
                    System.arraycopy(tit, 0, temp, 2, tit.length);
                    String key = String.format("%02X[%d]", KIND_LOCATION, index);
                    commands.add(new ReminderCommand(key, temp));
                    index++;
                }
            } else {
                // locationBytes is non-null here because the location was already checked to be
                // non-empty.
                byte[] temp = new byte[locationBytes.length + 2];
                temp[0] = (byte) KIND_LOCATION;
                temp[1] = (byte) locationBytes.length;
                System.arraycopy(locationBytes, 0, temp, 2, locationBytes.length);
                String key = String.format("%02X[%d]", KIND_LOCATION, index);
                commands.add(new ReminderCommand(key, temp));

            }
        }
        return commands;
    }

    @Override
    public String toString() {
        return "KAppointmentReminder [appointTime=" + appointTime + ", location=" + location + ", reminderIndex=" + reminderIndex + ", status=" + status + ", title=" + title + ", description="
                + description + ", remindTime=" + remindTime + ", vibrationLength=" + vibrationLength + ", joinAgenda="
                + joinAgenda + ", repeatSetting=" + repeatSetting + ", totalStatus=" + totalStatus + "]";
    }

}
