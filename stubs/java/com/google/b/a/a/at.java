// Stand-in for Google Analytics' logger level enum (obfuscated name com.google.b.a.a.at), from
// the most to the least verbose.
package com.google.b.a.a;

public enum at {
    VERBOSE, INFO, WARNING, ERROR
}
