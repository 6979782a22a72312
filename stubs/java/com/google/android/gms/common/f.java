// Stand-in for Google Play services' "services repairable" exception (obfuscated name
// com.google.android.gms.common.f), which the advertising-ID client declares.
package com.google.android.gms.common;

public final class f extends Exception {
}
