/*
 * Carries one touch event to the GL thread, where it is passed to the window's WallpaperRenderer;
 * the renderer's boolean result is ignored.
 */
package com.welnerix.paperback;

import android.view.MotionEvent;

final class TouchTask implements Runnable {
    private final MotionEvent event;
    private final WindowRecord window;

    TouchTask(WindowRecord record, MotionEvent motionEvent) {
        this.window = record;
        this.event = motionEvent;
    }

    @Override
    public void run() {
        this.window.renderer.onTouch(this.event);
    }
}
