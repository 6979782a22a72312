// Stand-in for Google Play services' advertising-ID info class (obfuscated name
// com.google.android.gms.ads.b.b): holds the ID and the limit-ad-tracking flag that the client
// a reads from the ID service.
package com.google.android.gms.ads.b;

public final class b {
  public final String a;
  public final boolean b;

  public b(String id, boolean limitAdTracking) {
    this.a = id;
    this.b = limitAdTracking;
  }
}
