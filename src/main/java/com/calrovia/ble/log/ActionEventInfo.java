/*
 * Records one logged BLE action event, stamping its creation time and a status marker and placing
 * the value and remark arguments into sourceData, dataType or remark depending on the event type.
 * formatLine then renders these fields as one tab-separated row, printing "  /" for any empty
 * column. It adds extra line breaks around some event types, chosen by the serviceRuning argument
 * and by eventCount, which callers set after construction.
 */
package com.calrovia.ble.log;

import app.ble.pedometer.util.TimestampFormat;
import java.util.Date;

public class ActionEventInfo {
	private static final String CR = "\r\n";
	private static final String TAB = "\t";

	public int eventCount;
	public ActionType eventType;
	public String startTime;
	public int count;
	public String status;
	public String remark;
	public String sourceData;
	public String dataType;
	private boolean success;

	/**
	 * 事件信息
	 * 
	 * @param eventtype  事件类型
	 * @param success  操作状态  成功/失败
	 * @param value    所处理的数据
	 * @param remark   备注
	 * 
	 */
	public ActionEventInfo(ActionType eventtype, boolean success, String value, String remark) {
		this . eventType = eventtype;
		long currentTime= System.currentTimeMillis();
		this . startTime =TimestampFormat.dateFormat. format( new Date(currentTime));
		this . count = 1;
		this . success = success;

		// Connect_State_Change and Data_Parse overwrite this marker with "  /" in the next branch.
		this . status = success ? "  S" : "  F";
		 if(ActionType.Connect_State_Change == eventtype || ActionType.Data_Parse == eventtype){
			this . status = "  /";
			this . dataType = remark;
			this . sourceData = value;
		} else if (ActionType.Enable_Character == eventtype ) {
			this . remark = value;
		} else if ( ActionType.Gatt_Message == eventtype) {
			this . remark = remark;
			this . sourceData = value;
		} else if ( ActionType.Call_State_Changed == eventtype || ActionType.Message_Remind == eventtype
				|| ActionType.Data_Parse == eventtype ||  ActionType.Write_Push_Msg == eventtype  ) {
			this . sourceData = value;
			this . remark = remark;
		} else if ( ActionType.Receive_Data == eventtype) {
			this . remark = remark;
			// A value shorter than two characters, such as "A", leaves sourceData null, so
			// formatLine prints "  /" in that column.
			if (value == null || value.length() < 2)
				return;
			this . sourceData = value;
		} else {
			// For every type not matched above, the remark argument goes to the data-type column,
			// not the remark column.
			this . dataType = remark;
			if (value == null || value.length() < 2)
				return;
			this . sourceData = value;
		}
	}

	public String formatLine(boolean serviceRuning) {
		StringBuffer line = new StringBuffer();
		// An abnormal disconnect gets exactly one extra break: a leading one here when
		// serviceRuning is false, or a trailing one at the end when it is true.
		if (eventType == ActionType.Abnormal_Disconnect && serviceRuning == false) {
			line.append(CR);
		}
		if (eventType == ActionType.App_Message) {
			line.append(CR);
		}
		// Only restarts get a blank line before them, because the first Start_Service has
		// eventCount 1.
		if (ActionType.Start_Service == eventType && eventCount > 1)
			line.append(CR);
		line . append( "[" + startTime + "]");
		line . append( TAB+ TAB);// TAB
		line . append(eventType.toString().replace("_" , " " ));
		if (eventType.getCategory() >= 61440) {
			line . append( TAB);// TAB
		} else {
			line . append( TAB+ TAB);
		}
		line . append(status);
		line . append( TAB+ TAB);// TAB
		// 数据类型
		if (dataType != null && dataType. length() > 0) {
			line.append("  "+dataType);
		} else{
			line . append( "  /" );
		}
		line . append( TAB+ TAB);// TAB
		if (remark != null && remark. length() > 0) {
			line.append(" " + remark);
		} else {
			// For these four types an empty remark shows count instead, which is 1 as constructed.
			if (ActionType. Start_Scan == eventType || ActionType.Connect_Device == eventType
					|| ActionType.Cancel_Connection == eventType || ActionType.Close_Gatt == eventType) {
				line.append("  "+count);
			} else{
				line. append("  /" );
			}
		}
		line . append( TAB+ TAB);// TAB
		if (sourceData != null && sourceData. length() > 0) {
			line.append((ActionType.Write_Response == eventType || ActionType.Write_Call_Msg== eventType || ActionType.Write_Push_Msg == eventType?">>" :"")+ sourceData);
		} else{
			line.append("  /");
		}

		// App_Message and Close_Gatt always end with a break, so App_Message rows are framed above
		// and below.
		if ((eventType == ActionType.Abnormal_Disconnect ||eventType == ActionType.App_Message || eventType == ActionType.Close_Gatt)
				&& (eventType != ActionType.Abnormal_Disconnect || serviceRuning)) {
			line.append(CR);
		}
		return line. toString();
	}

	@Override
	public String toString() {
		return "ActionEventInfo [eventType=" + eventType + ", startTime=" + startTime + ", count=" + count + ", status="
				+ status + ", remark=" + remark + ", sourceData=" + sourceData + ", dataType=" + dataType
				+ ", isSuccess=" + success + ", eventCount=" + eventCount + "]";
	}
}
