/*
 * Base for reminder messages sent under command id 0xB4. Subclasses set the public fields, then
 * getCommands rebuilds a list of ReminderCommand items, each a kind-length-value entry keyed by
 * kind and chunk index, which ReminderPacker packs into packets that start with buildHeader.
 * getData sends only a header when status is false, and otherwise sends rawData. Text is encoded
 * as UTF-8 and split into chunks so that each chunk plus its two prefix bytes fits PACKET_SIZE.
 */
package com.calrovia.ble.bean.kchiing;

import android.annotation.SuppressLint;

import com.calrovia.ble.bean.DeviceMessage;
import app.ble.pedometer.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提醒项目
 * 
 */
@SuppressLint("DefaultLocale")
public abstract class Reminder extends DeviceMessage {

    public static final int PACKET_SIZE = 105;// 一个Packet最大包大小

    public static final int REMINDER_COMMAND_ID = 0xb4;

    /**
     * 103 bytes of text plus the kind and length bytes equals the 105-byte PACKET_SIZE.
     */
    public static final int TEXT_CHUNK_SIZE = 103;// 字符串分块大小

    public static final int KIND_ADVANCE = 0xa1; // 提前

    public static final int KIND_DESCRIPTION = 0xa3;// 备注

    public static final int KIND_LOCATION = 0xa5;// 地点

    public static final int KIND_REPEAT = 0xa9;// 重复

    public static final int KIND_RESERVED_164 = 0xa4;// 约会时间

    public static final int KIND_RESERVED_166 = 0xa6;// 保留

    public static final int KIND_RESERVED_167 = 0xa7;// 保留

    public static final int KIND_TIME = 0xa0; // 时间

    public static final int KIND_TITLE = 0xa2;// 标题

    public static final int KIND_VIBRATION = 0xa8;// 震动

    /** 提醒项目编号 */
    public int reminderIndex;

    /** 提醒项目状态(是否启用) */
    public boolean status;

    /** 提醒项目名称 */
    public String title;

    /** 提醒项备注说明 */
    public String description;

    /** 提醒时间 */
    public long remindTime;

    /** 震动持续时长 */
    public int vibrationLength; // 震动时长

    /** 是否加入“今天安排” */
    public boolean joinAgenda;

    /** 重复规则 */
    public ReminderRepeat repeatSetting;

    /**
     * Replaced by a new list on every getCommands call, so items never pile up across calls.
     */
    private List commands;

    public boolean totalStatus;
    public byte[] rawData;

    public KReminderType type;
    public int advanceMinutes;

    public Reminder(KReminderType type) {
        super();
        this.type = type;
        commands = new ArrayList();
        // totalStatus defaults to true, which sets bit 0x10 in header byte 1.
        totalStatus = Boolean.TRUE;
    }

    public Reminder() {
        super();
        commands = new ArrayList();
        totalStatus = Boolean.TRUE;
    }

    /**
     * Null or empty data, or a zero id, is dropped without error, so a builder that returns null
     * adds nothing. Keys look like A2[3] for kind 0xA2 and index 3.
     */
    private void addCommand(int commandId, byte[] commandData, int index) {
        if (commandData == null || commandData.length == 0 || commandId == 0) {
            return;
        }
        String key = String.format("%02X[%d]", commandId, index);
        ReminderCommand command = new ReminderCommand(key, commandData);
        commands.add(command);
    }

    public byte[] buildAdvanceCommand() {
        if (this.advanceMinutes > 0) {
            return new byte[] { (byte) KIND_ADVANCE, 0x01, (byte) this.advanceMinutes };
        }
        return null;
    }

    /**
     * Always allocates 6 bytes: kind, length, then the time bytes, so hexStringToBytes must return
     * at most four bytes; a shorter result leaves zero bytes at the end.
     */
    public byte[] buildTimeCommand() {
        if (this.remindTime > 0) {
            String hexString = Long.toHexString(remindTime);
            byte[] temp = new byte[6];
            byte[] timeBytes = ByteUtils.hexStringToBytes(hexString);
            temp[0] = (byte) KIND_TIME;
            temp[1] = (byte) timeBytes.length;
            System.arraycopy(timeBytes, 0, temp, 2, timeBytes.length);
            return temp;
        }
        return null;
    }

    public byte[] buildVibrationCommand() {
        if (this.vibrationLength > 0) {
            return new byte[] { (byte) KIND_VIBRATION, 0x01, (byte) this.vibrationLength };
        }
        return null;
    }

