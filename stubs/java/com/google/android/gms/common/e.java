// Stand-in for Google Play services' "services not available" exception (obfuscated name
// com.google.android.gms.common.e): carries the error code it was made with.
package com.google.android.gms.common;

public final class e extends Exception {
  public final int a;

  public e(int code) {
    this.a = code;
  }
}
