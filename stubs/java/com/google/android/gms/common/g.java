// Stand-in for Google Play services' availability check (obfuscated name
// com.google.android.gms.common.g): b(Context) fails unless the com.google.android.gms package is
// installed.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class g {
  public static void b(Context c) throws e {
    try {
      c.getPackageManager().getPackageInfo("com.google.android.gms", 0);
    } catch (PackageManager.NameNotFoundException ex) {
      // 1 is the "service missing" code.
      throw new e(1);
    }
  }
}
