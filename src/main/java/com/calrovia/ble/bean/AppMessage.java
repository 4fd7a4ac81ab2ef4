/*
 * Builds the Bluetooth packet that turns notification pushing on or off for one app package, and
 * gives text summaries for logs. getData assembles the bytes from packageName, type and enable,
 * and takes its first byte from getCommandId, so packageName and type must be set before the
 * packet is built. The appId, title, content and responseStatus fields are carried for callers but
 * are not written into the packet.
 */
package com.calrovia.ble.bean;

import android.text.TextUtils;

import ble.packet.PacketEncoder;
import app.ble.pedometer.util.ByteUtils;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class AppMessage extends DeviceMessage{
	
	public int appId;
	public String packageName;
	public String title;
	public String content;
	public MessageType type;
	public boolean enable;
	public boolean responseStatus;
	
	public AppMessage() {}
	
	public AppMessage(MessageType type) {
		this.type = type;
	}

	
	@Override
	public byte[] getData(){
		// A null or empty package name returns null instead of a packet, so callers must handle a
		// missing payload.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		// This local variable shadows the content field. The packet carries only the package name
		// followed by a NUL byte, and that byte is counted in the length field.
		StringBuffer content = new StringBuffer(packageName);
		content.append('\0');
		byte[] sourceData = ByteUtils.stringToBytes(content.toString());
		int packageLength = sourceData.length;
		// Four header bytes (command, switch, remind type, length) come before the name bytes, so
		// the buffer is filled exactly and the final copy returns the whole array.
		int capacity = 1 + 1 + 1 + 1 + packageLength;
		ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.BIG_ENDIAN);
		buffer.put((byte) getCommandId());
		// MessageType.ALL writes 0xFF in the switch position and ignores enable.
		if(type == MessageType.ALL)	buffer.put((byte)0xFF); 
		else buffer.put(enable ? (byte)0x01 : (byte) 0x00);//开关
		buffer.put((byte) PacketEncoder.toMessageRemindCmd(type).getValue());
		// The length field is a single byte, so only the low eight bits of the name length are
		// kept.
		buffer.put((byte) packageLength);
		buffer.put(sourceData);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}
	
	@Override
	public int getCommandId() {
		return PacketProfile.PUSH_APPID_MESSAGE.getCommndValue();
	}
	
	
	public String describeStatus(){
		String enableStatus = enable ? "enable" : "disable";
		StringBuffer buffer = new StringBuffer();
		buffer.append("{")
			.append("id=" + appId)
			.append(", packet=" + packageName)
			.append(", type=" + type)
			.append(", status=" + enableStatus)
			.append("}");
		return buffer.toString();
	}
	
	public String toSummary(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("AppMessage [")
			.append("packageName=")
			.append(packageName)
			.append(", title=")
			.append(title)
			.append(", type=")
			.append(type)
			.append("]");
		return buffer.toString();
	}
	@Override
	public String toString() {
		return "AppMessage [appId=" + appId + ", packageName=" + packageName + ", title=" + title + ", content="
				+ content + ", type=" + type + ", enable=" + enable + ", responseStatus=" + responseStatus + "]";
	}
	
}
