/*
 * Frame-rate levels whose ordinals index WindowRegistry.frameDelaysMs, slowest first.
 */
package com.welnerix.paperback;

public enum PowerMode {
    LowPower,
    Balanced,
    Performance,
    HighPerformance,
    Unrestricted
}
