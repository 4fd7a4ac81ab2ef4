/*
 * Builds a reminder query for one category and index; the payload is three bytes: the command id,
 * the category value and the index, each cut to one byte.
 */
package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 提醒首包查询
 *
 */
public class ReminderQuery extends DeviceMessage{

	private KQueryCategory category; //目标类别
	private int reminderIndex; //查询编号
	
	public ReminderQuery(KQueryCategory cat, int index){
		this.category = cat;
		this.reminderIndex = index;
	}
	
	@Override
	public int getCommandId() {
		return PacketProfile.PUSH_KCHIING_REMINDER_QUERY.getCommndValue();
	}

	@Override
	public byte[] getData() {
		// The 20-byte buffer is headroom; copyOf trims the result to the three bytes written.
		ByteBuffer buffer = ByteBuffer.allocate(20);
		buffer.put((byte)getCommandId());
		buffer.put((byte)category.getCategory());
		buffer.put((byte)reminderIndex);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	@Override
	public String toString() {
		return "KReminderQuery{" +
				"queryCategory=" + category +
				", reminderIndex=" + reminderIndex +
				'}';
	}
}
