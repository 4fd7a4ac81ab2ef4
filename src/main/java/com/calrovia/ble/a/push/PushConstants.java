/*
 * Holds shared constants for the push classes: the message codes placed in Message.arg1, the
 * Bundle key names, the setting type names, a timeout and a retry limit.
 */
package com.calrovia.ble.a.push;

import com.calrovia.ble.base.ManagerContext;

public abstract class PushConstants extends ManagerContext {

	/**
	 * The listeners write codes 2 to 7 and the Bundle keys as literals rather than using these
	 * fields, so a change here must also be made there.
	 */
	final int MSG_SETTING = 0X01;
	/**
	 * 返回原生数据
	 */
	final int MSG_RAW_DATA = 0X02;

	/**
	 * 返回命令数据
	 */
	final int MSG_PUSH_COMMAND = 0X03;

	/**
	 * 返回错误信息
	 */
	final int MSG_ERROR = 0X04;

	/**
	 * 读取设备配置信息
	 */
	final int MSG_CONFIG_INFO = 0X05;

	/**
	 * 来电事件约定编号
	 */
	final int MSG_CALL_STATE = 0X06;

	/**
	 * 消息事件约定编号
	 */
	final int MSG_MESSAGE = 0X07;

	/**
	 * 设备mac key
	 */
	final String KEY_MAC = "mac";

	/**
	 * 返回数据内容
	 */
	final String KEY_DATA = "data";

	/**
	 * 协议版本
	 */
	final String KEY_CMD_VERSION = "cmdVersion";
	/**
	 * 返回命令结果
	 */
	final String KEY_PUSH_CMD = "pushCmd";
	/**
	 * 返回错误信息
	 */
	final String KEY_ERROR_CODE = "errorCode";

	final String TYPE_PEDOMETER_USER_INFO = "PEDOMETER_USER_INFO";
	final String TYPE_PEDOMETER_ALARM_CLOCK = "PEDOMETER_ALARM_CLOCK";
	final String TYPE_WEIGHT_USER_INFO = "WEIGHT_USER_INFO";
	final String TYPE_VIBRATION_VOICE = "VIBRATION_VOICE";

	/**
	 * This is in milliseconds, so the timeout is 10 seconds.
	 */
	final long TIMEOUT_MS = 10000;

	/**
	 * This matches the literal limit of 3 in PushEventListener's resend check.
	 */
	final int MAX_RETRY_COUNT = 3;

}
