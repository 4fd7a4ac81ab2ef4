package device.constants;

/**operation result*/
public class ResultCodes
{
	/**operate successful*/
	public static final short RESULT_SUCCESS = 0;
	/**operate failed*/
	public static final short RESULT_FAILED = -1;
	/**timeout*/
	public static final short RESULT_TIMEOUT = -2;
	/**the device is working*/
	public static final short RESULT_BUSY = -3;
	/**the parameter is invalid*/
	public static final short RESULT_INVALID_PARAM = -4;
	/**this operation is not supported*/
	public static final short RESULT_NOT_SUPPORTED = -5;
	
}
