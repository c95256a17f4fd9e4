/*
 * Client-side Binder binding for a remote service that returns an advertising id string and a
 * limit-ad-tracking flag. Stub.asInterface turns an IBinder into this interface: it returns the
 * in-process object when there is one, and otherwise a Proxy2. Proxy2 marshals each call into
 * Parcels and sends it with transact. Both proxy calls write the same interface token, so the
 * remote side must accept this descriptor.
 */
package app.advertising;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Advertising ID Service of Google Play services.
 */

public interface IAdvertisingIdService extends IInterface {
  String getId() throws RemoteException;

  boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException;

  abstract class Stub extends Binder implements IAdvertisingIdService {
    private static final String DSCRPTR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static IAdvertisingIdService getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }

    public static IAdvertisingIdService asInterface(IBinder binder) {
      if (binder == null) return null;
      // A non-null result means the binder lives in this process, so calls skip Parcel marshalling
      // entirely.
      IInterface iInterface = binder.queryLocalInterface(DSCRPTR);
      if (iInterface != null && iInterface instanceof IAdvertisingIdService)
        return (IAdvertisingIdService) iInterface;
      return new Proxy2(binder);
    }

    public static class Proxy2 implements IAdvertisingIdService {
      /**
       * Shared by every proxy; when set, it answers any call whose transact returns false.
       */
      public static IAdvertisingIdService sDefaultImpl;
      public IBinder remote;

      public Proxy2(IBinder iBinder) {
        remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DSCRPTR);
          // Code 1 selects getId remotely. The default implementation is used only when transact
          // reports false and one has been set.
          if (!remote.transact(1, data, reply, 0) && getDefaultImpl() != null)
            return getDefaultImpl().getId();
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DSCRPTR);
          // The flag travels as an int, 1 for true and 0 for false; the reply int maps back with
          // any nonzero value meaning true.
          data.writeInt(flag ? 1 : 0);
          if (!remote.transact(2, data, reply, 0) && getDefaultImpl() != null)
            return getDefaultImpl().isLimitAdTrackingEnabled(flag);
          reply.readException();
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
