// Stand-in for Google Play services' advertising-ID service binder (obfuscated name
// com.google.android.gms.internal.mo): the Binder base a service implementation extends, and
// a(IBinder), which gives the service behind a binder of the same process.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;

public abstract class mo extends Binder implements mn {
  private static final String DESCRIPTOR = mn.class.getName();

  public mo() {
    attachInterface(this, DESCRIPTOR);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  public static mn a(IBinder binder) {
    return (mn) binder.queryLocalInterface(DESCRIPTOR);
  }
}
