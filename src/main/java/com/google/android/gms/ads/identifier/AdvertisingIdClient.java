/*
 * Fetches the device's advertising ID in two calls. getServiceConnection checks that the store
 * package and Play services are present, binds the ID service and returns the connection.
 * getAdvertisingIdInfo waits on that connection for the binder, reads the ID and the
 * limit-ad-tracking flag, and always unbinds. Most failures reach the caller as IOException.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.google.android.gms.ads.identifier.internal.IAdvertisingIdService;
import com.google.android.gms.common.BlockingServiceConnection;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public final class AdvertisingIdClient {
  public static AdvertisingIdInfo getAdvertisingIdInfo(Context c, BlockingServiceConnection connection)
      throws IOException {
    try {
      // getService blocks until onServiceConnected delivers the binder, so an interrupt while
      // waiting ends up as the IOException below.
      IAdvertisingIdService service = IAdvertisingIdService.Stub.asInterface(connection.getService());
      return new AdvertisingIdInfo(service.getId(), service.isLimitAdTrackingEnabled(true));
    } catch (RemoteException ex) {
      throw new IOException("Remote exception");
    } catch (InterruptedException ex) {
      throw new IOException("Interrupted exception");
    } finally {
      try {
        // Unbinding in finally releases the binding whether or not the read succeeded. The
        // IllegalArgumentException that unbindService throws for a connection that is not bound is
        // swallowed.
        c.unbindService(connection);
      } catch (IllegalArgumentException ignored) {
      }
    }
  }

  public static BlockingServiceConnection getServiceConnection(Context c)
      throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
    try {
      // Fails with error code 9 when the com.android.vending package is not installed.
      c.getPackageManager().getPackageInfo("com.android.vending", 0);
    } catch (PackageManager.NameNotFoundException ex) {
      throw new GooglePlayServicesNotAvailableException(9);
    }

    try {
      // A repairable-services exception propagates unchanged; only the not-available case is
      // caught and wrapped below.
      GooglePlayServicesUtil.verifyGooglePlayServicesIsAvailable(c);
      BlockingServiceConnection connection = new BlockingServiceConnection();
      Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
      intent.setPackage("com.google.android.gms");
      // The caller must pass the returned connection to getAdvertisingIdInfo, which unbinds it.
      if (c.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        return connection;
      }
      // bindService returned false, so no binding exists to release.
      throw new IOException("Connection failure");
    } catch (GooglePlayServicesNotAvailableException ex) {
      // A failed availability check is rethrown wrapped in an IOException.
      throw new IOException(ex);
    }
  }
}
