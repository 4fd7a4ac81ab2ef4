/*
 * Holds the logging permission flags and the file path, user name and app version used for
 * reports. The constructor and setSdkPermission both copy one flag into sdkPermission,
 * saveActionReport and saveErrorReport, so these three change together through either path. The
 * upload flags and saveStatisticReport start false. toString lists every field.
 */
package com.calrovia.ble.log;

/**
 * 上传日志信息
 */
public class BleReportProfiles {
	/** 
	 * 	日志权限设置
	 */
	public boolean sdkPermission;
	/*日志权限上传 */
	private boolean automaticUploadErrorReport;
	/*日志权限上传 */
	private boolean automaticUploadActionReport;
	/*日志权限上传 */
	private boolean automaticUploadStatisticReport;
	/*日志权限保存 */
	private boolean saveErrorReport;
	/*日志权限保存 */
	public boolean saveActionReport;
	/*日志权限保存 */
	private boolean saveStatisticReport;
	public String filePath;
	public String userName;
	public String appVersion;
	
	
	public BleReportProfiles(boolean logPermission){
		sdkPermission=logPermission;
		saveActionReport=logPermission;
		saveErrorReport=logPermission;
	}
	
	public void setSdkPermission(boolean logPermission) {
		sdkPermission=logPermission;
		saveActionReport=logPermission;
		saveErrorReport=logPermission;
	}

	@Override
	public String toString() {
		return "BleReportProfiles [sdkPermission=" + sdkPermission + ", automaticUploadErrorReport="
				+ automaticUploadErrorReport + ", automaticUploadActionReport=" + automaticUploadActionReport
				+ ", automaticUploadStatisticReport=" + automaticUploadStatisticReport + ", saveErrorReport="
				+ saveErrorReport + ", saveActionReport=" + saveActionReport + ", saveStatisticReport="
				+ saveStatisticReport + ", filePath=" + filePath 
				+ ", userName=" + userName + ", appVersion=" + appVersion +"]";
	}

}
