// Stand-in for Google Play services' advertising-ID service interface: getId() gives the ID,
// isLimitAdTrackingEnabled(boolean) the limit-ad-tracking flag. Its Stub is the Binder base a
// service implementation extends, and asInterface(IBinder) gives the service behind a binder of
// the same process.
package com.google.android.gms.ads.identifier.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface {
  String getId() throws RemoteException;

  boolean isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException;

  abstract class Stub extends Binder implements IAdvertisingIdService {
    private static final String DESCRIPTOR = IAdvertisingIdService.class.getName();

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    public static IAdvertisingIdService asInterface(IBinder binder) {
      return (IAdvertisingIdService) binder.queryLocalInterface(DESCRIPTOR);
    }
  }
}
