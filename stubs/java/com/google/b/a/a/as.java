// Stand-in for Google Analytics' logger interface (obfuscated name com.google.b.a.a.as), which
// the logger m implements: the level, and one method per level from VERBOSE to ERROR.
package com.google.b.a.a;

public interface as {
    at a();

    void a(at level);

    void a(String message);

    void b(String message);

    void c(String message);

    void d(String message);
}
