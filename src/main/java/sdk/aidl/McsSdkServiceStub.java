/*
 * Receiving side of the binder interface: subclasses implement onEvent, and onTransact turns
 * incoming event transactions into calls to it. asInterface gives callers the local object when it
 * is in the same process. Otherwise it gives them a McsSdkServiceProxy that forwards calls over
 * the binder.
 */
package sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class McsSdkServiceStub extends Binder implements McsSdkService
{
  /**
   * This must match the descriptor the calling side writes, or enforceInterface rejects the
   * transaction.
   */
  private static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";

  static final int TRANSACTION_EVENT = Binder.FIRST_CALL_TRANSACTION + 0;

  /**
   * Construct the stub at attach it to the interface.
   */
  public McsSdkServiceStub()
  {
    this.attachInterface(this, DESCRIPTOR);
  }

  /**
   * Cast an IBinder object into an com.mcs.aidl.IMcsSdkService interface,
   * generating a proxy if needed.
   */
  public static McsSdkService asInterface(IBinder obj)
  {
    if ((obj == null))
    {
      return null;
    }
    IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
    if (((iin != null) && (iin instanceof McsSdkService)))
    {
      return ((McsSdkService)iin);
    }
    return new McsSdkServiceProxy(obj);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
  {
    switch (code)
    {
      case INTERFACE_TRANSACTION:
      {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_EVENT:
      {
        data.enforceInterface(DESCRIPTOR);
        Bundle _arg0;
        // A leading int tells whether a Bundle follows; zero means the caller sent null.
        if ((data.readInt() != 0))
        {
          _arg0 = Bundle.CREATOR.createFromParcel(data);
        }
        else
        {
          _arg0 = null;
        }
        this.onEvent(_arg0);
        reply.writeNoException();
        return true;
      }
    }
    // Unknown codes fall through to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }
}
