// Stand-in for Google Play services' availability check: verifyGooglePlayServicesIsAvailable
// fails unless the com.google.android.gms package is installed.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
  public static void verifyGooglePlayServicesIsAvailable(Context c)
      throws GooglePlayServicesNotAvailableException {
    try {
      c.getPackageManager().getPackageInfo("com.google.android.gms", 0);
    } catch (PackageManager.NameNotFoundException ex) {
      // 1 is the "service missing" code.
      throw new GooglePlayServicesNotAvailableException(1);
    }
  }
}
