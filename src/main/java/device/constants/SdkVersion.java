/*
 * Holds the SDK version as a numeric code and a display name.
 */
package device.constants;

public class SdkVersion
{
	public static final int SDK_VERSION_CODE = 344;
	public static final String SDK_VERSION_NAME = "3.4.4";
}
