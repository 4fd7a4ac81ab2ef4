/*
 * Holds the path of one media file, which toString prints.
 */
package com.calrovia.ble.bean;

/**
 * 服务器媒体文件信息
 *
 */
public class MediaFile {
	
	/** 文件路径*/
	public String filePath;
	@Override
	public String toString() {
		return "MediaFile [filePath=" + filePath + "]";
	}
	
	

}
