// Stand-in for Google Play services' advertising-ID service interface (obfuscated name
// com.google.android.gms.internal.mn): a() gives the ID, a(boolean) the limit-ad-tracking flag.
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface mn extends IInterface {
  String a() throws RemoteException;

  boolean a(boolean defaultValue) throws RemoteException;
}
