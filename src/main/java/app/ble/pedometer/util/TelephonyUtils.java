/*
 * Hangs up the current phone call by reaching the system telephony binder through reflection on
 * android.os.ServiceManager and wrapping it as a TelephonyInterface. endCall and endCallSilently
 * both get that interface from getTelephonyService; endCall logs its outcome through logCallEvent,
 * while endCallSilently logs nothing of its own. Lookup failures are logged along with a summary
 * from describeCallState.
 */
package app.ble.pedometer.util;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.Method;

import app.telephony.internal.aidl.TelephonyInterface;
import app.telephony.internal.aidl.TelephonyStub;

public class TelephonyUtils
{
  /**
   * Only the pieces that are null get listed, so a result such as {permission=…,IBinder=null,}
   * shows which lookup step failed; the permission value is whatever PhoneUtil.checkPermission
   * returns for CALL_PHONE.
   */
  private static String describeCallState(Context context, IBinder paramIBinder, Method paramMethod, TelephonyInterface paramTelephonyInterface)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("{");
    localStringBuffer.append("permission=" + PhoneUtil.checkPermission(context, "android.permission.CALL_PHONE") + ",");
    if (paramIBinder == null)
      localStringBuffer.append("IBinder=null,");
    if (paramMethod == null)
      localStringBuffer.append("Method=null,");
    if (paramTelephonyInterface == null)
      localStringBuffer.append("ITelephony=null,");
    localStringBuffer.append("}");
    return localStringBuffer.toString();
  }

  /**
   * Writes the message to both the BLE logger and the log file at warning level, and stores isSuc
   * as the outcome flag.
   */
  private static void logCallEvent(String msg, boolean isSuc)
  {
    com.calrovia.ble.base.log.BleLogger.log(null, msg, 1);
    com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(null, com.calrovia.ble.log.LogLevel.Warning_Message, isSuc, msg, null);
  }

  /**
   * Returns true as soon as hangUp returns without a RemoteException; hangUp's own result is not
   * checked.
   */
  public static boolean endCallSilently(Context paramContext)
  {
    try
    {
      TelephonyInterface localTelephonyInterface = getTelephonyService(paramContext);
      if (localTelephonyInterface == null)
        return false;
      localTelephonyInterface.hangUp();
      return true;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
    return false;
  }

  /**
   * Returns what the binder's endCall reports, or false when the service is null or any exception
   * is thrown; each of these paths writes a log entry.
   */
  public static boolean endCall(Context paramContext)
  {
    boolean bool = false;
    try
    {
      TelephonyInterface localTelephonyInterface = getTelephonyService(paramContext);
      if (localTelephonyInterface != null)
      {
        bool = localTelephonyInterface.endCall();
        logCallEvent("telephony end call results=" + bool, bool);
      }
      else
        logCallEvent("failed to hang up,is null", false);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      String localObject = "failed to hang up,has exception >>" + (localException.getClass() != null ? localException.getClass().getName() : null) + "(" + PhoneUtil.checkPermission(paramContext, "android.permission.CALL_PHONE") + ")";
      logCallEvent((String)localObject, false);
      bool = false;
    }
    return bool;
  }

  private static TelephonyInterface getTelephonyService(Context context) {
    // Declared outside the try so the failure log can show whether the reflective lookup and the
    // getService call got that far.
    IBinder iBinder = null;
    Method method = null;
    TelephonyInterface telephonyInterface;
	try {
		Method method2 = Class.forName("android.os.ServiceManager").getMethod("getService", new Class[] { String.class });
		method = method2;
		iBinder = (IBinder)method2.invoke(null, new Object[] { Context.TELEPHONY_SERVICE });
        telephonyInterface = TelephonyStub.asInterface(iBinder);
        return telephonyInterface;
	} catch (Exception e) {
		e.printStackTrace();
        logCallEvent("failed to get ITelephony obj,has exception >>" + (e.getClass() != null ? e.getClass().getName() : null) + describeCallState(context, iBinder, method, null), false);
	}
	return null;
  }
}
