package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.AutoRecognitionType;

/**
 * The class for the automatic identification of sports.
 */
public class AutoRecognitionConfig {
	
	/**
	 * Both arguments are stored as given; a null reType is kept.
	 */
	public AutoRecognitionConfig(boolean enable,AutoRecognitionType reType){
		this.enabled = enable;
		this.recognitionType = reType;
	}

	
	public boolean enabled;
	
	public AutoRecognitionType recognitionType;
	
}
