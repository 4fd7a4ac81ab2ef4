package app.telephony.internal.aidl;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telecom.TelecomManager;

import app.ble.core.bluetooth.BluetoothController;

/**
 * Gives the TelephonyInterface for the phone service's binder. Ending a call goes through the
 * public TelecomManager (Android 9 and later, permission ANSWER_PHONE_CALLS); without it the call
 * fails with a RemoteException.
 */
public class TelephonyStub {

    public static TelephonyInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new TelephonyInterface() {
            @Override
            public boolean endCall() throws RemoteException {
                Context context = BluetoothController.getInstance().getContext();
                if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    throw new RemoteException("no telecom service");
                }
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                try {
                    return telecom != null && telecom.endCall();
                } catch (SecurityException e) {
                    throw new RemoteException(e.getMessage());
                }
            }

            @Override
            public void hangUp() throws RemoteException {
                endCall();
            }
        };
    }
}
