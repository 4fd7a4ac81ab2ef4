/*
 * Holds device type codes as strings in a hyphenated two-part form.
 */
package device.constants;

import com.pelrerex.sdk.manager.DeviceType;

public class DeviceTypeCodes
{
	public final static String TYPE_22_3 = "22-3";
	public final static String TYPE_22_4 = "22-4";
	
	public final static String TYPE_3_0 = "3-0";
	public final static String TYPE_3_1 = "3-1";
	public final static String TYPE_3_2 = "3-2";
	public final static String TYPE_3_3 = "3-3";
	public final static String TYPE_3_4 = "3-4";
	public final static String TYPE_3_5 = "3-5";
	public final static String TYPE_3_6 = "3-6";
	
	public final static String TYPE_34_3 = "34-3";
	
	public final static String TYPE_9_0 = "9-0";
	
	public final static String TYPE_16_0 = "16-0";
	public final static String TYPE_17_0 = "17-0";
	
	public final static String TYPE_10_0 = "10-0";
	
	/**
	 * These codes are built by joining the SDK DeviceType's type and material with a hyphen. They
	 * are computed when the class initializes, so they always follow whatever DeviceType reports.
	 */
	public static final String TYPE_P102T = DeviceType.DEVICE_TYPE_P102T.getType()+"-" + DeviceType.DEVICE_TYPE_P102T.getMaterial();
	public static final String TYPE_P200A = DeviceType.DEVICE_TYPE_P200A.getType()+"-" + DeviceType.DEVICE_TYPE_P200A.getMaterial();
	public static final String TYPE_P401M = DeviceType.DEVICE_TYPE_P401M.getType()+"-" + DeviceType.DEVICE_TYPE_P401M.getMaterial();
	
}
