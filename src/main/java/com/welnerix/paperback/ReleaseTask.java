/*
 * Runnable run on the GL thread to dispose of the window's WallpaperRenderer when its record is
 * released.
 */
package com.welnerix.paperback;

final class ReleaseTask implements Runnable {
    private final WindowRecord window;

    ReleaseTask(WindowRecord record) {
        this.window = record;
    }

    @Override
    public void run() {
        this.window.renderer.dispose();
    }
}
