/*
 * Checks verified device packets whose serial number is 8000. For the call-reminder command, it
 * parses the message type and enabled flag from the packet data and records them through
 * PushManager. A parse failure is logged as a warning. After that, every such packet except the
 * kchiing reminder command is reported to the owner as a successful command result.
 */
package com.calrovia.ble.a.push;

import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet.DeviceDataPackage;

import app.ble.pedometer.util.DataParser;

/**
 * 检测设备的执行状态
 */
class SettingResultListener extends DataListener {
	final PushManager owner;

	SettingResultListener(PushManager owner) {
		super();
		this.owner = owner;
	}

	/**
	 * 接收设备回传的数据结果
	 */
	@Override
	public synchronized void onMeasurePacket(String mac, DeviceDataPackage measurementData) {
		// Null or unverified packets return at once, and no result is reported for them.
		if (measurementData == null || !measurementData.verified)
			return;
		if ("8000".equalsIgnoreCase(measurementData.packetSerialNumber)) {
			final String cmdNumberStr = measurementData.packetCommand;
			try {
				/**
				 * 记录消息设置的内容
				 */
				if (Integer.toHexString(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue()).equalsIgnoreCase(cmdNumberStr)) {
					String containData = measurementData.data;
					final MessageType type = DataParser.parseMessageType(containData);
					final boolean enable = DataParser.parseEnabled(containData);
					// When the type cannot be parsed (null), nothing is recorded, but the packet
					// still goes on to the success report below.
					if (type != null) {
						AppMessage appMessage = new AppMessage();
						appMessage.type = type;
						appMessage.enable = enable;
						// 记录相关信息
						PushManager.getInstance().updateAppMessage(mac, appMessage);

					}

				}

			} catch (Exception e) {
				String log = "failed to parse message setting results,has exception...>> " + measurementData.data;
				owner.sendMessage(owner.createLogMessage(mac, log, LogLevel.Warning_Message, null, false));
				e.printStackTrace();
			}

			// Commands are compared as hex text with case ignored. This command returns without a
			// report, while an exception caught above does not stop the report for other commands.
			if (Integer.toHexString(PacketProfile.PUSH_KCHIING_REMINDER.getCommndValue()).equalsIgnoreCase(cmdNumberStr)) {
				return;
			}
			/**
			 * 通知设置结果
			 */
			owner.sendCommandResult(mac, cmdNumberStr, 0, true);
		}

	}
}
