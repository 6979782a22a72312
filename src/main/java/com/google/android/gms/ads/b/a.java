package com.google.android.gms.ads.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.google.android.gms.common.e;
import com.google.android.gms.common.f;
import com.google.android.gms.common.g;
import com.google.android.gms.common.i;
import com.google.android.gms.internal.mn;
import com.google.android.gms.internal.mo;

import java.io.IOException;

public final class a {
  /**
   * Reads both values from the service behind the connection, then always unbinds, even on
   * failure. An IllegalArgumentException from unbindService is ignored.
   */
  public static b a(Context c, i connection) throws IOException {
    try {
      mn service = mo.a(connection.a());
      return new b(service.a(), service.a(true));
    } catch (RemoteException ex) {
      throw new IOException("Remote exception");
    } catch (InterruptedException ex) {
      throw new IOException("Interrupted exception");
    } finally {
      try {
        // Unbinding here means the connection cannot be reused after this call.
        c.unbindService(connection);
      } catch (IllegalArgumentException ignored) {
      }
    }
  }

  public static i a(Context c) throws e, f, IOException {
    try {
      // Fails with e(9) when the com.android.vending package is not installed.
      c.getPackageManager().getPackageInfo("com.android.vending", 0);
    } catch (PackageManager.NameNotFoundException ex) {
      throw new e(9);
    }

    try {
      g.b(c);
      i connection = new i();
      Intent ai = new Intent("com.google.android.gms.ads.identifier.service.START");
      ai.setPackage("com.google.android.gms");
      // Flag 1 is Context.BIND_AUTO_CREATE. The caller must pass the returned connection to
      // a(Context, i), which unbinds it.
      if (c.bindService(ai, connection, 1)) {
        return connection;
      }
      throw new IOException("Connection failure");
    } catch (e ex) {
      // An e from g.b is rethrown wrapped in an IOException.
      throw new IOException(ex);
    }
  }
}
