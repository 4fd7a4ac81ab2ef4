package app.telephony.internal.aidl;

import android.os.RemoteException;

/**
 * Ending the current phone call (the platform's telephony service).
 */
public interface TelephonyInterface {

    boolean endCall() throws RemoteException;

    void hangUp() throws RemoteException;
}
