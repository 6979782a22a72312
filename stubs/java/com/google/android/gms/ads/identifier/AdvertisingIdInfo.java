// Stand-in for Google Play services' advertising-ID info: holds the ID and the limit-ad-tracking
// flag that AdvertisingIdClient reads from the ID service.
package com.google.android.gms.ads.identifier;

public final class AdvertisingIdInfo {
  public final String id;
  public final boolean limitAdTrackingEnabled;

  public AdvertisingIdInfo(String id, boolean limitAdTrackingEnabled) {
    this.id = id;
    this.limitAdTrackingEnabled = limitAdTrackingEnabled;
  }
}
