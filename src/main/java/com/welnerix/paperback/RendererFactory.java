package com.welnerix.paperback;

import com.welnerix.paperback.nativeinterface.NativeInterface;

/**
 * Makes the renderer that each window's WallpaperRenderer drives: the native engine's interface.
 */
public final class RendererFactory {
    public static BaseRenderer create() {
        return new NativeInterface();
    }
}
