// Stand-in for Google Play services' "services repairable" exception, which the advertising-ID
// client declares.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
}
