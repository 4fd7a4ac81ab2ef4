/*
 * Binder interface with one method that delivers an event Bundle.
 */
package sdk.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface McsSdkService extends IInterface
{
  void onEvent(Bundle arg0) throws RemoteException;
}