    /**
     * Byte 0 is the command id, byte 1 merges totalStatus (0x10) with status (0x01), byte 2 is the
     * reminder index, and byte 3 packs type, joinAgenda and totalIndex.
     */
    public byte[] buildHeader(int totalIndex) {
        byte[] header = new byte[4];
        header[0] = (byte) this.getCommandId();
        int t = totalStatus ? 0x10 : 0;
        header[1] = (byte) (t | (this.status ? 0x01 : 0));
        header[2] = (byte) this.reminderIndex;
        // Type fills the high nibble, joinAgenda bit 3 and totalIndex bit 2; for example, type 2,
        // joinAgenda true and totalIndex 1 give 0x20 | 0x08 | 0x04 = 0x2C.
        int b2 = (byte) ((this.type.getStatus() << 4) | (this.joinAgenda ? 0x01 : 0) << 3 | (byte) (totalIndex << 2));
        header[3] = (byte) b2;
        return header;
    }

    @Override
    public int getCommandId() {
        return REMINDER_COMMAND_ID;
    }

    /**
     * Returns null for a null or empty string, and callers treat null as nothing to send.
     */
    public static byte[] encodeUtf8(String str) {
        byte[] encodeValue = null;
        if (null == str || str.length() == 0) {
            return null;
        }
        try {
            encodeValue = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeValue;
    }

    @Override
    public byte[] getData() {
        // A disabled reminder sends only its four-byte header with totalIndex 0; an enabled one
        // sends rawData as set by the caller, or null if it was never set.
        if (!status) {
            byte[] header = this.buildHeader(0);
            return header;
        } else {
            return this.rawData;
        }
    }

    /**
     * Items are added in this order: repeat, advance, title chunks, description chunks, vibration,
     * time.
     */
    public List getCommands() {
        commands = new ArrayList();
        if (null != repeatSetting) {
            addCommand(KIND_REPEAT, this.repeatSetting.toBytes(), 0x01);
        }
        if (this.advanceMinutes > 0) {
            addCommand(KIND_ADVANCE, this.buildAdvanceCommand(), 0x01);
        }

        // An empty title encodes to null, wrapTitle then returns null, and addCommand skips it.
        if (null != this.title) {
            int index = 1;
            byte[] titleBytes = Reminder.encodeUtf8(this.title);
            // For example, a 210-byte title becomes chunks of 103, 103 and 4, added as A2[1],
            // A2[2] and A2[3], each wrapped with its own kind and length bytes.
            if (titleBytes != null && titleBytes.length > Reminder.TEXT_CHUNK_SIZE) {
                List splitBytes = ReminderPacker.splitBytes(titleBytes, Reminder.TEXT_CHUNK_SIZE);
                for (Iterator iterator = splitBytes.iterator(); iterator.hasNext();) {
                    byte[] tit = (byte[]) iterator.next();
                    byte[] t = wrapTitle(tit);
                    addCommand(KIND_TITLE, t, index);
                    index++;
                }

            } else {
                byte[] t = wrapTitle(titleBytes);
                addCommand(KIND_TITLE, t, 0x01);
            }
        }

        if (null != this.description) {
            int index = 1;
            byte[] desBytes = Reminder.encodeUtf8(this.description);
            if (desBytes != null && desBytes.length > Reminder.TEXT_CHUNK_SIZE) {
                List splitBytes = ReminderPacker.splitBytes(desBytes, Reminder.TEXT_CHUNK_SIZE);
                for (Iterator iterator = splitBytes.iterator(); iterator.hasNext();) {
                    byte[] description = (byte[]) iterator.next();
                    byte[] d = wrapDescription(description);
                    addCommand(KIND_DESCRIPTION, d, index);
                    index++;
                }
            } else {
                byte[] d = wrapDescription(desBytes);
                addCommand(KIND_DESCRIPTION, d, 0x01);
            }
        }

        if (this.vibrationLength > 0) {
            addCommand(KIND_VIBRATION, this.buildVibrationCommand(), 0x01);
        }
        if (this.remindTime > 0) {
            addCommand(KIND_TIME, this.buildTimeCommand(), 0x01);
        }
        return commands;
    }

    /**
     * Adds a kind byte and a one-byte length in front of the data; chunking keeps the length at
     * most 103, so it fits in that byte.
     */
    public byte[] wrapDescription(byte[] descriptionBytes) {
        if (descriptionBytes == null || descriptionBytes.length == 0) {
            return null;
        }
        byte[] temp = new byte[descriptionBytes.length + 2];
        temp[0] = (byte) KIND_DESCRIPTION;
        temp[1] = (byte) descriptionBytes.length;
        System.arraycopy(descriptionBytes, 0, temp, 2, descriptionBytes.length);
        return temp;
    }

    /**
     * Same layout as wrapDescription, but with the title kind byte.
     */
    public byte[] wrapTitle(byte[] titleBytes) {
        if (titleBytes == null || titleBytes.length == 0) {
            return null;
        }
        byte[] t = new byte[titleBytes.length + 2];
        t[0] = (byte) KIND_TITLE;
        t[1] = (byte) titleBytes.length;
        System.arraycopy(titleBytes, 0, t, 2, titleBytes.length);
        return t;
    }

}
