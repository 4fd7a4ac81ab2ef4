/*
 * Abstract ManagerContext base that gives this package's classes five scan codes, 1 to 5, and the
 * keys for a scan's RSSI and record.
 */
package com.calrovia.ble.scan;

import com.calrovia.ble.base.ManagerContext;

public abstract class ScanKeys extends ManagerContext {

	final int SCAN_CODE_ONE = 1;
	final int SCAN_CODE_TWO = 2;
	final int SCAN_CODE_THREE = 3;
	final int SCAN_CODE_FOUR = 4;
	final int SCAN_CODE_FIVE = 5;
	
	
	final String SCAN_RSSI_KEY = "kScanRssi";
	final String SCAN_RECORD_KEY = "kScanRecord";
	
	
}
